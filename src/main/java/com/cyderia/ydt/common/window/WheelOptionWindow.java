/*
 * Bottom pop-up with one or two scroll wheels of strings. The ok button reports each wheel's
 * current selection to the listener, and cancel only dismisses. The constructor used decides the
 * mode: with the one-list constructor wheel2Data stays null. In that case the second wheel keeps
 * its layout visibility, and the ok handler reports null for the second value.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;

import com.cyderia.ydt.R;
import com.soltevio.view.finder.AutoFind;

import java.util.List;

@AutoFind
public class WheelOptionWindow extends BottomPopupWindow<WheelOptionViewFinder> implements View.OnClickListener {

    public interface OnWheelOptionSelectedListener {
        void onWheelOptionSelected(String wheel1, String wheel2);
    }

    private List<String> wheel1Data;
    private List<String> wheel2Data;

    private OnWheelOptionSelectedListener listener;

    @Override
    protected int getWindowLayout() {
        return R.layout.window_wheel_option;
    }

    public WheelOptionWindow(Context context, List<String> list1) {
        super(context);
        wheel1Data = list1;
        init();
    }

    public WheelOptionWindow(Context context, List<String> list1, List<String> list2) {
        super(context);
        wheel1Data = list1;
        wheel2Data = list2;
        init();
    }

    /**
     * Both constructors call this after storing the lists, so the wheel2Data null check tells
     * which constructor ran.
     */
    private void init() {
        finder.wheel1View.setOffset(1);
        finder.wheel1View.setItems(wheel1Data);
        if (wheel2Data != null) {
            finder.wheel2View.setVisibility(View.VISIBLE);
            finder.wheel2View.setOffset(1);
            finder.wheel2View.setItems(wheel2Data);
        }
        finder.cancelButton.setOnClickListener(this);
        finder.okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.ok_button:
                // Selections are read when ok is pressed, not tracked while the wheels scroll.
                String wheel1 = finder.wheel1View.getSeletedItem();
                String wheel2 = null;
                if (wheel2Data != null) {
                    wheel2 = finder.wheel2View.getSeletedItem();
                }
                // In single-wheel mode the listener receives null as wheel2.
                if (listener != null) {
                    listener.onWheelOptionSelected(wheel1, wheel2);
                }
                dismiss();
                break;
        }
    }

    public void setListener(OnWheelOptionSelectedListener listener) {
        this.listener = listener;
    }
}
