/*
 * Shows one round blue TextView per WaterModel in a centred row and reports taps with the model
 * and its index. refresh rebuilds every ball from modelList and the current size and model, so
 * setSize and setModel take effect only at the next refresh or setModelList. refresh calls destroy
 * first, which cancels the float animators and removes the balls, so animators never pile up.
 */
package com.zendera.module_base.view.energyball;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A row of energy balls, one per WaterModel; model 1 lets them float up and down. */
public class WaterFlake extends LinearLayout {
    /**
     * Holds the float animators of the current balls so destroy can cancel them; they repeat
     * without end otherwise.
     */
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private List<WaterModel> modelList = new ArrayList<>();
    private OnWaterItemListener listener;
    private int ballSize;
    private int model;

    public WaterFlake(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setOnWaterItemListener(OnWaterItemListener listener) {
        this.listener = listener;
    }

    /** The balls' diameter follows the smaller side of the area. */
    public void setSize(int width, int height) {
        // E.g. a 200×120 area gives a 120 px diameter; 0 leaves refresh to fall back to 60dp.
        ballSize = Math.min(width, height);
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setModelList(List<WaterModel> list) {
        // The list is kept by reference, so later changes to it appear only after refresh.
        modelList = list;
        refresh();
    }

    public void refresh() {
        destroy();
        // The fallback is 60dp, e.g. 180 px at density 3.
        int size = ballSize > 0 ? ballSize : (int) (60 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < modelList.size(); i++) {
            final WaterModel waterModel = modelList.get(i);
            // Final copies let each click listener capture its own model and index.
            final int position = i;
            TextView ball = new TextView(getContext());
            ball.setText(waterModel.getShowDesc());
            ball.setTextColor(Color.WHITE);
            ball.setTextSize(12);
            ball.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(0xFF3FA9F5);
            ball.setBackground(bg);
            ball.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after refresh still gets the
                    // taps.
                    if (listener != null) listener.onItemClick(v, waterModel, position);
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            // Each side gets a sixth of the diameter, e.g. 20 px for 120, so neighbouring balls
            // sit 40 px apart.
            lp.setMargins(size / 6, 0, size / 6, 0);
            addView(ball, lp);
            if (model == 1) {
                // Each ball floats up by an eighth of its diameter, e.g. 15 px for 120, and back
                // down.
                ObjectAnimator animator = ObjectAnimator.ofFloat(ball, "translationY", 0f, -size / 8f);
                // Each ball is 200 ms slower than the one before (1200, 1400, 1600 ms…), so the
                // balls drift out of step.
                animator.setDuration(1200 + 200 * i);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
                animators.add(animator);
            }
        }
    }

    public void destroy() {
        for (ObjectAnimator animator : animators) animator.cancel();
        animators.clear();
        removeAllViews();
    }

    public interface OnWaterItemListener {
        void onItemClick(View view, WaterModel model, int position);
    }
}
