package com.zendera.module_base.third

import android.app.Activity
import com.zendera.module_base.BaseManager
import thirdsdk.WxForwardSdk

/**
 * WeChat-forward task SDK: the user is set up first, then its task page is opened.
 */
object WxZfUtils {

    fun initUser(userId: Int, taskValue: Int, callback: (Boolean, String) -> Unit) {
        WxForwardSdk.initUser(BaseManager.getApplicationContext(), userId, taskValue) { success, message -> callback(success, message) }
    }

    fun openActivity(activity: Activity) {
        WxForwardSdk.open(activity)
    }
}
