/*
 * Draws a circular progress indicator into the top-left square of the view: a full disc in the
 * ring color, a pie wedge in the progress color, a smaller disc in the center color that hollows
 * both into a ring, and centered text on top. Colors, ring width and text size come from XML
 * attributes or resource defaults in the constructor and are baked into four Paints once. Callers
 * drive the view only through setProgress, which stores the value and text and then invalidates so
 * draw repaints.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.cyderia.ydt.R;

/**
 * 自定义圆形进度条
 */

public class ProgressView extends View {
    /**
     * Progress is a percentage: draw maps 0..MAX_PROGRESS onto 0..360 degrees of arc.
     */
    private static final int MAX_PROGRESS = 100;

    private Paint ringPaint;
    private Paint ringProgressPaint;
    private Paint centerPaint;
    private Paint textPaint;

    /**
     * Thickness in pixels of the visible ring; the center disc is drawn this much smaller than the
     * outer radius.
     */
    private int ringWidth;

    private int ringColor;
    private int ringProgressColor;
    private int centerColor;
    private int textColor;

    private int textSize;

    private int progress = 0;
    private String text = "";

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        // Attributes are read by position in the ProgressView styleable: 3 ring width (default 10
        // px), 1 ring color, 2 progress color, 0 center color, 4 text color, 5 text size.
        ringWidth = typedArray.getDimensionPixelSize(3, 10);
        ringColor = typedArray.getColor(1, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        ringProgressColor = typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.colorBackground));
        centerColor = typedArray.getColor(0, ContextCompat.getColor(getContext(), R.color.colorBackground));
        textColor = typedArray.getColor(4, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        textSize = typedArray.getDimensionPixelSize(5, getResources().getDimensionPixelOffset(R.dimen.text_size_content));
        // Values are already copied into int fields, so the TypedArray can be recycled before
        // initPaint uses them.
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);

        ringProgressPaint = new Paint();
        ringProgressPaint.setColor(ringProgressColor);
        ringProgressPaint.setAntiAlias(true);
        ringProgressPaint.setStyle(Paint.Style.FILL);

        centerPaint = new Paint();
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The shorter side sets the size, and every shape is anchored at (0,0), so in a wide view
        // the circle sits at the left rather than in the middle.
        int size = width < height ? width : height;
        canvas.drawCircle(size / 2, size / 2, size / 2, ringPaint);
        RectF rectF = new RectF(0, 0, size, size);
        int startAngle = 270;
        // Integer math truncates: progress 25 gives 90 degrees, 33 gives 11880/100 = 118; progress
        // is not clamped before this.
        int sweepAngle = progress * 360 / MAX_PROGRESS;
        // Angle 270 is twelve o'clock and sweeps clockwise; useCenter=true fills a wedge to the
        // center, which the next disc covers, leaving only the ring part.
        canvas.drawArc(rectF, startAngle, sweepAngle, true, ringProgressPaint);
        canvas.drawCircle(size / 2, size / 2, size / 2 - ringWidth, centerPaint);

        Rect targetRect = new Rect(0, 0, size, size);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Centers the glyph box vertically: top is negative and bottom positive, so with centerY
        // 100, top -40 and bottom 10 the baseline is 100 + 20 - 5 = 115.
        int baseLineY = (int) (targetRect.centerY() - top / 2 - bottom / 2);
        canvas.drawText(text, targetRect.centerX(), baseLineY, textPaint);
    }

    /**
     * Text is shown exactly as given; progress alone drives the arc.
     */
    public void setProgress(int progress, String text) {
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Text becomes for example "42 %", with a space before the sign.
        this.text = progress + " %";
        invalidate();
    }
}
