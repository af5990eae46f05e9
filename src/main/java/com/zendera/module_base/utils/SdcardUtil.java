package com.zendera.module_base.utils;

import android.content.Context;

import java.io.File;

public class SdcardUtil {
    /** The file's path in the app's external files directory, or null when that is unavailable. */
    public static String getAppDefaultExternalPath(Context context, String name) {
        File dir = context == null ? null : context.getExternalFilesDir(null);
        return dir == null ? null : new File(dir, name).getAbsolutePath();
    }
}
