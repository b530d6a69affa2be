/*
 * Binds the four views of the feedback screen by looking up their id names at runtime with
 * getIdentifier, from either an activity or a root view.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class SuggestViewFinder implements ViewFinder {
    public TextView titleView;
    public EditText subtitleView;
    public EditText contentView;
    public TextView remainView;

    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 when no id has that name, and findViewById then gives null, so a
        // field stays null if its id is absent from the layout.
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        subtitleView = (EditText) activity.findViewById(activity.getResources().getIdentifier("subtitle_view", "id", activity.getPackageName()));
        contentView = (EditText) activity.findViewById(activity.getResources().getIdentifier("content_view", "id", activity.getPackageName()));
        remainView = (TextView) activity.findViewById(activity.getResources().getIdentifier("remain_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View root) {
        // Runs the same four lookups within the given root, taking the resources and package name
        // from the root's context.
        Context context = root.getContext();
        titleView = (TextView) root.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        subtitleView = (EditText) root.findViewById(context.getResources().getIdentifier("subtitle_view", "id", context.getPackageName()));
        contentView = (EditText) root.findViewById(context.getResources().getIdentifier("content_view", "id", context.getPackageName()));
        remainView = (TextView) root.findViewById(context.getResources().getIdentifier("remain_view", "id", context.getPackageName()));
    }
}
