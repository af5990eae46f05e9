/*
 * Immutable record pairing a day and rank position with a gold amount.
 */
package com.dranero.myfruit.ui.rank.vo

data class RankAward(
    val day: String,
    val gold: Int,
    val rank: Int
)
