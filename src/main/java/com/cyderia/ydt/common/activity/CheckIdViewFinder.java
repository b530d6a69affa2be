/*
 * Holds the ID-check screen's views: the title, the ID and name inputs and the result text. Each
 * one is resolved by resource name at run time through getIdentifier. One overload searches an
 * Activity and the other searches a View's subtree, and the fields stay null until find has run.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class CheckIdViewFinder implements ViewFinder {
    public TextView titleView;
    public EditText idView;
    public EditText nameView;
    public TextView resultView;

    /**
     * Looks up each name in the activity's package and casts the view to the field's type.
     */
    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        idView = (EditText) activity.findViewById(activity.getResources().getIdentifier("id_view", "id", activity.getPackageName()));
        nameView = (EditText) activity.findViewById(activity.getResources().getIdentifier("name_view", "id", activity.getPackageName()));
        resultView = (TextView) activity.findViewById(activity.getResources().getIdentifier("result_view", "id", activity.getPackageName()));
    }

    /**
     * Uses the view's Context for resources and package name, and searches only within this view.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();

        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        idView = (EditText) view.findViewById(context.getResources().getIdentifier("id_view", "id", context.getPackageName()));
        nameView = (EditText) view.findViewById(context.getResources().getIdentifier("name_view", "id", context.getPackageName()));
        resultView = (TextView) view.findViewById(context.getResources().getIdentifier("result_view", "id", context.getPackageName()));
    }
}
