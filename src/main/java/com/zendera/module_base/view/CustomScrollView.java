/*
 * A ScrollView that forwards each scroll change to its listeners, passing only the new vertical
 * offset; listeners run in the order they were added.
 */
package com.zendera.module_base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class CustomScrollView extends ScrollView {
    private final List<onScrollChangedListener> listeners = new ArrayList<>();

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(onScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The super call runs first, so ScrollView's own handling is kept; t is the new scrollY.
        for (onScrollChangedListener listener : listeners) listener.onScrollChanged(t);
    }

    public interface onScrollChangedListener {
        void onScrollChanged(int scrollY);
    }
}
