/*
 * Builds a SpannableString in which chosen character ranges get foreground colours, each range
 * given by a SpannableStrVo.
 */
package com.zendera.module_base.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zendera.module_base.vo.SpannableStrVo;

public class SpanStringUtils {
    public static CharSequence setStyleForegroundColor(String text, int start, int end, String color) {
        // The single-range form wraps its arguments in one SpannableStrVo.
        return setStyleForegroundColor(text, new SpannableStrVo(start, end, color));
    }

    /** Each part [start, end) gets its colour ("#RRGGBB"). */
    public static SpannableString setStyleForegroundColor(String text, SpannableStrVo... parts) {
        SpannableString sp = new SpannableString(text);
        for (SpannableStrVo part : parts) {
            // E.g. "abcdef" with start 1 and end 3 colours "bc". Color.parseColor throws
            // IllegalArgumentException for an unknown colour string. EXCLUSIVE_EXCLUSIVE leaves
            // text inserted at either edge uncoloured.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(part.getColor())), part.getStart(), part.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
