/*
 * Looks up each view id from its resource name with getIdentifier, then casts the found view to
 * the field's type. The two find overloads fill the same three fields: one searches the activity's
 * content, the other searches under a given view.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.soltevio.view.finder.ViewFinder;

/**
 * Binds the driver track screen's title, info and map views by resource name. A name missing from
 * the layout leaves that field null.
 */
public class DriverTrackViewFinder implements ViewFinder {

    public TextView titleView;
    public TextView infoView;
    public MapView mapView;

    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        infoView = (TextView) activity.findViewById(activity.getResources().getIdentifier("info_view", "id", activity.getPackageName()));
        // DriverTrackActivity calls getMap and the lifecycle methods on this field without
        // checking it for null.
        mapView = (MapView) activity.findViewById(activity.getResources().getIdentifier("map_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // The given view's context supplies the resources and package name for the lookup.
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        infoView = (TextView) view.findViewById(context.getResources().getIdentifier("info_view", "id", context.getPackageName()));
        mapView = (MapView) view.findViewById(context.getResources().getIdentifier("map_view", "id", context.getPackageName()));
    }
}
