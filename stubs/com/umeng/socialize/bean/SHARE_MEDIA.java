// Stand-in for UMeng's share platform enum.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN }
