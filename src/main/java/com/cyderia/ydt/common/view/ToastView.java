/*
 * Shows short text in a Toast built from the layout_toast layout and centered on screen; the
 * two-argument form uses LENGTH_SHORT.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyderia.ydt.R;

public class ToastView {
    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        // A new view is inflated on each call with no parent, since the Toast owns it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        TextView contentView = (TextView) view.findViewById(R.id.toast_content);
        contentView.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }
}
