/*
 * Page script can call only the annotated methods; closePage switches to the UI thread because
 * those calls arrive on a background thread.
 */
package com.dranero.myfruit.ui.web

import android.webkit.JavascriptInterface
import com.zendera.module_base.manager.user.UserManager

/**
 * Exposed to the page as window.android.
 */
class NormalJsTaskInterface(val activity: FullWebViewActivity) {

    @JavascriptInterface
    fun closePage() {
        activity.runOnUiThread { activity.finish() }
    }

    @JavascriptInterface
    fun getToken(): String = UserManager.getToken() ?: ""
}
