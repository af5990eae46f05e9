/*
 * Starts an endless animation on a view: either a pulse up to 110% size or a swing between -6° and
 * 6°, both pivoting on the view's centre.
 */
package com.zendera.module_base.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class EgouAnimationUtils {
    /** Repeats until cleared: breathe = scale in and out, otherwise a small swing. */
    public static void showRepeatBtn(View view, boolean breathe, long duration) {
        Animation animation = breathe
                ? new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new RotateAnimation(-6f, 6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        // REVERSE with INFINITE plays each cycle forward and then backward, so the view goes 1 →
        // 1.1 → 1 or -6° → 6° → -6°, each leg lasting duration ms, until its animation is cleared
        // or replaced.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }
}
