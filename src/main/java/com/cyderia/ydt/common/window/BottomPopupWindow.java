/*
 * Base popup for panels that slide in from the bottom with a dimmed background. showBottom dims
 * the screen to 0.3 alpha before showing at the bottom edge, and the dismiss listener set in the
 * constructor restores full alpha. Height is always wrap-content, and the layout is left to
 * subclasses.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyderia.ydt.R;
import com.soltevio.view.finder.ViewFinder;

/**
 * 底部弹出框基类
 */

public abstract class BottomPopupWindow<F extends ViewFinder> extends BasePopupWindow<F> {
    public BottomPopupWindow(Context context) {
        super(context);
        // Animation and dismiss listener are set once here, so every subclass gets the bottom
        // animation and the alpha reset.
        setAnimationStyle(R.style.BottomWindowAnimStyle);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
            }
        });
    }

    @Override
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void showBottom(View view) {
        // Dimming happens only in this method; other show calls leave the background as it is,
        // though dismiss still resets it to 1.
        setBackgroundAlpha(0.3f);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
