/*
 * Holds a balance, two titles, a withdrawal condition and a nullable list of ZhuanListBean cards.
 */
package com.dranero.myfruit.ui.zhuan.vo

data class ZhuanInfoVo(
    val cardRedPaperDtos: List<ZhuanListBean>? = null,
    val balance: String = "",
    val title1: String? = null,
    val title2: String? = null,
    val withdrawalStatus: Int? = null,
    val condition: String = ""
)
