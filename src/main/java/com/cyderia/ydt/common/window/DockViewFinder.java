/*
 * Binds the dock popup's five views to public fields by looking up each id by its resource name at
 * run time, either in an Activity's window or under a given View. DockWindow reads these fields
 * through its finder, so one of the find methods must have run before any field is used.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyderia.ydt.common.view.ScrollGridView;
import com.soltevio.view.finder.ViewFinder;

public class DockViewFinder implements ViewFinder {

    public TextView selectedTipView;
    public ScrollGridView selectedGridView;

    public TextView selectedTextView;

    public TextView backView;

    public GridView canSelectGridView;

    /**
     * Ids come from getIdentifier in the app's own package, which returns 0 for an unknown name,
     * so a renamed layout id is not caught at compile time.
     */
    @Override
    public void find(Activity view) {
        Activity activity = view;
        selectedTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("selected_tip_view", "id", activity.getPackageName()));
        selectedGridView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("selected_grid_view", "id", activity.getPackageName()));
        selectedTextView = (TextView) activity.findViewById(activity.getResources().getIdentifier("selected_text_view", "id", activity.getPackageName()));
        backView = (TextView) activity.findViewById(activity.getResources().getIdentifier("back_view", "id", activity.getPackageName()));
        canSelectGridView = (GridView) activity.findViewById(activity.getResources().getIdentifier("can_select_grid_view", "id", activity.getPackageName()));
    }

    /**
     * Searches only the subtree of the given view, taking resources and package name from that
     * view's context; each cast throws ClassCastException if the layout holds a different view
     * type under that id.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();
        selectedTipView = (TextView) view.findViewById(context.getResources().getIdentifier("selected_tip_view", "id", context.getPackageName()));
        selectedGridView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("selected_grid_view", "id", context.getPackageName()));
        selectedTextView = (TextView) view.findViewById(context.getResources().getIdentifier("selected_text_view", "id", context.getPackageName()));
        backView = (TextView) view.findViewById(context.getResources().getIdentifier("back_view", "id", context.getPackageName()));
        canSelectGridView = (GridView) view.findViewById(context.getResources().getIdentifier("can_select_grid_view", "id", context.getPackageName()));
    }

}
