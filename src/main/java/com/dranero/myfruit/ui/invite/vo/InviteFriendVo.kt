/*
 * One friend-list row; InviteRecordActivity shows each field as given.
 */
package com.dranero.myfruit.ui.invite.vo

data class InviteFriendVo(
    val name: String? = null,
    val time: String? = null,
    val level: String? = null
)
