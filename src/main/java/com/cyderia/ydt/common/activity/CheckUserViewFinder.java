/*
 * Holds the phone-check screen's title, phone input and result views, each resolved by resource
 * name with getIdentifier. One overload searches an Activity and the other searches within a View.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class CheckUserViewFinder implements ViewFinder {
    public TextView titleView;
    public EditText phoneView;
    public TextView resultView;

    /**
     * Looks up names in the activity's package and casts each view to its field's type.
     */
    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        phoneView = (EditText) activity.findViewById(activity.getResources().getIdentifier("phone_view", "id", activity.getPackageName()));
        resultView = (TextView) activity.findViewById(activity.getResources().getIdentifier("result_view", "id", activity.getPackageName()));
    }

    /**
     * Uses the view's Context for resources and package, and searches only this view's subtree.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();

        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        phoneView = (EditText) view.findViewById(context.getResources().getIdentifier("phone_view", "id", context.getPackageName()));
        resultView = (TextView) view.findViewById(context.getResources().getIdentifier("result_view", "id", context.getPackageName()));
    }
}
