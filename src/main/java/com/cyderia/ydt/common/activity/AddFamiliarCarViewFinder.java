/*
 * Looks up the title text and the phone input of the add-familiar-car screen by resource name at
 * run time, from an activity or an inflated view, and keeps them in public fields for the caller;
 * each call of find overwrites both fields.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class AddFamiliarCarViewFinder implements ViewFinder {
    public TextView titleView;
    public EditText phoneView;

    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        phoneView = (EditText) activity.findViewById(activity.getResources().getIdentifier("phone_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // The view's own context supplies the resources and package name, so no activity is needed
        // here.
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        phoneView = (EditText) view.findViewById(context.getResources().getIdentifier("phone_view", "id", context.getPackageName()));
    }
}
