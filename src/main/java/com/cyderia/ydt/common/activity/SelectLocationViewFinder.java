/*
 * Holds the views of the location picker layout and looks them up by resource name at runtime with
 * getIdentifier, so the lookup does not depend on compiled R.id constants. The fields stay null
 * until one of the find methods has run; SelectLocationActivity then reads them through its
 * finder.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class SelectLocationViewFinder implements ViewFinder {
    public TextView titleView;
    public EditText searchView;
    public ListView provinceView;
    public ListView cityView;
    public ListView countyView;
    public ListView filterView;

    /**
     * Searches the activity's view hierarchy and resolves each name against the activity's own
     * package.
     */
    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        searchView = (EditText) activity.findViewById(activity.getResources().getIdentifier("search_view", "id", activity.getPackageName()));
        provinceView = (ListView) activity.findViewById(activity.getResources().getIdentifier("province_view", "id", activity.getPackageName()));
        cityView = (ListView) activity.findViewById(activity.getResources().getIdentifier("city_view", "id", activity.getPackageName()));
        countyView = (ListView) activity.findViewById(activity.getResources().getIdentifier("county_view", "id", activity.getPackageName()));
        filterView = (ListView) activity.findViewById(activity.getResources().getIdentifier("filter_view", "id", activity.getPackageName()));
    }

    /**
     * Performs the same lookups within a single view subtree, taking resources and package name
     * from the view's context; a view missing under this root leaves its field null.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        searchView = (EditText) view.findViewById(context.getResources().getIdentifier("search_view", "id", context.getPackageName()));
        provinceView = (ListView) view.findViewById(context.getResources().getIdentifier("province_view", "id", context.getPackageName()));
        cityView = (ListView) view.findViewById(context.getResources().getIdentifier("city_view", "id", context.getPackageName()));
        countyView = (ListView) view.findViewById(context.getResources().getIdentifier("county_view", "id", context.getPackageName()));
        filterView = (ListView) view.findViewById(context.getResources().getIdentifier("filter_view", "id", context.getPackageName()));
    }
}
