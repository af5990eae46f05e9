/*
 * One player's ranking entry: gold defaults to 0, and headUrl and nickname may be null.
 */
package com.dranero.myfruit.ui.rank.vo

data class RankInfo(
    val gold: Int = 0,
    val headUrl: String?,
    val nickname: String?,
    val score: Int,
    val userId: Int
)
