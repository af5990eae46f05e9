/*
 * One log entry: nullable text and time, and an rmbStr that defaults to empty.
 */
package com.dranero.myfruit.ui.zhuan.vo

data class ZhuanLog(
    val text: String? = null,
    val time: String? = null,
    val rmbStr: String = ""
)
