/*
 * Holds one day's reward amounts, an optional toast text and task items.
 */
package com.dranero.myfruit.ui.task.vo

/**
 * Every field has a default, so any of them can be left out when constructing.
 */
data class OneDayBenefitsObjVo(
    val maxRmbNum: Double = 0.0,
    val currRmb: Double = 0.0,
    val fansToast: String? = null,
    val list: List<HighTaskItemVo>? = null
)
