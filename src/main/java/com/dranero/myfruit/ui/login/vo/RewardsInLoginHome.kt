/*
 * Holds an amount and a time, both nullable strings.
 */
package com.dranero.myfruit.ui.login.vo

data class RewardsInLoginHome(
    val rmb: String? = null,
    val time: String? = null
)
