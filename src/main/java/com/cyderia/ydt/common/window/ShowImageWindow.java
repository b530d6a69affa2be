/*
 * Pop-up showing one image resource given through setImageResource; any touch on the surrounding
 * layout dismisses it.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.cyderia.ydt.R;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class ShowImageWindow extends BasePopupWindow<ShowImageViewFinder> {

    @Override
    protected int getWindowLayout() {
        return R.layout.window_show_image;
    }

    public ShowImageWindow(Context context) {
        super(context);
        finder.imageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                // Returning false leaves the event unconsumed, so the layout's own touch handling
                // still runs.
                return false;
            }
        });
    }

    public void setImageResource(int resId) {
        finder.imageView.setImageResource(resId);
    }
}
