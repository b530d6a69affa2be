/*
 * Draws a six-cell box with a dot for each entered character; digits are fed in through input and
 * removed with delete. The content lives in password. Each change calls invalidate, and onDraw
 * redraws the border, dividers and dots from the measured size. The listener is told when the
 * content reaches six characters.
 */
package com.cyderia.ydt.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class PasswordView extends View {

    private static final int PASSWORD_LENGTH = 6;    // 密码长度
    private static final int PASSWORD_RADIUS = 15;
    private OnInputListener onInputListener;
    private String password = "";
    private Paint mBorderPaint;
    private Paint mLinePaint;
    private Paint mPasswordPaint;
    private int mWidth;
    private int mHeight;


    /**
     * This is the only constructor, so the view must be created with attributes, as from an XML
     * layout.
     */
    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    // Init
    private void initView() {
        setFocusable(true);

        mBorderPaint = new Paint();
        mBorderPaint.setStrokeWidth(4);
        mBorderPaint.setColor(Color.parseColor("#838B8B"));
        mBorderPaint.setStyle(Paint.Style.STROKE);

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#838B8B"));
        mLinePaint.setStrokeWidth(2);

        mPasswordPaint = new Paint();
        mPasswordPaint.setColor(Color.BLACK);
        mPasswordPaint.setStrokeWidth(12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 框框宽高
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMeasuredHeight();
        // 画边框
        drawRoundRect(canvas);
        // 画线
        drawLine(canvas);
        // 画圆
        drawPassword(canvas);
    }

    // 画圆角边框
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawRoundRect(Canvas canvas) {
        final RectF rect = new RectF(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(rect, 5, 5, mBorderPaint);
    }


    // 画分隔线
    private void drawLine(final Canvas canvas) {
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            // Integer division happens before the conversion to float; a width of 600 puts the
            // five dividers at 100, 200, 300, 400 and 500.
            float x = i * mWidth / PASSWORD_LENGTH;
            canvas.drawLine(x, 0, x, mHeight, mLinePaint);
        }
    }

    // 画小圆点
    private void drawPassword(final Canvas canvas) {
        float cy = mHeight / 2;
        // Half a cell width, also integer-divided: a width of 600 gives 50, so the dots are
        // centred at 50, 150 and so on.
        float half = mWidth / PASSWORD_LENGTH / 2;
        for (int i = 0; i < password.length(); i++) {
            float cx = i * mWidth / PASSWORD_LENGTH + half;
            canvas.drawCircle(cx, cy, PASSWORD_RADIUS, mPasswordPaint);
        }
    }

    public void input(final int b) {
        // Appends the decimal text of b, so 12 adds two characters. The listener fires only on the
        // call that makes the length exactly six.
        password += b;

        if (password.length() == PASSWORD_LENGTH && onInputListener != null) {
            onInputListener.onInputFinish(password);
        }

        invalidate();
    }

    public void delete() {
        // Deleting from an empty value changes nothing, but the view still redraws.
        if (password.length() > 0) {
            password = password.substring(0, password.length() - 1);
        }
        invalidate();
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener {
        void onInputFinish(String psd);
    }
}
