/*
 * Serializable so it can travel as an Intent extra, as TimerTaskNewWebActivity.createIntent sends
 * it.
 */
package com.dranero.myfruit.ui.task.vo

import java.io.Serializable

data class HighTaskItemVo(
    val id: Int = 0,
    val name: String? = null,
    val describe: String? = null,
    val btnTxt: String? = null,
    val index: Int = 0,
    val status: Int = 0,
    val award: Int = 0,
    val awardType: Int = 0,
    val url: String = "",
    val type: Int = 0
) : Serializable
