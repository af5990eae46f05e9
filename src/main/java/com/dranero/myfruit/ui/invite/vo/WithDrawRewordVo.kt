/*
 * Holds one withdrawal entry's amount, time and status text, all nullable.
 */
package com.dranero.myfruit.ui.invite.vo

data class WithDrawRewordVo(
    val rmb: String? = null,
    val time: String? = null,
    val statusStr: String? = null
)
