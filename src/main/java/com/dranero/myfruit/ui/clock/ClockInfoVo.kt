/*
 * Holds check-in counts and a nullable list of entries, each of which may carry a ClockIsFriend;
 * every field has a default, so all three classes can be built with no arguments.
 */
package com.dranero.myfruit.ui.clock

data class ClockInfoVo(
    val clockInNum: Int = 0,
    val wateringNum: Int = 0,
    val clockInNeed: Int = 0,
    val clockInList: List<ClockInListBean>? = null
) {
    data class ClockInListBean(
        val id: Int = 0,
        val title: String? = null,
        val rmb: String = "",
        val status: Int = 0,
        val clockInNum: Int = 0,
        val clockIsFriend: ClockIsFriend? = null
    )

    data class ClockIsFriend(
        val jd: Int = 0,
        val x: Int = 0,
        val y: String = "",
        val money: String = "0"
    )
}
