/*
 * Gathers device and app identity values: IMEI, Android ID, wlan0 MAC address, version code and
 * name, package name and the list of installed packages. The identifier getters return "" instead
 * of null or throwing. The version getters rethrow a lookup failure of the app's own package as
 * IllegalStateException.
 */
package com.zendera.module_base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceUtils {
    /** Empty when the system refuses the IMEI (no permission, or Android 10 and later). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI(Context context) {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException; the
            // catch-all maps that, and any other failure, to "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked so the two version getters need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static int getCurrentVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getCurrentVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null; mapping it to "" gives callers a string in
        // every case.
        return id == null ? "" : id;
    }

    /** The wlan0 hardware address as "aa:bb:..", empty when the system hides it. */
    public static String getMacCommon(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing wlan0 interface and a hidden address both end with mac null and an empty
            // result.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                // %02x on a negative byte prints its unsigned value, e.g. (byte) 0xA3 gives "a3",
                // so a six-byte address gives 17 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** "appPackage" holds the installed packages' names joined by ",". */
    public static Map<String, String> getAppList(Context context) {
        // A null context gives null, not an empty map.
        if (context == null) return null;
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        Map<String, String> map = new HashMap<>();
        // E.g. the packages a.b and c.d give {"appPackage": "a.b,c.d"}; with no packages the value
        // is "".
        map.put("appPackage", TextUtils.join(",", names));
        return map;
    }
}
