package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * Binds the two views the recharge screen uses by resolving their ids from resource names with
 * getIdentifier at run time. Both find overloads do the same lookup, one against an Activity and
 * one against a View subtree using that view's context.
 */
public class RechargeViewFinder implements ViewFinder {
    public TextView titleView;
    public EditText moneyView;

    @Override
    public void find(Activity activity) {
        titleView = activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        moneyView = activity.findViewById(activity.getResources().getIdentifier("money_view", "id", activity.getPackageName()));
    }

    /**
     * A name with no matching resource makes getIdentifier return 0, so the lookup depends on the
     * layout defining title_view and money_view.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();
        titleView = view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        moneyView = view.findViewById(context.getResources().getIdentifier("money_view", "id", context.getPackageName()));
    }
}
