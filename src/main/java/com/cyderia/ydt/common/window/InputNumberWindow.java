/*
 * Bottom popup for entering either a single value or a begin–end pair under a caller-supplied
 * title. The hasEnd flag fixes the mode at construction by showing or hiding the separator and the
 * end editor. OK passes both editor texts to the listener and dismisses.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;

import com.cyderia.ydt.R;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class InputNumberWindow extends BottomPopupWindow<InputNumberViewFinder> implements View.OnClickListener {
    private OnEditedNumberListener onEditedNumberListener;

    @Override
    protected int getWindowLayout() {
        return R.layout.window_input_number;
    }

    public InputNumberWindow(Context context, String title, boolean hasEnd) {
        super(context);
        if (hasEnd) {
            finder.lineView.setVisibility(View.VISIBLE);
            finder.endView.setVisibility(View.VISIBLE);
        } else {
            finder.lineView.setVisibility(View.GONE);
            finder.endView.setVisibility(View.GONE);
            // Only single-value mode changes the begin hint; range mode keeps the layout's own
            // hint.
            finder.beginView.setHint("数值");
        }
        finder.titleView.setText(title);
        finder.okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String begin = finder.beginView.getText().toString();
        // The end editor is read even when hidden. Nothing in this class writes to it, so in
        // single-value mode a listener should go by begin.
        String end = finder.endView.getText().toString();

        if (onEditedNumberListener != null) {
            onEditedNumberListener.onEditedNumber(begin, end);
        }

        // Dismisses whether or not a listener is registered.
        dismiss();
    }

    public void setOnEditedNumberListener(OnEditedNumberListener onEditedNumberListener) {
        this.onEditedNumberListener = onEditedNumberListener;
    }

    public interface OnEditedNumberListener {
        void onEditedNumber(String begin, String end);
    }
}
