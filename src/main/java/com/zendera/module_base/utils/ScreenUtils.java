/*
 * Pixel helpers: the system status-bar height and a dp-to-px conversion.
 */
package com.zendera.module_base.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getStatusHeight(Context context) {
        // Looks up the framework dimen by name; an id of 0 means not found and gives 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
