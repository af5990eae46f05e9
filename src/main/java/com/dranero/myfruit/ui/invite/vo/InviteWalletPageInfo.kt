/*
 * Holds a balance string and a nullable list of options, each with an id and two amount strings.
 */
package com.dranero.myfruit.ui.invite.vo

data class InviteWalletPageInfo(
    val currenRmb: String = "",
    val configList: List<ConfigListBean>? = null
) {
    data class ConfigListBean(
        val id: Int = 0,
        val rmb: String = "",
        val rmbResult: String = ""
    )
}
