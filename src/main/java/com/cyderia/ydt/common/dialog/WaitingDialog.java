/*
 * A blocking progress dialog showing the dialog_waiting layout: touches outside it don't close it,
 * and the back key finishes the host activity when the dialog sits on an Activity.
 */
package com.cyderia.ydt.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cyderia.ydt.R;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class WaitingDialog extends BaseDialog<WaitingViewFinder> {

    @Override
    protected int getDialogLayout() {
        return R.layout.dialog_waiting;
    }

    public WaitingDialog(Context context) {
        super(context);

        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean intercept = false;
                // Back finishes the activity only when the dialog's context is an Activity and the
                // key is consumed; otherwise returning false leaves it to the dialog's default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                    intercept = true;
                }
                return intercept;
            }
        });
    }
}
