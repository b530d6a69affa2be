/*
 * Bottom popup with an on-screen digit keypad that feeds a PasswordView. Every key shares one
 * click handler, which dispatches by view id to enter a digit, delete a digit, or close the
 * window. The window registers itself as the PasswordView's input listener. When the PasswordView
 * reports a finished entry, the window forwards the password to the outer listener and dismisses.
 * The back key dismisses without notifying anyone.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;

import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.PasswordView;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class InputPasswordWindow extends BottomPopupWindow<InputPasswordViewFinder> implements View.OnClickListener, PasswordView.OnInputListener {
    /**
     * Outer listener of the same interface the PasswordView uses, so a finished entry can be
     * forwarded unchanged.
     */
    private PasswordView.OnInputListener onInputListener;

    @Override
    protected int getWindowLayout() {
        return R.layout.window_input_password;
    }

    public InputPasswordWindow(Context context) {
        super(context);
        // Routes completion from the PasswordView through this window, which then also dismisses.
        finder.passwordView.setOnInputListener(this);

        finder.backView.setOnClickListener(this);
        finder.number0View.setOnClickListener(this);
        finder.number1View.setOnClickListener(this);
        finder.number2View.setOnClickListener(this);
        finder.number3View.setOnClickListener(this);
        finder.number4View.setOnClickListener(this);
        finder.number5View.setOnClickListener(this);
        finder.number6View.setOnClickListener(this);
        finder.number7View.setOnClickListener(this);
        finder.number8View.setOnClickListener(this);
        finder.number9View.setOnClickListener(this);
        finder.numberDeleteView.setOnClickListener(this);
    }

    /**
     * Invoked by the PasswordView; what counts as a finished entry is decided there, not here.
     */
    @Override
    public void onInputFinish(String password) {
        if (onInputListener != null) {
            onInputListener.onInputFinish(password);
        }

        // Dismisses whether or not an outer listener is registered.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without calling the listener, so a cancelled entry produces no callback.
            case R.id.back_view:
                dismiss();
                break;
            case R.id.number0_view:
                input(0);
                break;
            case R.id.number1_view:
                input(1);
                break;
            case R.id.number2_view:
                input(2);
                break;
            case R.id.number3_view:
                input(3);
                break;
            case R.id.number4_view:
                input(4);
                break;
            case R.id.number5_view:
                input(5);
                break;
            case R.id.number6_view:
                input(6);
                break;
            case R.id.number7_view:
                input(7);
                break;
            case R.id.number8_view:
                input(8);
                break;
            case R.id.number9_view:
                input(9);
                break;
            case R.id.number_delete_view:
                delete();
                break;
            // Other views are ignored.
            default:
                break;
        }
    }

    /**
     * The digit comes from the key's id in onClick, not from the key's displayed text.
     */
    private void input(int number) {
        finder.passwordView.input(number);
    }

    private void delete() {
        finder.passwordView.delete();
    }

    public void setOnInputListener(PasswordView.OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }
}
