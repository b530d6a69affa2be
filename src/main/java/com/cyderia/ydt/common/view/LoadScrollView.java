/*
 * Tracks whether a ScrollView sits at its top or bottom and reports edge arrivals and every scroll
 * change to a single listener. onScrollChanged updates the flags and calls the listener, and the
 * getters read the state it left.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LoadScrollView extends ScrollView {

    /**
     * Last vertical offset passed to onScrollChanged, returned by getScrollsY.
     */
    private int scrollsTop;
    private boolean scrolledTop = true;
    private boolean scrolledBottom = false;
    /**
     * One-shot guards: each edge callback clears its flag when it fires. Only the bottom guard can
     * be set again, through setCallScrollBottom.
     */
    private boolean callScrollTop = true;
    private boolean callScrollBottom = true;
    private OnScrollListener onScrollListener;

    public LoadScrollView(final Context context) {
        super(context);
    }

    public LoadScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        scrollsTop = t;

        if (getScrollY() == 0) {
            scrolledTop = true;
            scrolledBottom = false;
            if (callScrollTop && onScrollListener != null) {
                callScrollTop = false;
                onScrollListener.onScrollTop();
            }
        } else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == getChildAt(0).getHeight()) {
            scrolledBottom = true;
            scrolledTop = false;
            if (callScrollBottom && onScrollListener != null) {
                callScrollBottom = false;
                onScrollListener.onScrollBottom();
            }
        } else {
            scrolledTop = false;
            scrolledBottom = false;
        }

        // Sent on every scroll change, after any edge callback.
        if (onScrollListener != null) {
            onScrollListener.onScrollChange();
        }
    }

    public boolean isScrolledTop() {
        return scrolledTop;
    }

    public void setScrolledTop(boolean scrolledTop) {
        this.scrolledTop = scrolledTop;
    }

    public void setCallScrollBottom(boolean callScrollBottom) {
        this.callScrollBottom = callScrollBottom;
    }

    public boolean isScrolledBottom() {
        return scrolledBottom;
    }

    public void setOnScrollListener(final OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public int getScrollsY() {
        return scrollsTop;
    }

    public interface OnScrollListener {
        void onScrollBottom();

        void onScrollTop();

        void onScrollChange();
    }

}
