package com.zendera.module_base.base

/**
 * The user as the base module sees it: only the registration channel.
 */
interface IUser {
    val registerChannel: String?
}
