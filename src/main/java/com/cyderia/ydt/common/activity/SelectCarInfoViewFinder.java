/*
 * Holds the views of the vehicle picker layout as public fields so the activity can reach them
 * through its finder. Each field is looked up by resource name at runtime with getIdentifier and
 * then cast to its widget type. One overload searches the activity's content, and the other
 * searches the subtree under a given view. find must run before any field is read, and every field
 * stays null until then.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderia.ydt.common.view.ScrollGridView;
import com.soltevio.view.finder.ViewFinder;

public class SelectCarInfoViewFinder implements ViewFinder {

    public TextView titleView;
    public TextView carLenTipView;
    public ScrollGridView carLenGridView;
    public EditText carLenView;
    public TextView addButton;
    public TextView carNameTipView;
    public ScrollGridView carNameGridView;
    public TextView okButton;

    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 when no id has that name. A renamed id in the layout therefore
        // shows up as a failed lookup at runtime, not a build error.
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        carLenTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_len_tip_view", "id", activity.getPackageName()));
        // The cast must match the widget type declared in the layout, or it throws
        // ClassCastException here.
        carLenGridView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("car_len_grid_view", "id", activity.getPackageName()));
        carLenView = (EditText) activity.findViewById(activity.getResources().getIdentifier("car_len_view", "id", activity.getPackageName()));
        addButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("add_button", "id", activity.getPackageName()));
        carNameTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_name_tip_view", "id", activity.getPackageName()));
        carNameGridView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("car_name_grid_view", "id", activity.getPackageName()));
        okButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("ok_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // Resources and the package name come from the view's context, because this overload has
        // no activity.
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        carLenTipView = (TextView) view.findViewById(context.getResources().getIdentifier("car_len_tip_view", "id", context.getPackageName()));
        carLenGridView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("car_len_grid_view", "id", context.getPackageName()));
        carLenView = (EditText) view.findViewById(context.getResources().getIdentifier("car_len_view", "id", context.getPackageName()));
        addButton = (TextView) view.findViewById(context.getResources().getIdentifier("add_button", "id", context.getPackageName()));
        carNameTipView = (TextView) view.findViewById(context.getResources().getIdentifier("car_name_tip_view", "id", context.getPackageName()));
        carNameGridView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("car_name_grid_view", "id", context.getPackageName()));
        okButton = (TextView) view.findViewById(context.getResources().getIdentifier("ok_button", "id", context.getPackageName()));
    }

}
