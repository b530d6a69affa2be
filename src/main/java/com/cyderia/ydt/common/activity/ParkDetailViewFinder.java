/*
 * Binds the six text views of the park detail screen by resolving each id name at run time with
 * getIdentifier in the host package and then calling findViewById. The two find overloads perform
 * the same lookups, one across an Activity's hierarchy and one inside a given View using that
 * view's Context. ParkDetailActivity reads these fields to set the title and the loaded company,
 * park, address, route and description text.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class ParkDetailViewFinder implements ViewFinder {

    public TextView titleView;
    public TextView companyView;
    public TextView parkView;
    public TextView addressView;
    public TextView routerView;
    public TextView describeView;

    @Override
    public void find(Activity activity) {
        // Each lookup resolves the name against the activity's own package, so the layout must
        // define an id with exactly this name.
        titleView = activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        companyView = activity.findViewById(activity.getResources().getIdentifier("company_view", "id", activity.getPackageName()));
        parkView = activity.findViewById(activity.getResources().getIdentifier("park_view", "id", activity.getPackageName()));
        addressView = activity.findViewById(activity.getResources().getIdentifier("address_view", "id", activity.getPackageName()));
        routerView = activity.findViewById(activity.getResources().getIdentifier("router_view", "id", activity.getPackageName()));
        describeView = activity.findViewById(activity.getResources().getIdentifier("describe_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // The Context is taken from the view so names resolve in the same package, but only views
        // inside this subtree are found.
        Context context = view.getContext();
        titleView = view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        companyView = view.findViewById(context.getResources().getIdentifier("company_view", "id", context.getPackageName()));
        parkView = view.findViewById(context.getResources().getIdentifier("park_view", "id", context.getPackageName()));
        addressView = view.findViewById(context.getResources().getIdentifier("address_view", "id", context.getPackageName()));
        routerView = view.findViewById(context.getResources().getIdentifier("router_view", "id", context.getPackageName()));
        describeView = view.findViewById(context.getResources().getIdentifier("describe_view", "id", context.getPackageName()));
    }

}
