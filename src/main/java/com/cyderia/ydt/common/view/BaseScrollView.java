/*
 * Extends ScrollView with one settable listener that receives each scroll position change after
 * the view's own handling.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to one listener.
 */
public class BaseScrollView extends ScrollView {

    /**
     * A single slot: setting a new listener replaces the old one, and null stops the reports.
     */
    private OnBaseScrollChangedListener onBaseScrollChangedListener;

    public BaseScrollView(final Context context) {
        super(context);
    }

    public BaseScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // The ScrollView handling runs first; the listener gets the current x and y, then the
        // previous ones.
        super.onScrollChanged(l, t, oldl, oldt);

        if (onBaseScrollChangedListener != null) {
            onBaseScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnBaseScrollChangedListener(final OnBaseScrollChangedListener onBaseScrollChangedListener) {
        this.onBaseScrollChangedListener = onBaseScrollChangedListener;
    }

    public interface OnBaseScrollChangedListener {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }

}
