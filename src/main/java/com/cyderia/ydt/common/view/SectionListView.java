/*
 * Keeps the current section header pinned at the top of a ListView while it scrolls. On each
 * scroll it finds the nearest section row at or above the first visible row, builds and lays out
 * its own copy of that row's view, and works out an offset so that the next visible section header
 * pushes it up. dispatchDraw then paints that copy over the children. Pinning works only when the
 * adapter implements SectionJudge.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 自适应悬停标题
 */
public class SectionListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * -1 means no header is cached; onScroll compares against it so the header view is rebuilt
     * only when the section changes.
     */
    private int sectionPosition = -1;
    private View sectionView;
    /**
     * Zero or negative vertical shift of the pinned header, set while the next section header
     * overlaps it.
     */
    private int sectionOffset;

    public SectionListView(Context context) {
        super(context);
        // The list listens to its own scroll; AbsListView keeps one scroll listener, so setting
        // another from outside replaces this one.
        super.setOnScrollListener(this);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!(getAdapter() != null && getAdapter() instanceof SectionJudge)) {
            return;
        }
        if (getAdapter().getCount() > 0) {
            SectionJudge judge = (SectionJudge) getAdapter();
            // Walks back from the first visible row to the closest section at or above it; with
            // none found, the previously cached header stays.
            for (int i = firstVisibleItem; i >= 0; i--) {
                if (judge.isSection(i)) {
                    if (sectionPosition != i) {
                        sectionPosition = i;
                        // Passing null as convertView gives a fresh view that is not one of the
                        // list's children; it is measured at the list width with unbounded height
                        // and laid out at (0,0).
                        sectionView = getAdapter().getView(i, null, this);
                        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                        sectionView.measure(widthSpec, heightSpec);
                        sectionView.layout(0, 0, sectionView.getMeasuredWidth(), sectionView.getMeasuredHeight());
                    }
                    break;
                }
            }
            if (sectionView == null) {
                return;
            }
            sectionOffset = 0;
            // Child i matches adapter position firstVisibleItem + i; with a header 60 px tall and
            // the next section's top at 40, the offset is 40 - 60 = -20.
            for (int i = 1; i < visibleItemCount; i++) {
                if (judge.isSection(i + firstVisibleItem)) {
                    View nextSectionView = getChildAt(i);
                    int top = nextSectionView.getTop();
                    int sectionViewHeight = sectionView.getHeight();
                    if (top < sectionViewHeight) {
                        sectionOffset = top - sectionViewHeight;
                    }
                    break;
                }
            }
            invalidate();
        } else {
            // An empty adapter clears the cache so no stale header is drawn.
            sectionView = null;
            sectionOffset = 0;
            sectionPosition = -1;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the header copy overlays the rows, clipped to its own
        // bounds.
        super.dispatchDraw(canvas);
        if (sectionView != null) {
            canvas.save();
            canvas.translate(0, sectionOffset);
            canvas.clipRect(0, 0, sectionView.getWidth(), sectionView.getHeight());
            sectionView.draw(canvas);
            canvas.restore();
        }
    }

    public interface SectionJudge {
        boolean isSection(int position);
    }
}
