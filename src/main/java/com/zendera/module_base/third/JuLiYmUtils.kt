package com.zendera.module_base.third

import android.app.Activity
import thirdsdk.SdkHomeActivity

/**
 * Opens the novel-reader SDK's home screen for the user.
 */
class JuLiYmUtils {
    companion object {
        private val instance = JuLiYmUtils()
        fun getInstance() = instance
    }

    fun jumpJuLiYmHome(activity: Activity, userId: String) {
        SdkHomeActivity.open(activity, "小说阅读", userId)
    }
}
