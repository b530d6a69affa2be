/*
 * Binds the widgets of the location picker layout to public fields by looking up each id from its
 * resource name at run time. Both find overloads fill the same six fields, one from an Activity's
 * window and one from a given View's subtree. Two grid fields differ in type: selectedGridView is
 * a ScrollGridView, while canSelectGridView is a plain GridView.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyderia.ydt.common.view.ScrollGridView;
import com.soltevio.view.finder.ViewFinder;

public class LocationViewFinder implements ViewFinder {
    @Override
    public void find(Activity activity) {
        // Each cast throws ClassCastException if the layout's widget type differs, so
        // selected_grid_view and can_select_grid_view must match the declared ScrollGridView and
        // GridView.
        selectedTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("selected_tip_view", "id", activity.getPackageName()));
        selectedGridView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("selected_grid_view", "id", activity.getPackageName()));
        selectedTextView = (TextView) activity.findViewById(activity.getResources().getIdentifier("selected_text_view", "id", activity.getPackageName()));
        backView = (TextView) activity.findViewById(activity.getResources().getIdentifier("back_view", "id", activity.getPackageName()));
        canSelectGridView = (GridView) activity.findViewById(activity.getResources().getIdentifier("can_select_grid_view", "id", activity.getPackageName()));
        clearButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("clear_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // Uses the view's context for both the resources and the package name, so this lookup
        // needs no activity.
        Context context = view.getContext();
        selectedTipView = (TextView) view.findViewById(context.getResources().getIdentifier("selected_tip_view", "id", context.getPackageName()));
        selectedGridView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("selected_grid_view", "id", context.getPackageName()));
        selectedTextView = (TextView) view.findViewById(context.getResources().getIdentifier("selected_text_view", "id", context.getPackageName()));
        backView = (TextView) view.findViewById(context.getResources().getIdentifier("back_view", "id", context.getPackageName()));
        canSelectGridView = (GridView) view.findViewById(context.getResources().getIdentifier("can_select_grid_view", "id", context.getPackageName()));
        clearButton = (TextView) view.findViewById(context.getResources().getIdentifier("clear_button", "id", context.getPackageName()));
    }

    /**
     * All null until a find overload runs, so callers must call one before reading them.
     */
    public TextView selectedTipView;
    public ScrollGridView selectedGridView;
    public TextView selectedTextView;
    public TextView backView;
    public GridView canSelectGridView;
    public TextView clearButton;
}
