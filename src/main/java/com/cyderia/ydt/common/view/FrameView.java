/*
 * Draws an overlay: a translucent dark layer with a clear rectangular window, corner marks, a
 * rotated hint text and a button centred below the window. onDraw computes the window rectangle
 * and the button hit area on each draw and stores them in frameRect and clickRect. onTouchEvent
 * and clip read those rectangles, so both depend on the view having been drawn at least once. A
 * press inside the button area notifies the button listener; any other touch becomes a focus
 * rectangle in a -1000 to 1000 space for the focus listener. clip cuts the window region out of a
 * bitmap.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyderia.lib.util.StatusBarUtil;
import com.cyderia.ydt.R;

public class FrameView extends View {

    /**
     * Window size in pixels. The attribute constructor reads the width from index 1 and the height
     * from index 0, each defaulting to 100.
     */
    private int frameWidth;
    private int frameHeight;
    private Bitmap leftTopFrame;
    private Bitmap leftBottomFrame;
    private Bitmap rightTopFrame;
    private Bitmap rightBottomFrame;
    private Bitmap button;
    private String tip;

    /**
     * bitmapSpace is how far, in pixels, each corner bitmap is pushed outward from the window
     * edge; statusBarHeight shifts the window and everything below it down.
     */
    private int bitmapSpace;
    private int statusBarHeight;

    private Paint backgroundPaint;
    private Paint framePaint;
    private Paint textPaint;
    private Rect frameRect;
    private Rect clickRect;

    private OnButtonClickListener onButtonClickListener;
    private OnFocusChangedListener onFocusChangedListener;

    /**
     * Leaves the frame sizes, bitmaps and paints unset, and onDraw needs the values that the
     * attribute constructor sets.
     */
    public FrameView(final Context context) {
        super(context);

    }

    public FrameView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FrameView);
        frameWidth = array.getDimensionPixelOffset(1, 100);
        frameHeight = array.getDimensionPixelOffset(0, 100);
        array.recycle();

        leftTopFrame = BitmapFactory.decodeResource(getResources(), R.drawable.img_frame_left_top);
        leftBottomFrame = BitmapFactory.decodeResource(getResources(), R.drawable.img_frame_left_bottom);
        rightTopFrame = BitmapFactory.decodeResource(getResources(), R.drawable.img_frame_right_top);
        rightBottomFrame = BitmapFactory.decodeResource(getResources(), R.drawable.img_frame_right_bottom);
        button = BitmapFactory.decodeResource(getResources(), R.drawable.img_frame_button);

        bitmapSpace = 15;
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        tip = "请将证件与提示框对齐";

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(100);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setColor(Color.BLACK);
        // DST_OUT erases what is already in the layer wherever this paint draws, and that cuts the
        // window through the dark background.
        final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        framePaint.setXfermode(xfermode);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_tip));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);

        frameRect = new Rect();
        clickRect = new Rect();

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        // The window is centred horizontally, and the same side margin is used as its gap below
        // the status bar. Example: width 1080 and frameWidth 900 give frameStartX 90; with a 60 px
        // status bar the window spans y 150 to 150 + frameHeight.
        final int frameStartX = (width - frameWidth) / 2;
        // The top-left bitmap's width is used as both width and height when placing all four
        // corners.
        final int bitmapSize = leftTopFrame.getWidth();
        final int buttonSize = button.getWidth();

        //将接下来的绘制放在离屏 buffer 中, 这样两次绘制可能重叠的部分就可以互不干扰, 再将绘制内容 merge 回 canvas, 这时候才会考虑 Xfermode
        final int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The background goes first, then the DST_OUT rectangle. In the reverse order there would
        // be nothing to erase, and the window would stay dark.
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        frameRect.set(frameStartX, frameStartX + statusBarHeight, frameWidth + frameStartX, frameHeight + frameStartX + statusBarHeight);
        canvas.drawRect(frameStartX, frameStartX + statusBarHeight, frameWidth + frameStartX, frameHeight + frameStartX + statusBarHeight, framePaint);
        // Each corner bitmap sits bitmapSpace px outside the window, so it frames the edge instead
        // of covering the inside.
        canvas.drawBitmap(leftTopFrame, frameStartX - bitmapSpace, frameStartX - bitmapSpace + statusBarHeight, null);
        canvas.drawBitmap(leftBottomFrame, frameStartX - bitmapSpace, frameHeight + frameStartX - bitmapSize + bitmapSpace + statusBarHeight, null);
        canvas.drawBitmap(rightTopFrame, frameWidth + frameStartX - bitmapSize + bitmapSpace, frameStartX - bitmapSpace + statusBarHeight, null);
        canvas.drawBitmap(rightBottomFrame, frameWidth + frameStartX - bitmapSize + bitmapSpace, frameHeight + frameStartX - bitmapSize + bitmapSpace + statusBarHeight, null);

        final Rect rect = new Rect();
        textPaint.getTextBounds(tip, 0, tip.length(), rect);
        final int textWidth = rect.width();
        final int textHeight = rect.height();

        // After a 90 degree rotation about the origin, a point drawn at (x, -y) lands at screen
        // (y, x). The text therefore reads top to bottom, at screen x = y in the middle of the
        // right-hand margin and at screen y = x, centred along the window's height.
        canvas.rotate(90);
        final int x = frameStartX + statusBarHeight + (frameHeight - textWidth) / 2;
        final int y = frameWidth + frameStartX + (frameStartX - textHeight) / 2;
        canvas.drawText(tip, x, -y, textPaint);
        // The rotation is undone before the button is drawn in normal screen coordinates.
        canvas.rotate(-90);

        // The button is centred horizontally and centred vertically in the strip between the
        // window bottom and the view bottom. Example: a window bottom of 750, a view height of
        // 1920 and a 200 px button give a top of 750 + (1920 - 750 - 200) / 2 = 1235. clickRect
        // records the same square for hit testing.
        clickRect.set((width - buttonSize) / 2, frameHeight + frameStartX + statusBarHeight + (height - (frameHeight + frameStartX + statusBarHeight) - buttonSize) / 2,
                (width - buttonSize) / 2 + buttonSize, frameHeight + frameStartX + statusBarHeight + (height - (frameHeight + frameStartX + statusBarHeight) - buttonSize) / 2 + buttonSize);
        canvas.drawBitmap(button, (width - buttonSize) / 2, frameHeight + frameStartX + statusBarHeight + (height - (frameHeight + frameStartX + statusBarHeight) - buttonSize) / 2, null);

        // Merging the layer back is the point where the erased window shows as a hole over
        // whatever lies beneath.
        canvas.restoreToCount(saved);

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only a press that starts strictly inside clickRect counts as a button click, and it is
        // consumed. Before the first draw clickRect is empty, so no press matches.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final float x = event.getX();
            final float y = event.getY();
            if (x > clickRect.left && x < clickRect.right && y > clickRect.top && y < clickRect.bottom) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onButtonClick();
                }
                return true;
            }
        }
        // Every other event, including moves and releases, produces a focus rectangle before
        // normal handling.
        focusOnTouch((int) event.getX(), (int) event.getY());
        return super.onTouchEvent(event);
    }

    private void focusOnTouch(int x, int y) {
        // A 200 px square around the touch is mapped so the view spans -1000 to 1000 on each axis,
        // using integer division. Example: width 1080 and x 540 give left = 440 * 2000 / 1080 -
        // 1000 = -186 and right = 185.
        final Rect rect = new Rect(x - 100, y - 100, x + 100, y + 100);

        int left = rect.left * 2000 / getWidth() - 1000;
        int top = rect.top * 2000 / getHeight() - 1000;
        int right = rect.right * 2000 / getWidth() - 1000;
        int bottom = rect.bottom * 2000 / getHeight() - 1000;

        // Each side is clamped only in the direction it can overshoot: left and top at -1000,
        // right and bottom at 1000.
        left = left < -1000 ? -1000 : left;
        top = top < -1000 ? -1000 : top;
        right = right > 1000 ? 1000 : right;
        bottom = bottom > 1000 ? 1000 : bottom;

        if (onFocusChangedListener != null) {
            onFocusChangedListener.onFocusChanged(new Rect(left, top, right, bottom));
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setOnFocusChangedListener(OnFocusChangedListener onFocusChangedListener) {
        this.onFocusChangedListener = onFocusChangedListener;
    }

    /**
     * frameRect is in view coordinates, so the crop lines up only when the bitmap turned 90
     * degrees has the view's pixel size; the result is turned back to the input's orientation. The
     * bitmap passed in is recycled once a rotated copy is made, so callers must not use it
     * afterwards.
     */
    public Bitmap clip(final Bitmap bitmap) {
        final Bitmap rotate = rotateBitmapByDegree(bitmap, 90);
        final Bitmap crop = crop(rotate, frameRect);
        final Bitmap result = rotateBitmapByDegree(crop, -90);
        return result;
    }

    private Bitmap crop(Bitmap bitmap, final Rect rect) {
        Bitmap dst = null;
        try {
            dst = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // On OutOfMemoryError the input comes back uncropped. On success the input is recycled and
        // the new bitmap is returned in its place.
        if (dst != null) {
            bitmap.recycle();
            bitmap = dst;
        }

        return bitmap;
    }

    private Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Bitmap dst = null;
        final Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // Filtering smooths the rotated pixels. As in crop, a failure returns the input and a
            // success recycles it.
            dst = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (dst != null) {
            bitmap.recycle();
            bitmap = dst;
        }

        return bitmap;
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public interface OnFocusChangedListener {
        void onFocusChanged(Rect rect);
    }

}
