package com.zendera.module_base.utils;

import android.util.Log;

/**
 * Logs a message at info level under the fixed tag "PLog".
 */
public class PLog {
    public static void ci(String msg) {
        Log.i("PLog", msg);
    }
}
