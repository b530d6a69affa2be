/*
 * A ScrollView holding one vertical LinearLayout of equal-height TextView rows, with offset blank
 * rows at each end. onMeasure sizes the view to offset * 2 + 1 rows, so scrolling down by n rows
 * puts item n in the middle. onScrollChanged keeps selectedIndex and the row colours in step with
 * the scroll, and after a touch ends scrollStopCheck waits for the scroll to stop, then snaps it
 * to a whole row.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: offset rows show above and below the selected row, and a scroll always comes
 * to rest with one item in the middle, between two lines. The first item starts selected.
 */
public class WheelView extends ScrollView {

    private LinearLayout container;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    /**
     * Measured once, from the first row created, and kept for later setItems calls; while it is
     * zero, measuring falls back to the parent's spec and snapping, selection and the middle lines
     * are skipped.
     */
    private int itemHeight;
    /**
     * Index into items of the row in the middle.
     */
    private int selectedIndex;
    /**
     * Scroll position at the previous check, compared with the current one to tell whether the
     * view is still moving.
     */
    private int lastScrollY;
    private Paint linePaint;

    private final Runnable scrollStopCheck = new Runnable() {
        @Override
        public void run() {
            // Still moving: check again; at rest: snap to the nearest row.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            if (itemHeight > 0) {
                // Example: itemHeight 60 and scrollY 100 give 100 / 60 = 1.67, rounded to 2, so
                // the view glides to 120 and item 2 lands in the middle.
                int index = Math.round((float) getScrollY() / itemHeight);
                smoothScrollTo(0, index * itemHeight);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#dadbda"));
        linePaint.setStrokeWidth(2);
    }

    /**
     * Number of rows shown above and below the selected row. Set it before setItems.
     */
    public void setOffset(int offset) {
        // setItems builds the blank rows from this value and onMeasure sizes from it.
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        container.removeAllViews();
        // Blank rows before and after let the first and last items reach the middle.
        for (int i = 0; i < offset; i++) {
            container.addView(createItemView(""));
        }
        for (String item : items) {
            container.addView(createItemView(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(createItemView(""));
        }
        // A new list always starts at its first item with the view scrolled to the top.
        selectedIndex = 0;
        scrollTo(0, 0);
        lastScrollY = 0;
        updateItemColors();
        // The row count and itemHeight may have changed, and onMeasure derives the height from
        // itemHeight.
        requestLayout();
    }

    public String getSeletedItem() {
        if (items.isEmpty()) {
            // No items gives null; otherwise setItems and onScrollChanged keep selectedIndex
            // within the list.
            return null;
        }
        return items.get(selectedIndex);
    }

    private TextView createItemView(String text) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        if (itemHeight == 0) {
            // Every row has the same text size, padding and single line, so the first row's height
            // stands for all of them.
            textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = textView.getMeasuredHeight();
        }
        return textView;
    }

    private void updateItemColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView textView = (TextView) container.getChildAt(i);
            // Child selectedIndex + offset is the row shown in the middle, since the offset blank
            // rows come first.
            textView.setTextColor(i == selectedIndex + offset ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height always shows exactly offset * 2 + 1 rows.
        if (itemHeight > 0) {
            // With offset 1 and itemHeight 60 the view is exactly 180 px tall, whatever the parent
            // offers.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight <= 0 || items.isEmpty()) {
            return;
        }
        int index = Math.round((float) t / itemHeight);
        if (index < 0) {
            index = 0;
        }
        if (index > items.size() - 1) {
            index = items.size() - 1;
        }
        if (index != selectedIndex) {
            selectedIndex = index;
            updateItemColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            // Removing an earlier check first keeps only one poll running; polling every 50 ms
            // lets a fling go on after the finger lifts.
            removeCallbacks(scrollStopCheck);
            postDelayed(scrollStopCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemHeight > 0) {
            // Lines above and below the middle row; the canvas is already scrolled.
            float top = getScrollY() + itemHeight * offset;
            // With scrollY 120, itemHeight 60 and offset 1, the lines fall at 180 and 240, which
            // is 60 and 120 px down the visible area, around the middle row.
            float bottom = top + itemHeight;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }
}
