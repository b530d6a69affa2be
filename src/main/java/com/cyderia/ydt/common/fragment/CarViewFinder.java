/*
 * Finds CarFragment's six views by resource name, resolving each id at run time with getIdentifier
 * against the context's package. It searches either an activity's content or an inflated layout,
 * and both overloads fill the same fields the same way.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.ydt.common.view.LoadListView;
import com.soltevio.view.finder.ViewFinder;

public class CarViewFinder implements ViewFinder {

    /**
     * Tab that opens the location dropdown; CarFragment stores it as tabs[0].
     */
    public RelativeLayout locationLayout;
    /**
     * Label that shows the chosen location or its placeholder.
     */
    public TextView locationView;
    /**
     * Tab that opens the length and load dropdown, stored as tabs[1].
     */
    public RelativeLayout keyLayout;
    public TextView keyView;
    /**
     * Anchor below which both dropdown windows are shown.
     */
    public View lineView;
    /**
     * Typed as LoadListView because CarFragment uses its load listener and loading state; the
     * generic findViewById casts on assignment, so the layout's view must be of that type.
     */
    public LoadListView listView;

    @Override
    public void find(Activity activity) {
        locationLayout = activity.findViewById(activity.getResources()
                .getIdentifier("location_layout", "id", activity.getPackageName
                        ()));
        locationView = activity.findViewById(activity.getResources()
                .getIdentifier("location_view", "id", activity.getPackageName
                        ()));
        keyLayout = activity.findViewById(activity.getResources()
                .getIdentifier("key_layout", "id", activity.getPackageName()));
        keyView = activity.findViewById(activity.getResources()
                .getIdentifier("key_view", "id", activity.getPackageName()));
        lineView = activity.findViewById(activity.getResources()
                .getIdentifier("line_view", "id", activity.getPackageName()));
        listView = activity.findViewById(activity.getResources()
                .getIdentifier("list_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // The base fragment calls this overload on the layout it has just inflated.
        Context context = view.getContext();
        locationLayout = view.findViewById(context.getResources()
                .getIdentifier("location_layout", "id", context.getPackageName
                        ()));
        locationView = view.findViewById(context.getResources()
                .getIdentifier("location_view", "id", context.getPackageName
                        ()));
        keyLayout = view.findViewById(context.getResources()
                .getIdentifier("key_layout", "id", context.getPackageName()));
        keyView = view.findViewById(context.getResources()
                .getIdentifier("key_view", "id", context.getPackageName()));
        lineView = view.findViewById(context.getResources()
                .getIdentifier("line_view", "id", context.getPackageName()));
        listView = view.findViewById(context.getResources()
                .getIdentifier("list_view", "id", context.getPackageName()));
    }

}
