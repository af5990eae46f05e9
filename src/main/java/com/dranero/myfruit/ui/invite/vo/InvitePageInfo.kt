/*
 * Holds the invite page's amounts and the masterWorker details. Amounts are strings, while counts,
 * ids and ifShowInviteCode are Ints, and showInvitePage is null when absent.
 */
package com.dranero.myfruit.ui.invite.vo

import com.zendera.module_base.vo.ShowInvitePage

data class InvitePageInfo(
    val inviteRmb: String = "",
    val inviteRmbTotal: String? = null,
    val expectedAnnualIncome: String? = null,
    val todayIncome: String = "",
    val apprenticeContribution: String = "",
    val grandsonContribution: String = "",
    val friendsCount: Int = 0,
    val masterWorkerUserId: Int = 0,
    val ifShowInviteCode: Int = 0,
    val masterWorkerName: String? = null,
    val masterWorkerInvitationCode: String? = null,
    val masterWorkerRmb: String? = null,
    val masterWorkerHeadImg: String? = null,
    val showInvitePage: ShowInvitePage? = null
)
