/*
 * Relative endpoint paths for the rich-media interstitial visibility check and the gold report.
 */
package com.dranero.myfruit.ad.supergold.api;

public interface SuperGoldApiService {

    //1.查询是否显示富媒体插屏
    String windowIsShow = "/super/gold/windowIsShow";

    //上报富媒体插屏金币接口
    String awardGold = "/super/gold/awardGoldPlus";


}
