/*
 * Binds the message detail screen's views by looking up each id by name at run time with
 * getIdentifier against the package's resources, then findViewById. One overload searches an
 * Activity and the other a View's subtree, using that view's context for resources. The activity
 * reads these public fields after binding, so each name here must match an id in the layout.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyderia.ydt.common.view.LoadListView;
import com.soltevio.view.finder.ViewFinder;

public class PublishVisitedViewFinder implements ViewFinder {

    public TextView titleView;

    public TextView fromView;
    public TextView toView;
    public TextView timeView;
    public TextView contentView;

    /**
     * The selected state of these two views marks which tab is current.
     */
    public TextView visitedTipView;
    public TextView recommendTipView;

    /**
     * Kept as a plain View; the activity casts its layout params to LinearLayout.LayoutParams, so
     * its parent must be a LinearLayout.
     */
    public View tabLineView;

    /**
     * The two tab lists; the activity keeps only one of them visible at a time.
     */
    public LoadListView visitedListView;
    public LoadListView recommendListView;

    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 for an unknown name, and findViewById then finds no view, so a
        // missing id leaves the field null instead of failing here.
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));

        fromView = (TextView) activity.findViewById(activity.getResources().getIdentifier("from_view", "id", activity.getPackageName()));
        toView = (TextView) activity.findViewById(activity.getResources().getIdentifier("to_view", "id", activity.getPackageName()));
        timeView = (TextView) activity.findViewById(activity.getResources().getIdentifier("time_view", "id", activity.getPackageName()));
        contentView = (TextView) activity.findViewById(activity.getResources().getIdentifier("content_view", "id", activity.getPackageName()));

        visitedTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("visited_tip_view", "id", activity.getPackageName()));
        recommendTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("recommend_tip_view", "id", activity.getPackageName()));

        tabLineView = activity.findViewById(activity.getResources().getIdentifier("tab_line_view", "id", activity.getPackageName()));

        visitedListView = (LoadListView) activity.findViewById(activity.getResources().getIdentifier("visited_list_view", "id", activity.getPackageName()));
        recommendListView = (LoadListView) activity.findViewById(activity.getResources().getIdentifier("recommend_list_view", "id", activity.getPackageName()));

    }

    @Override
    public void find(View activity) {
        Context context = activity.getContext();
        titleView = (TextView) activity.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));

        fromView = (TextView) activity.findViewById(context.getResources().getIdentifier("from_view", "id", context.getPackageName()));
        toView = (TextView) activity.findViewById(context.getResources().getIdentifier("to_view", "id", context.getPackageName()));
        timeView = (TextView) activity.findViewById(context.getResources().getIdentifier("time_view", "id", context.getPackageName()));
        contentView = (TextView) activity.findViewById(context.getResources().getIdentifier("content_view", "id", context.getPackageName()));

        visitedTipView = (TextView) activity.findViewById(context.getResources().getIdentifier("visited_tip_view", "id", context.getPackageName()));
        recommendTipView = (TextView) activity.findViewById(context.getResources().getIdentifier("recommend_tip_view", "id", context.getPackageName()));

        tabLineView = activity.findViewById(context.getResources().getIdentifier("tab_line_view", "id", context.getPackageName()));

        visitedListView = (LoadListView) activity.findViewById(context.getResources().getIdentifier("visited_list_view", "id", context.getPackageName()));
        recommendListView = (LoadListView) activity.findViewById(context.getResources().getIdentifier("recommend_list_view", "id", context.getPackageName()));

    }
}
