/*
 * Shows toasts with the application context from BaseManager, in short or long duration, at the
 * default position or centred. debugShow shows only while BaseManager reports debug mode.
 */
package com.zendera.module_base.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.zendera.module_base.BaseManager;

public class ToastUtils {
    private static void toast(String msg, int duration, boolean center) {
        // The application context lets a toast appear without an Activity; a Toast still has to be
        // made on a thread with a Looper, normally the main thread.
        Toast toast = Toast.makeText(BaseManager.INSTANCE.getApplicationContext(), msg, duration);
        // Zero offsets place the toast exactly in the screen centre.
        if (center) toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG, false);
    }

    public static void debugShow(String msg) {
        if (BaseManager.INSTANCE.isDebug()) show(msg);
    }

    public static void showCenterToast(String msg) {
        toast(msg, Toast.LENGTH_LONG, true);
    }

    public static void showCenterToastShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT, true);
    }

    public static void showSystemToast(Toast toast) {
        toast.show();
    }
}
