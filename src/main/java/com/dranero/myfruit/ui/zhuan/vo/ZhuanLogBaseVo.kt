/*
 * Wraps a nullable list of ZhuanLog entries, null by default.
 */
package com.dranero.myfruit.ui.zhuan.vo

data class ZhuanLogBaseVo(val list: List<ZhuanLog>? = null)
