/*
 * Holds the views of the published-history layout, finding each one by its resource name at
 * runtime through getIdentifier. Both find overloads fill the same eight fields, one searching an
 * Activity and one searching an inflated View. PublishedFragment reads the fields through its
 * finder.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class PublishedViewFinder implements ViewFinder {
    public RelativeLayout fromLayout;
    public TextView fromView;
    public RelativeLayout toLayout;
    public TextView toView;
    public RelativeLayout keyLayout;
    public TextView keyView;
    /**
     * Anchor view under which the from, to and key drop-down windows are shown.
     */
    public View lineView;
    public ListView listView;

    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 when no id resource has that name; findViewById then returns
        // null, so a renamed layout id leaves the field null with no error here.
        fromLayout = ((RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("from_layout", "id", activity.getPackageName())));
        fromView = ((TextView) activity.findViewById(activity.getResources().getIdentifier("from_view", "id", activity.getPackageName())));
        toLayout = ((RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("to_layout", "id", activity.getPackageName())));
        toView = ((TextView) activity.findViewById(activity.getResources().getIdentifier("to_view", "id", activity.getPackageName())));
        keyLayout = ((RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("key_layout", "id", activity.getPackageName())));
        keyView = ((TextView) activity.findViewById(activity.getResources().getIdentifier("key_view", "id", activity.getPackageName())));
        lineView = activity.findViewById(activity.getResources().getIdentifier("line_view", "id", activity.getPackageName()));
        listView = ((ListView) activity.findViewById(activity.getResources().getIdentifier("list_view", "id", activity.getPackageName())));
    }

    @Override
    public void find(View view) {
        // The view's context supplies the resources and package name, and the search covers only
        // this view's subtree.
        Context context = view.getContext();
        fromLayout = ((RelativeLayout) view.findViewById(context.getResources().getIdentifier("from_layout", "id", context.getPackageName())));
        fromView = ((TextView) view.findViewById(context.getResources().getIdentifier("from_view", "id", context.getPackageName())));
        toLayout = ((RelativeLayout) view.findViewById(context.getResources().getIdentifier("to_layout", "id", context.getPackageName())));
        toView = ((TextView) view.findViewById(context.getResources().getIdentifier("to_view", "id", context.getPackageName())));
        keyLayout = ((RelativeLayout) view.findViewById(context.getResources().getIdentifier("key_layout", "id", context.getPackageName())));
        keyView = ((TextView) view.findViewById(context.getResources().getIdentifier("key_view", "id", context.getPackageName())));
        lineView = view.findViewById(context.getResources().getIdentifier("line_view", "id", context.getPackageName()));
        listView = ((ListView) view.findViewById(context.getResources().getIdentifier("list_view", "id", context.getPackageName())));
    }
}
