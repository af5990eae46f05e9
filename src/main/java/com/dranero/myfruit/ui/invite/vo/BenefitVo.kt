/*
 * Holds a date and three yield values, all nullable strings.
 */
package com.dranero.myfruit.ui.invite.vo

data class BenefitVo(
    val date: String? = null,
    val totalYield: String? = null,
    val discipleYield: String? = null,
    val discipleDiscipleYield: String? = null
)
