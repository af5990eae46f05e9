/*
 * Ranking snapshot with one player's own figures and a nullable, mutable rankList of RankInfo
 * entries.
 */
package com.dranero.myfruit.ui.rank.vo

data class RankVo(
    val gold: Int,
    val headImg: String?,
    val myIndex: Int,
    val nickname: String?,
    val rankDay: String?,
    val rankList: MutableList<RankInfo>?,
    val rankSize: Int,
    val score: Int,
)
