/*
 * One card entry; taskCount and finshCount are Ints, while rmb is a string that defaults to empty.
 */
package com.dranero.myfruit.ui.zhuan.vo

data class ZhuanListBean(
    val id: Int = 0,
    val type: Int = 0,
    val title1: String? = null,
    val title2: String? = null,
    val tag: String? = null,
    val buttonText: String? = null,
    val buttonType: Int = 0,
    val rmb: String = "",
    val taskCount: Int = 0,
    val finshCount: Int = 0
)
