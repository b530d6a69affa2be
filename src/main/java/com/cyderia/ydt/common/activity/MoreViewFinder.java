/*
 * Looks up the views named title_view and logout_button by resource name and stores them in public
 * fields. Either find overload must run before the fields are read.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class MoreViewFinder implements ViewFinder {
    public TextView titleView;
    public TextView logoutButton;

    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        logoutButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("logout_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        logoutButton = (TextView) view.findViewById(context.getResources().getIdentifier("logout_button", "id", context.getPackageName()));
    }
}
