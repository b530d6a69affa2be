/*
 * Holds references to the views of a money record list screen: a title, five tab labels, a tab
 * underline view, a LoadListView and a tip text. Each find overload resolves every id by name with
 * getIdentifier, then casts the found view to the field's type. The Activity version searches the
 * whole activity, and the View version searches only under the given view, using that view's
 * Context.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyderia.ydt.common.view.LoadListView;
import com.soltevio.view.finder.ViewFinder;

public class MoneyRecordViewFinder implements ViewFinder {

    public TextView titleView;
    public TextView transportingView;
    public TextView completedView;
    public TextView cancelView;
    public TextView refundingView;
    public TextView refundedView;

    /**
     * Typed as a plain View, so the cast below always succeeds whatever view has this id.
     */
    public View tabLineView;

    /**
     * The cast fails with a ClassCastException if the list_view id belongs to a widget that is not
     * a LoadListView.
     */
    public LoadListView listView;
    public TextView tipView;

    /**
     * Looks up names in the activity's own package. getIdentifier returns 0 for any name it does
     * not find.
     */
    @Override
    public void find(Activity owner) {
        titleView = (TextView) owner.findViewById(owner.getResources().getIdentifier("title_view", "id", owner.getPackageName()));
        transportingView = (TextView) owner.findViewById(owner.getResources().getIdentifier("transporting_view", "id", owner.getPackageName()));
        completedView = (TextView) owner.findViewById(owner.getResources().getIdentifier("completed_view", "id", owner.getPackageName()));
        cancelView = (TextView) owner.findViewById(owner.getResources().getIdentifier("cancel_view", "id", owner.getPackageName()));
        refundingView = (TextView) owner.findViewById(owner.getResources().getIdentifier("refunding_view", "id", owner.getPackageName()));
        refundedView = (TextView) owner.findViewById(owner.getResources().getIdentifier("refunded_view", "id", owner.getPackageName()));
        tabLineView = (View) owner.findViewById(owner.getResources().getIdentifier("tab_line_view", "id", owner.getPackageName()));
        listView = (LoadListView) owner.findViewById(owner.getResources().getIdentifier("list_view", "id", owner.getPackageName()));
        tipView = (TextView) owner.findViewById(owner.getResources().getIdentifier("tip_view", "id", owner.getPackageName()));
    }

    /**
     * Same lookups scoped to owner's subtree, for use when this layout sits inside another view.
     */
    @Override
    public void find(View owner) {
        Context context = owner.getContext();
        titleView = (TextView) owner.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        transportingView = (TextView) owner.findViewById(context.getResources().getIdentifier("transporting_view", "id", context.getPackageName()));
        completedView = (TextView) owner.findViewById(context.getResources().getIdentifier("completed_view", "id", context.getPackageName()));
        cancelView = (TextView) owner.findViewById(context.getResources().getIdentifier("cancel_view", "id", context.getPackageName()));
        refundingView = (TextView) owner.findViewById(context.getResources().getIdentifier("refunding_view", "id", context.getPackageName()));
        refundedView = (TextView) owner.findViewById(context.getResources().getIdentifier("refunded_view", "id", context.getPackageName()));
        tabLineView = (View) owner.findViewById(context.getResources().getIdentifier("tab_line_view", "id", context.getPackageName()));
        listView = (LoadListView) owner.findViewById(context.getResources().getIdentifier("list_view", "id", context.getPackageName()));
        tipView = (TextView) owner.findViewById(context.getResources().getIdentifier("tip_view", "id", context.getPackageName()));
    }
}
