/*
 * Binds the add-route screen's widgets to public fields by looking up each view id by its resource
 * name at runtime. The lookup runs either over an Activity's content or within a given View
 * subtree. AddRouteActivity reads these fields, for example hiding fromTipView and fromGridView
 * while the destination popup is open and showing them again when it closes.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class AddRouteViewFinder implements ViewFinder{

    public TextView titleView;
    public View lineView;
    public RelativeLayout fromTipView;
    public GridView fromGridView;
    public GridView toGridView;
    public TextView keyView;
    public Button okButton;

    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 when no id with that name exists in the package. Each cast
        // throws ClassCastException if the layout uses a different widget type under that id.
        titleView = (TextView)activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        lineView = (View)activity.findViewById(activity.getResources().getIdentifier("line_view", "id", activity.getPackageName()));
        fromTipView = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("from_tip_view", "id", activity.getPackageName()));
        fromGridView = (GridView) activity.findViewById(activity.getResources().getIdentifier("from_grid_view", "id", activity.getPackageName()));
        toGridView = (GridView) activity.findViewById(activity.getResources().getIdentifier("to_grid_view", "id", activity.getPackageName()));
        keyView = (TextView) activity.findViewById(activity.getResources().getIdentifier("key_view", "id", activity.getPackageName()));
        okButton = (Button) activity.findViewById(activity.getResources().getIdentifier("ok_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // Same names and casts as find(Activity), but the search is limited to this view's
        // subtree, and ids are resolved through the view's context.
        Context context = view.getContext();
        titleView = (TextView)view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        lineView = (View)view.findViewById(context.getResources().getIdentifier("line_view", "id", context.getPackageName()));
        fromTipView = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("from_tip_view", "id", context.getPackageName()));
        fromGridView = (GridView) view.findViewById(context.getResources().getIdentifier("from_grid_view", "id", context.getPackageName()));
        toGridView = (GridView) view.findViewById(context.getResources().getIdentifier("to_grid_view", "id", context.getPackageName()));
        keyView = (TextView) view.findViewById(context.getResources().getIdentifier("key_view", "id", context.getPackageName()));
        okButton = (Button) view.findViewById(context.getResources().getIdentifier("ok_button", "id", context.getPackageName()));
    }
}
