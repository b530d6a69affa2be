/*
 * Extends ListView with load-more at the end of the list and tracking of top and bottom state. It
 * installs itself as its own scroll listener and forwards each callback to an optional outer
 * listener set with setCustomOnScrollListener. When scrolling stops with the last row visible, it
 * attaches a loading footer and calls onLoad; a Boolean tag on the footer records whether the
 * footer is attached. Callers must call setLoading(false) when loading ends, because another
 * onLoad fires only after the footer has been removed.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderia.ydt.R;

public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private boolean isTop;
    private boolean isBottom;

    private OnLoadListener onLoadListener;
    /**
     * ListView holds one scroll listener, and this view already takes it, so outside code
     * registers here. Calling setOnScrollListener would replace this view and stop loading.
     */
    private AbsListView.OnScrollListener onScrollListener;
    private View customFootView;

    public LoadListView(final Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public LoadListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setCustomOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }

        // Fires only when the list is idle and the final position, headers and footers included,
        // is on screen, so a fling past the end triggers once it settles.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (customFootView == null) {
                customFootView = createFootView();
            }
            // A null or false tag means the footer is detached. Setting the tag to true before
            // adding the footer keeps repeated idle events from adding it twice or calling onLoad
            // again.
            if (customFootView.getTag() == null || !(Boolean) customFootView.getTag()) {
                customFootView.setTag(true);
                addFooterView(customFootView);

                if (onLoadListener != null) {
                    onLoadListener.onLoad();
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // isTop needs position 0 as the first visible item, flush with the list's top edge.
        // isBottom needs the last item visible with its bottom exactly at getHeight(). Any partial
        // position clears both.
        if (firstVisibleItem == 0) {
            final View child = getChildAt(0);
            if (child != null && child.getTop() == 0) {
                isTop = true;
                isBottom = false;
            } else {
                isTop = false;
                isBottom = false;
            }
        } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
            final View child = getChildAt(getChildCount() - 1);
            if (child != null && child.getBottom() == getHeight()) {
                isTop = false;
                isBottom = true;
            } else {
                isTop = false;
                isBottom = false;
            }
        } else {
            isTop = false;
            isBottom = false;
        }

    }

    private View createFootView() {
        final TextView view = new TextView(getContext());
        final int space = getContext().getResources().getDimensionPixelOffset(R.dimen.layout_space);
        view.setPadding(space, space, space, space);
        view.setText("努力加载中 ...");
        view.setGravity(Gravity.CENTER);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Shows or hides the footer without calling onLoad, guarded by the same tag so repeated calls
     * change nothing. Passing false re-arms loading for the next time the end is reached.
     */
    public void setLoading(final boolean isLoad) {
        if (isLoad) {
            if (customFootView == null) {
                customFootView = createFootView();
            }
            final boolean isAdd = customFootView.getTag() != null ? (Boolean) customFootView.getTag() : false;
            if (!isAdd) {
                customFootView.setTag(true);
                addFooterView(customFootView);
            }
        } else {
            if (customFootView != null) {
                final boolean isAdd = customFootView.getTag() != null ? (Boolean) customFootView.getTag() : false;
                if (isAdd) {
                    customFootView.setTag(false);
                    removeFooterView(customFootView);
                }
            }
        }
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public void setOnLoadListener(final OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }

}
