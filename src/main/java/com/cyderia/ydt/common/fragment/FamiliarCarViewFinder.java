/*
 * Resolves the familiar-driver screen's views by resource name at runtime. These are two clickable
 * filter tabs with their text labels, a divider used as the dropdown anchor, and the driver list.
 * find(Activity) searches the activity's content and find(View) a view's subtree, and each call
 * overwrites all six fields.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class FamiliarCarViewFinder implements ViewFinder {
    public RelativeLayout locationLayout;
    public TextView locationView;
    public RelativeLayout keyLayout;
    public TextView keyView;
    /**
     * Kept as a plain View because FamiliarCarFragment uses it only as the anchor for
     * showAsDropDown.
     */
    public View lineView;
    public ListView listView;

    @Override
    public void find(Activity activity) {
        // An unknown name makes getIdentifier return 0, so the lookup finds no view instead of
        // failing at build time; a view of another type fails its cast.
        locationLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("location_layout", "id", activity.getPackageName()));
        locationView = (TextView) activity.findViewById(activity.getResources().getIdentifier("location_view", "id", activity.getPackageName()));
        keyLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("key_layout", "id", activity.getPackageName()));
        keyView = (TextView) activity.findViewById(activity.getResources().getIdentifier("key_view", "id", activity.getPackageName()));
        lineView = (View) activity.findViewById(activity.getResources().getIdentifier("line_view", "id", activity.getPackageName()));
        listView = (ListView) activity.findViewById(activity.getResources().getIdentifier("list_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        Context context = view.getContext();
        // Lookups use the view's own Context for resources and package name.
        locationLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("location_layout", "id", context.getPackageName()));
        locationView = (TextView) view.findViewById(context.getResources().getIdentifier("location_view", "id", context.getPackageName()));
        keyLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("key_layout", "id", context.getPackageName()));
        keyView = (TextView) view.findViewById(context.getResources().getIdentifier("key_view", "id", context.getPackageName()));
        lineView = (View) view.findViewById(context.getResources().getIdentifier("line_view", "id", context.getPackageName()));
        listView = (ListView) view.findViewById(context.getResources().getIdentifier("list_view", "id", context.getPackageName()));
    }
}
