package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.soltevio.view.finder.ViewFinder;
import com.soltevio.view.finder.ViewFinderFactory;

/**
 * Base for popup windows whose views are bound through a ViewFinder of type F. The layout is
 * inflated and bound in the constructor, so subclasses can use finder right after super().
 */
public abstract class BasePopupWindow<F extends ViewFinder> extends PopupWindow {
    protected Context context;
    protected F finder;

    protected abstract int getWindowLayout();

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;

        // Called from the constructor before subclass fields are set, so implementations of
        // getWindowLayout, getWindowWidth and getWindowHeight must not rely on instance state.
        View contentLayout = LayoutInflater.from(context).inflate(getWindowLayout(), null);
        // Unchecked cast. The finder the factory creates must match F.
        finder = (F) ViewFinderFactory.create(this);
        finder.find(contentLayout);

        setContentView(contentLayout);
        setWidth(getWindowWidth());
        setHeight(getWindowHeight());
        // Focusable so EditTexts in the window get the keyboard and the back key closes it.
        setFocusable(true);
        // A background is needed for outside touches to dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Sets the alpha of the host activity's window: 1 is opaque, lower values dim it. The context
     * must be an Activity.
     */
    protected void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }
}
