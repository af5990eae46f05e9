/*
 * Builds a 48dp title bar from three TextViews in a FrameLayout, aligned start, centre and end.
 * The back arrow finishes the hosting Activity. fitStateBarHeight pads the top by the status-bar
 * height so the bar clears the status bar, and setBackgroundAlpha fades the bar's background.
 */
package com.zendera.module_base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendera.module_base.utils.ScreenUtils;

/** Title bar: back arrow, the title from android:text and a right-hand text from android:hint (hidden when absent). */
public class CustomTitleView extends FrameLayout {
    private final TextView rightText;
    private final int barHeight;

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order of the attribute array fixes the indexes: 0 is android:text, 1 is
        // android:hint.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        CharSequence title = a.getText(0);
        CharSequence right = a.getText(1);
        // The TypedArray is recycled only after both values have been read from it.
        a.recycle();
        // barHeight must be set before addText, which uses it for each text's height and padding;
        // 48dp at density 3 is 144 px.
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        TextView back = addText("〈", Gravity.START, 20);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; under any other context the tap does
                // nothing.
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }
        });
        addText(title, Gravity.CENTER, 18);
        rightText = addText(right, Gravity.END, 15);
        // A missing or empty hint hides the right-hand text with GONE, so it takes no space.
        rightText.setVisibility(TextUtils.isEmpty(right) ? GONE : VISIBLE);
    }

    private TextView addText(CharSequence text, int gravity, int sp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        // The side padding is a quarter of the bar height, e.g. 36 px on each side for a 144 px
        // bar.
        int pad = barHeight / 4;
        tv.setPadding(pad, 0, pad, 0);
        // The text is centred inside its own box, while the layout gravity puts the box at start,
        // centre or end, vertically centred in the bar's height.
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, gravity | Gravity.CENTER_VERTICAL));
        return tv;
    }

    public TextView getRightText() {
        return rightText;
    }

    /** Moves the bar below the status bar and returns the bar's whole height in px. */
    public int fitStateBarHeight() {
        int status = ScreenUtils.getStatusHeight(getContext());
        // Only the top padding changes, and it is set, not added, so calling twice gives the same
        // result.
        setPadding(getPaddingLeft(), status, getPaddingRight(), getPaddingBottom());
        // E.g. a 72 px status bar plus a 144 px bar returns 216.
        return status + barHeight;
    }

    /** 0 is a transparent background, 1 an opaque one. */
    public void setBackgroundAlpha(float alpha) {
        Drawable background = getBackground();
        // mutate keeps the alpha change from reaching other users of the same drawable state; 0.5
        // becomes 127, and with no background nothing happens.
        if (background != null) background.mutate().setAlpha((int) (alpha * 255));
    }
}
