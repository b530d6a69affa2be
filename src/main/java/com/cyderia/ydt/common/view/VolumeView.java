package com.cyderia.ydt.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyderia.ydt.R;

/**
 * Draws max bars of rising height side by side; the first position bars are filled with the
 * primary colour and the rest are grey.
 */
public class VolumeView extends View {

    private int max;
    private int position;
    private Paint paint;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (max <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each bar takes two thirds of its slot; the rest is the gap to the next bar.
        float slot = width / max;
        float barWidth = slot * 2 / 3;
        for (int i = 0; i < max; i++) {
            float barHeight = height * (i + 1) / max;
            paint.setColor(i < position ? getResources().getColor(R.color.colorPrimary) : Color.parseColor("#dadbda"));
            float barLeft = left + slot * i;
            canvas.drawRect(barLeft, bottom - barHeight, barLeft + barWidth, bottom, paint);
        }
    }
}
