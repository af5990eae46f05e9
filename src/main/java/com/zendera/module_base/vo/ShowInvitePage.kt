/*
 * Invitation display data whose fields are all nullable and default to null.
 */
package com.zendera.module_base.vo

data class ShowInvitePage(
    val nickName: String? = null,
    val invitationCode: String? = null,
    val headImg: String? = null,
    val arCode: String? = null
)
