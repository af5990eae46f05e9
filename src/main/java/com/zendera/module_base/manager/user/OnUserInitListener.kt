package com.zendera.module_base.manager.user

/**
 * Init callbacks where only onInitFailed must be overridden; both success hooks do nothing by
 * default.
 */
abstract class OnUserInitListener {
    open fun onInitRemoteSuccess() {}

    open fun onInitLocalSuccess() {}

    abstract fun onInitFailed()
}
