// Stand-in for the X5 (TBS) core sharing manager: there is no X5 core to load.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsShareManager {

    public static void forceToLoadX5ForThirdApp(Context context, boolean force) {
    }
}
