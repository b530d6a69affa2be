/*
 * Binds the nine views of the keyword window, resolving each id from its resource name at runtime
 * rather than from R.id. The two find variants look up the same names with the same casts; one
 * searches an Activity's content and the other a view's subtree, using that view's context for
 * resources. BoxKeyWindow reads these fields after binding: three grids of options, the custom
 * keyword input with its add button, the delete toggle, and the reset and ok buttons.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyderia.ydt.common.view.ScrollGridView;
import com.soltevio.view.finder.ViewFinder;

public class BoxKeyViewFinder implements ViewFinder {
    /**
     * Each field's declared type must match the widget in the layout, or the cast in find throws.
     */
    public ScrollView scrollView;
    /**
     * BoxKeyWindow switches this label between its delete and done texts as delete mode toggles.
     */
    public TextView deleteView;
    public ScrollGridView defineGridView;
    /**
     * Holds the custom keyword typed before the add button is pressed.
     */
    public EditText defineView;
    public TextView addButton;
    public ScrollGridView boxGridView;
    public ScrollGridView dockGridView;
    public TextView resetButton;
    public TextView okButton;

    /**
     * Resources and package name come from the Activity, so the names must exist in this app's own
     * package.
     */
    @Override
    public void find(Activity activity) {

        scrollView = (ScrollView) activity.findViewById(activity.getResources().getIdentifier("scroll_view", "id", activity.getPackageName()));
        deleteView = (TextView) activity.findViewById(activity.getResources().getIdentifier("delete_view", "id", activity.getPackageName()));
        defineGridView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("define_grid_view", "id", activity.getPackageName()));
        defineView = (EditText) activity.findViewById(activity.getResources().getIdentifier("define_view", "id", activity.getPackageName()));
        addButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("add_button", "id", activity.getPackageName()));
        boxGridView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("box_grid_view", "id", activity.getPackageName()));
        dockGridView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("dock_grid_view", "id", activity.getPackageName()));
        resetButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("reset_button", "id", activity.getPackageName()));
        okButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("ok_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {

        // The view's context supplies the Resources, so lookups work with no Activity at hand.
        Context context = view.getContext();

        scrollView = (ScrollView) view.findViewById(context.getResources().getIdentifier("scroll_view", "id", context.getPackageName()));
        deleteView = (TextView) view.findViewById(context.getResources().getIdentifier("delete_view", "id", context.getPackageName()));
        defineGridView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("define_grid_view", "id", context.getPackageName()));
        defineView = (EditText) view.findViewById(context.getResources().getIdentifier("define_view", "id", context.getPackageName()));
        addButton = (TextView) view.findViewById(context.getResources().getIdentifier("add_button", "id", context.getPackageName()));
        boxGridView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("box_grid_view", "id", context.getPackageName()));
        dockGridView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("dock_grid_view", "id", context.getPackageName()));
        resetButton = (TextView) view.findViewById(context.getResources().getIdentifier("reset_button", "id", context.getPackageName()));
        okButton = (TextView) view.findViewById(context.getResources().getIdentifier("ok_button", "id", context.getPackageName()));
    }
}
