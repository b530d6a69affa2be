/*
 * Binds the widgets of the vehicle key picker layout to public fields, looking up each id by its
 * resource name at run time rather than through generated R constants. Both find overloads fill
 * the same nine fields from the same names. One searches from an Activity's window, the other from
 * the subtree under a given View, so a caller uses whichever root it holds. The fields stay null
 * until one of them has run, and KeyWindow reads them through its finder.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderia.ydt.common.view.ScrollGridView;
import com.soltevio.view.finder.ViewFinder;

public class KeyViewFinder implements ViewFinder {
    /**
     * Resolves each name in the activity's own package; each cast throws ClassCastException if the
     * layout gives that id a different widget type.
     */
    @Override
    public void find(Activity activity) {
        carLenTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_len_tip_view", "id", activity.getPackageName()));
        carLenGridView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("car_len_grid_view", "id", activity.getPackageName()));
        carLenView = (EditText) activity.findViewById(activity.getResources().getIdentifier("car_len_view", "id", activity.getPackageName()));
        addButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("add_button", "id", activity.getPackageName()));
        carNameTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_name_tip_view", "id", activity.getPackageName()));
        carNameGridView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("car_name_grid_view", "id", activity.getPackageName()));
        carLoadTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_load_tip_view", "id", activity.getPackageName()));
        carLoadGridView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("car_load_grid_view", "id", activity.getPackageName()));
        okButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("ok_button", "id", activity.getPackageName()));
    }

    /**
     * Same lookup as the Activity overload, but it searches only the given view's subtree and
     * resolves names against the package of that view's context.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();
        carLenTipView = (TextView) view.findViewById(context.getResources().getIdentifier("car_len_tip_view", "id", context.getPackageName()));
        carLenGridView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("car_len_grid_view", "id", context.getPackageName()));
        carLenView = (EditText) view.findViewById(context.getResources().getIdentifier("car_len_view", "id", context.getPackageName()));
        addButton = (TextView) view.findViewById(context.getResources().getIdentifier("add_button", "id", context.getPackageName()));
        carNameTipView = (TextView) view.findViewById(context.getResources().getIdentifier("car_name_tip_view", "id", context.getPackageName()));
        carNameGridView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("car_name_grid_view", "id", context.getPackageName()));
        carLoadTipView = (TextView) view.findViewById(context.getResources().getIdentifier("car_load_tip_view", "id", context.getPackageName()));
        carLoadGridView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("car_load_grid_view", "id", context.getPackageName()));
        okButton = (TextView) view.findViewById(context.getResources().getIdentifier("ok_button", "id", context.getPackageName()));
    }

    /**
     * Each tip label heads the grid after it. As wired in KeyWindow, addButton turns the text in
     * carLenView into a custom length, and okButton ends the selection.
     */
    public TextView carLenTipView;
    public ScrollGridView carLenGridView;
    public EditText carLenView;
    public TextView addButton;
    public TextView carNameTipView;
    public ScrollGridView carNameGridView;
    public TextView carLoadTipView;
    public ScrollGridView carLoadGridView;
    public TextView okButton;
}
