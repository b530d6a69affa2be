/*
 * Holds the views of the contact picker layout as public fields for the activity. Each field is
 * found by resource name through getIdentifier and then cast. One overload searches an activity,
 * and the other searches a view subtree. The fields stay null until find has run.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class SelectContactsViewFinder implements ViewFinder {

    public TextView titleView;
    public EditText searchView;
    public ListView listView;
    public FrameLayout tipLayout;
    public TextView tipView;
    public TextView finishButton;

    @Override
    public void find(Activity activity) {
        // A name missing from the layout makes getIdentifier return 0, so the problem shows up
        // only at runtime.
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        searchView = (EditText) activity.findViewById(activity.getResources().getIdentifier("search_view", "id", activity.getPackageName()));
        listView = (ListView) activity.findViewById(activity.getResources().getIdentifier("list_view", "id", activity.getPackageName()));
        tipLayout = (FrameLayout) activity.findViewById(activity.getResources().getIdentifier("tip_layout", "id", activity.getPackageName()));
        tipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("tip_view", "id", activity.getPackageName()));
        finishButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("finish_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // Without an activity, resources and the package name come from the view's context.
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        searchView = (EditText) view.findViewById(context.getResources().getIdentifier("search_view", "id", context.getPackageName()));
        listView = (ListView) view.findViewById(context.getResources().getIdentifier("list_view", "id", context.getPackageName()));
        tipLayout = (FrameLayout) view.findViewById(context.getResources().getIdentifier("tip_layout", "id", context.getPackageName()));
        tipView = (TextView) view.findViewById(context.getResources().getIdentifier("tip_view", "id", context.getPackageName()));
        finishButton = (TextView) view.findViewById(context.getResources().getIdentifier("finish_button", "id", context.getPackageName()));
    }

}
