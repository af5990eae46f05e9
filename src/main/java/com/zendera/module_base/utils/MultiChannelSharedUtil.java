/*
 * Stores and reads values in the private preferences file "multi_channel_share". The typed
 * SharedPreferences call is chosen from the runtime class of the value or default passed in.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MultiChannelSharedUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("multi_channel_share", Context.MODE_PRIVATE);
    }

    /** The stored value has the type of the default (String, Boolean, Integer, Long or Float). */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // The checks run in the order Boolean, Integer, Long, Float. E.g. getParam(ctx, "n", 0)
        // calls getInt and returns an Integer, while a default of 0L reads with getLong. If the
        // stored value has a different type from the default, SharedPreferences throws
        // ClassCastException.
        if (defaultObject instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultObject);
        if (defaultObject instanceof Integer) return sp.getInt(key, (Integer) defaultObject);
        if (defaultObject instanceof Long) return sp.getLong(key, (Long) defaultObject);
        if (defaultObject instanceof Float) return sp.getFloat(key, (Float) defaultObject);
        // Anything else, including a null default, is read as a String, so such a default must be
        // a String or null.
        return sp.getString(key, (String) defaultObject);
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Uses the same type mapping as getParam, so a value reads back when getParam's default
        // has the same type.
        if (object instanceof Boolean) editor.putBoolean(key, (Boolean) object);
        else if (object instanceof Integer) editor.putInt(key, (Integer) object);
        else if (object instanceof Long) editor.putLong(key, (Long) object);
        else if (object instanceof Float) editor.putFloat(key, (Float) object);
        else editor.putString(key, (String) object);
        // apply writes asynchronously, but the value is visible to reads in this process at once.
        editor.apply();
    }
}
