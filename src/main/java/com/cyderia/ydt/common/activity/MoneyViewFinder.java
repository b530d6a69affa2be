/*
 * Looks up the views named back_layout, title_view and account_view by resource name at run time
 * and keeps them in public fields for callers to use. One of the two find overloads must run
 * before any field is read, since each field is null until then.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class MoneyViewFinder implements ViewFinder {
    public RelativeLayout backLayout;
    public TextView titleView;

    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 when the package has no id of that name, and a found view of
        // another type makes the cast throw ClassCastException.
        backLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("back_layout", "id", activity.getPackageName()));
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        accountView = (TextView) activity.findViewById(activity.getResources().getIdentifier("account_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // Takes resources and the package name from the view's Context, and searches only beneath
        // that view rather than the whole activity window.
        Context context = view.getContext();
        backLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("back_layout", "id", context.getPackageName()));
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        accountView = (TextView) view.findViewById(context.getResources().getIdentifier("account_view", "id", context.getPackageName()));
    }

    public TextView accountView;
}
