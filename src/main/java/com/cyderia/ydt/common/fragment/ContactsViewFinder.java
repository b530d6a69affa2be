/*
 * Looks up the contacts screen's title bar, three TextViews, add button and child container by
 * resource name at runtime, and stores them in public fields for the owning screen to use. Both
 * find overloads fill the same six fields. One searches an Activity's content and the other a
 * given view's subtree, so the overload called last decides what the fields point to.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class ContactsViewFinder implements ViewFinder {
    public RelativeLayout titleLayout;
    public TextView familiarCarView;
    public TextView carView;
    public TextView invitationCarView;
    public RelativeLayout addButton;
    public FrameLayout childContainerLayout;

    @Override
    public void find(Activity activity) {
        titleLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("title_layout", "id", activity.getPackageName()));
        familiarCarView = (TextView) activity.findViewById(activity.getResources().getIdentifier("familiar_car_view", "id", activity.getPackageName()));
        carView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_view", "id", activity.getPackageName()));
        invitationCarView = (TextView) activity.findViewById(activity.getResources().getIdentifier("invitation_car_view", "id", activity.getPackageName()));
        addButton = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("add_button", "id", activity.getPackageName()));
        childContainerLayout = (FrameLayout) activity.findViewById(activity.getResources().getIdentifier("child_container_layout", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // Resources and package name come from the view's own Context, and only the view and its
        // descendants are searched.
        Context context = view.getContext();
        titleLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("title_layout", "id", context.getPackageName()));
        familiarCarView = (TextView) view.findViewById(context.getResources().getIdentifier("familiar_car_view", "id", context.getPackageName()));
        carView = (TextView) view.findViewById(context.getResources().getIdentifier("car_view", "id", context.getPackageName()));
        invitationCarView = (TextView) view.findViewById(context.getResources().getIdentifier("invitation_car_view", "id", context.getPackageName()));
        addButton = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("add_button", "id", context.getPackageName()));
        childContainerLayout = (FrameLayout) view.findViewById(context.getResources().getIdentifier("child_container_layout", "id", context.getPackageName()));
    }
}
