package com.zendera.module_base.manager.user

import com.zendera.module_base.base.IUser

/**
 * Mutable user record; registerChannel is the only field exposed through IUser, and the rest
 * default to null, 0 or false.
 */
class UserVo : IUser {
    var token: String? = null
    var user_id: Int = 0
    var account: String? = null
    var invitationCode: String? = null
    var planId: String? = null
    var planName: String? = null
    var appFirstChannel: String? = null
    override var registerChannel: String? = null
    var newUser: Int = 0
    var regdate: Long = 0
    var if_first_time: Int = 0
    var if_sign_in: Int = 0
    var ifShowTouTiao: Boolean = false
}
