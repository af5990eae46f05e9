/*
 * Typed get and put wrappers over the private preferences file "common_share"; every call reopens
 * it through sp, so all callers share one store. Writes use apply, so they return before the value
 * reaches disk, but later reads in the same process already see it.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSharedUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("common_share", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
