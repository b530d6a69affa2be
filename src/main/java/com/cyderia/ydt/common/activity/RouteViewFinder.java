/*
 * Holds the route screen's title, line and map views, each found by its resource name through
 * getIdentifier in the host package. One method searches an activity and the other a view's
 * subtree, and each call overwrites all three fields.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.soltevio.view.finder.ViewFinder;

public class RouteViewFinder implements ViewFinder {

    public TextView titleView;
    /**
     * Kept as a plain View, so no cast is applied and a view of any type with this id fits.
     */
    public View lineView;
    public MapView mapView;

    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        lineView = activity.findViewById(activity.getResources().getIdentifier("line_view", "id", activity.getPackageName()));
        mapView = (MapView) activity.findViewById(activity.getResources().getIdentifier("map_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        lineView = view.findViewById(context.getResources().getIdentifier("line_view", "id", context.getPackageName()));
        mapView = (MapView) view.findViewById(context.getResources().getIdentifier("map_view", "id", context.getPackageName()));
    }
}
