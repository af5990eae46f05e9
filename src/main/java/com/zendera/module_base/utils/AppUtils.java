/*
 * Answers small questions about the installed app and its device: whether the running build is
 * debuggable, which channel it was built for, whether notifications are allowed, whether an HTTP
 * proxy is set, and whether the package com.tencent.mm is installed. Each method is a one-shot
 * query that keeps no state.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.dranero.myfruit.BuildConfig;

public class AppUtils {
    public static boolean isApkInDebug(Context context) {
        // Reads the debuggable flag of the installed package's ApplicationInfo, so the answer
        // comes from the package itself rather than from build constants.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The build's product flavour is the channel. */
    public static String getAppChannel() {
        return BuildConfig.FLAVOR;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isWifiProxy(Context context) {
        // A proxy counts as set when the http.proxyHost system property is non-empty; a missing
        // property also gives false.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public static boolean isWxInstall(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false; flags 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
