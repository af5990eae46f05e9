// Stand-in for the X5 (TBS) browser core's set-up entry: no X5 core is ever loaded, pages use android.webkit,
// and the init calls report that through their callbacks.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initTbsSettings(Map settings) {
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
    }

    /** No core is downloaded or installed, so the listener is never called. */
    public static void setTbsListener(TbsListener listener) {
    }

    public static void preInit(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        preInit(context, callback);
    }
}
