/*
 * Holds the cancel-order screen's views: the title, the reason list, the free-text reason field
 * and the refund checkbox. Each one is looked up by its resource name at run time with
 * getIdentifier, not through generated id constants. One overload searches an Activity and the
 * other searches within a View using that view's Context. The fields stay null until one of the
 * find methods has run.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderia.ydt.common.view.ScrollListView;
import com.soltevio.view.finder.ViewFinder;

public class CancelMoneyOrderViewFinder implements ViewFinder {
    public TextView titleView;
    public ScrollListView reasonListView;
    public EditText otherReasonView;
    public CheckBox refundCheckBox;

    /**
     * Names are resolved against the activity's own package, and each result is cast to the
     * field's type.
     */
    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        reasonListView = (ScrollListView) activity.findViewById(activity.getResources().getIdentifier("reason_list_view", "id", activity.getPackageName()));
        otherReasonView = (EditText) activity.findViewById(activity.getResources().getIdentifier("other_reason_view", "id", activity.getPackageName()));
        refundCheckBox = (CheckBox) activity.findViewById(activity.getResources().getIdentifier("refund_check_box", "id", activity.getPackageName()));
    }

    /**
     * The search covers only this view and its children; resources and package name come from the
     * view's Context.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();

        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        reasonListView = (ScrollListView) view.findViewById(context.getResources().getIdentifier("reason_list_view", "id", context.getPackageName()));
        otherReasonView = (EditText) view.findViewById(context.getResources().getIdentifier("other_reason_view", "id", context.getPackageName()));
        refundCheckBox = (CheckBox) view.findViewById(context.getResources().getIdentifier("refund_check_box", "id", context.getPackageName()));
    }
}
