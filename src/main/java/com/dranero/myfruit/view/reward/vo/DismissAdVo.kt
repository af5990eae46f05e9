/*
 * Immutable flag-and-type pair; the defaults are false and 0.
 */
package com.dranero.myfruit.view.reward.vo

data class DismissAdVo(val flag: Boolean = false, val type: Int = 0)
