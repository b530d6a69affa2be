/*
 * Lays out option chips left to right and wraps to a new row when the next chip would pass the
 * right padding edge; it also tracks which option is selected. setDataList inflates one child per
 * string, tags it with its text and routes its clicks to onClick. onClick selects by tag through
 * setSelectedData, then notifies the listener. onMeasure and onLayout walk the children with the
 * same wrap rule, and children marked GONE take no space in either pass.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderia.ydt.R;

import java.util.List;

public class FallsLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Gap in pixels after each chip in a row (horizontal) and between rows (vertical). Only the
     * attribute constructor sets them; otherwise they stay 0.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;

    private OnItemSelectedListener onItemSelectedListener;

    public FallsLayout(final Context context) {
        super(context);

    }

    public FallsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index: index 0 gives the horizontal spacing and index 1 the
        // vertical spacing, each 0 when absent.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FallsLayout);
        horizontalSpacing = array.getDimensionPixelOffset(0, 0);
        verticalSpacing = array.getDimensionPixelOffset(1, 0);
        array.recycle();

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        final int modeW = MeasureSpec.getMode(widthMeasureSpec);
        final int modeH = MeasureSpec.getMode(heightMeasureSpec);
        final int sizeW = MeasureSpec.getSize(widthMeasureSpec);

        int wantedH = getPaddingTop() + getPaddingBottom();

        int w = 0;
        int h = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);

                final int tempW = child.getMeasuredWidth();
                final int tempH = child.getMeasuredHeight();

                // w is the current row's width so far, including the spacing after each chip.
                // Example with 300 px available, spacing 10 and three 100 px chips: w goes to 110,
                // then 220; 220 + 100 = 320 exceeds 300, so the third chip starts a new row with w
                // = 110. The finished row's height plus the vertical spacing is added to wantedH.
                if (w + tempW > sizeW - getPaddingLeft() - getPaddingRight()) {
                    w = tempW + horizontalSpacing;
                    wantedH += Math.max(h, tempH) + verticalSpacing;
                    h = tempH;
                } else {
                    w += horizontalSpacing + tempW;
                    h = Math.max(h, tempH);
                }
            }

        }

        // The last row is never closed inside the loop, so its height is added here.
        wantedH += h;

        // Height follows the parent when the mode is EXACTLY; otherwise it is the summed row
        // heights plus the vertical padding.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(sizeW, modeW),
                MeasureSpec.makeMeasureSpec(modeH == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : wantedH, modeH));

    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {

        int top = getPaddingTop();
        int left = getPaddingLeft();
        int maxHeight = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                final int tempW = child.getMeasuredWidth();
                final int tempH = child.getMeasuredHeight();

                // Same wrap test as onMeasure, made against the laid-out width. A chip that would
                // cross the right padding edge moves to a new row below the tallest chip of the
                // row before.
                if (left + tempW > getWidth() - getPaddingRight()) {
                    top += maxHeight + verticalSpacing;
                    left = getPaddingLeft();
                    maxHeight = 0;
                }

                final int l1 = left;
                final int r1 = l1 + tempW;

                final int t1 = top;
                final int b1 = t1 + tempH;

                child.layout(l1, t1, r1, b1);

                left += tempW + horizontalSpacing;
                maxHeight = Math.max(maxHeight, tempH);
            }

        }

    }

    public void setDataList(final List<String> list) {
        // Replaces every existing option, so any earlier selection is dropped. Each chip gets the
        // fixed height from falls_item_height and its own content width.
        removeAllViews();
        final int height = getResources().getDimensionPixelOffset(R.dimen.falls_item_height);
        for (final String item : list) {

            final View child = createChildView(item);
            final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.height = height;

            addView(child, params);
        }
        requestLayout();
    }

    public void setSelectedData(final String data) {
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            final String name = (String) view.getTag();
            // Exactly the children whose tag equals data become selected, so a value that is not
            // in the list, or null, clears the selection.
            if (name.equals(data)) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    private View createChildView(final String item) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_option, null);
        final TextView nameView = (TextView) view.findViewById(R.id.name_view);
        nameView.setText(item);
        // The tag holds the option text; setSelectedData and onClick both read it back as a
        // String.
        view.setTag(item);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(final View v) {
        final String data = (String) v.getTag();
        // Selection is updated before the listener runs, so the listener sees the clicked chip
        // already selected.
        setSelectedData(data);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(data);
        }
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String data);
    }

}
