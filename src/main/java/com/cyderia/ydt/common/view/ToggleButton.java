/*
 * A self-drawn switch whose only state is toggleOn. A click goes through the listener set in the
 * constructor to toggle, which flips the state, redraws and notifies; onDraw reads the state for
 * the track colour and knob side.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cyderia.ydt.R;

/**
 * Draws an on/off switch: a rounded track with a round knob at its left (off) or right (on). A
 * click flips the state and notifies the listener; setToggleOn and setToggleOff only change the
 * state and never notify, so a listener may call them.
 */
public class ToggleButton extends View {

    private boolean toggleOn;
    private OnToggleChanged onToggleChanged;
    private Paint paint;
    private RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setClickable(true);
        // Any later setOnClickListener call from outside replaces this listener, and clicks then
        // stop toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    private void toggle() {
        toggleOn = !toggleOn;
        invalidate();
        if (onToggleChanged != null) {
            onToggleChanged.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapped sizes default to 50dp x 30dp.
        int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        // resolveSize keeps an exact size, caps the default by an AT_MOST size, and uses the
        // default when unspecified.
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding as wide or tall as the view leaves nothing to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Half the inner height makes both ends of the track semicircles.
        float radius = height / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toggleOn ? getResources().getColor(R.color.colorPrimary) : Color.parseColor("#dadbda"));
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The knob is 2px smaller than the track ends, leaving a thin ring of track colour around
        // it.
        float knobRadius = radius - 2;
        // The knob centre sits one radius in from the chosen end: with no padding and a 150x90
        // view, radius is 45, so cx is 105 when on and 45 when off.
        float cx = toggleOn ? rect.right - radius : rect.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, rect.centerY(), knobRadius, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
