/*
 * Binds the eight widgets of the mileage screen to public fields so callers can use them without
 * looking them up. Each id is resolved from its resource name at runtime through getIdentifier in
 * the app's own package, then found and cast. The two find overloads fill the same fields in the
 * same order, one searching an Activity's window, the other a view's subtree with that view's
 * Context. The fields stay null until one of them runs.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class MileageViewFinder implements ViewFinder {
    /**
     * Filled only by find; each field keeps the last lookup's result, so calling find again
     * rebinds them all.
     */
    public TextView titleView;
    public TextView fromCityView;
    public LinearLayout fromLayout;
    public TextView fromLocationView;
    public TextView toCityView;
    public LinearLayout toLayout;
    public TextView toLocationView;
    public TextView mileageView;

    @Override
    public void find(Activity activity) {
        // A found view of a different class makes the cast throw ClassCastException, so the
        // layout's widget types must match these field types.
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        fromLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("from_layout", "id", activity.getPackageName()));
        fromCityView = (TextView) activity.findViewById(activity.getResources().getIdentifier("from_city_view", "id", activity.getPackageName()));
        fromLocationView = (TextView) activity.findViewById(activity.getResources().getIdentifier("from_location_view", "id", activity.getPackageName()));
        toLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("to_layout", "id", activity.getPackageName()));
        toCityView = (TextView) activity.findViewById(activity.getResources().getIdentifier("to_city_view", "id", activity.getPackageName()));
        toLocationView = (TextView) activity.findViewById(activity.getResources().getIdentifier("to_location_view", "id", activity.getPackageName()));
        mileageView = (TextView) activity.findViewById(activity.getResources().getIdentifier("mileage_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View v) {
        // Only v and its descendants are searched; a widget outside that subtree leaves its field
        // null.
        Context context = v.getContext();
        titleView = (TextView) v.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        fromLayout = (LinearLayout) v.findViewById(context.getResources().getIdentifier("from_layout", "id", context.getPackageName()));
        fromCityView = (TextView) v.findViewById(context.getResources().getIdentifier("from_city_view", "id", context.getPackageName()));
        fromLocationView = (TextView) v.findViewById(context.getResources().getIdentifier("from_location_view", "id", context.getPackageName()));
        toLayout = (LinearLayout) v.findViewById(context.getResources().getIdentifier("to_layout", "id", context.getPackageName()));
        toCityView = (TextView) v.findViewById(context.getResources().getIdentifier("to_city_view", "id", context.getPackageName()));
        toLocationView = (TextView) v.findViewById(context.getResources().getIdentifier("to_location_view", "id", context.getPackageName()));
        mileageView = (TextView) v.findViewById(context.getResources().getIdentifier("mileage_view", "id", context.getPackageName()));
    }
}
