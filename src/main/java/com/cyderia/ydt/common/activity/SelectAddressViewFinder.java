/*
 * Holds the address screen's title, search box and sectioned list, each found by its resource name
 * through getIdentifier in the host package. The activity form searches the whole window and the
 * view form only the given subtree; each call replaces all three fields.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderia.ydt.common.view.SectionListView;
import com.soltevio.view.finder.ViewFinder;

public class SelectAddressViewFinder implements ViewFinder {

    public TextView titleView;
    public EditText searchView;
    /**
     * Must be a SectionListView in the layout, otherwise the cast throws ClassCastException.
     */
    public SectionListView filterView;

    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        searchView = (EditText) activity.findViewById(activity.getResources().getIdentifier("search_view", "id", activity.getPackageName()));
        filterView = (SectionListView) activity.findViewById(activity.getResources().getIdentifier("filter_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        searchView = (EditText) view.findViewById(context.getResources().getIdentifier("search_view", "id", context.getPackageName()));
        filterView = (SectionListView) view.findViewById(context.getResources().getIdentifier("filter_view", "id", context.getPackageName()));
    }
}
