/*
 * List of sign-in days, each a reward text and a status int.
 */
package com.dranero.myfruit.vo

data class WaterDayTaskVo(val signList: List<SignListBean>? = null) {
    data class SignListBean(
        val reward: String = "",
        val status: Int = 0
    )
}
