/*
 * Holds references to every view on the listing detail screen and looks them up by resource name
 * at run time instead of through generated id constants. Both find methods resolve the same set of
 * names: one searches an activity's content, the other searches under a given root view, using
 * that view's context for the resources and package name. All fields stay null until one of the
 * find methods has run, and each lookup is cast to the type its field declares, so the layout must
 * use matching widget types.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * Each public field is read directly by the activity after a find call; no getters or checks stand
 * between them.
 */
public class MessageViewFinder implements ViewFinder {

    /**
     * Route text fields: title, start and end places, distance, content and publish time.
     */
    public TextView titleView;
    public TextView fromView;
    public TextView toView;
    public LinearLayout checkRouteLayout;
    public TextView distanceView;
    public TextView contentView;
    public TextView timeView;
    /**
     * List of the sender's phone numbers; its height is capped in code by the activity after rows
     * are added.
     */
    public ListView telListView;
    /**
     * Shows the server error text; hidden once the message loads.
     */
    public TextView errorView;

    /**
     * Block with the sender's avatar, name, verification badges and daily message count, made
     * visible only after the message loads.
     */
    public LinearLayout userLayout;
    public ImageView headView;
    public TextView nameView;
    /**
     * The verified badge is an image while the unverified badge is text, so the two casts differ.
     */
    public ImageView userCheckedView;
    public TextView userUncheckedView;
    public TextView numberView;
    public TextView realNameView;
    public TextView addressView;
    /**
     * Declared as a TextView although it acts as the pay button, so the layout element must be a
     * TextView or a subclass.
     */
    public TextView payButton;

    @Override
    public void find(Activity activity) {
        // getIdentifier turns the name into an id from this app's package, returning 0 for a name
        // the package does not define; a widget of another type under a known name makes the cast
        // throw ClassCastException.
        this.titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        this.fromView = (TextView) activity.findViewById(activity.getResources().getIdentifier("from_view", "id", activity.getPackageName()));
        this.toView = (TextView) activity.findViewById(activity.getResources().getIdentifier("to_view", "id", activity.getPackageName()));
        this.checkRouteLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("check_route_layout", "id", activity.getPackageName()));
        this.distanceView = (TextView) activity.findViewById(activity.getResources().getIdentifier("distance_view", "id", activity.getPackageName()));
        this.contentView = (TextView) activity.findViewById(activity.getResources().getIdentifier("content_view", "id", activity.getPackageName()));
        this.timeView = (TextView) activity.findViewById(activity.getResources().getIdentifier("time_view", "id", activity.getPackageName()));
        this.telListView = (ListView) activity.findViewById(activity.getResources().getIdentifier("tel_list_view", "id", activity.getPackageName()));
        this.errorView = (TextView) activity.findViewById(activity.getResources().getIdentifier("error_view", "id", activity.getPackageName()));

        // The user block's children are looked up separately, so each still needs its own id in
        // the layout.
        this.userLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("user_layout", "id", activity.getPackageName()));
        this.headView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("head_view", "id", activity.getPackageName()));
        this.nameView = (TextView) activity.findViewById(activity.getResources().getIdentifier("name_view", "id", activity.getPackageName()));
        this.userCheckedView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("user_checked_view", "id", activity.getPackageName()));
        this.userUncheckedView = (TextView) activity.findViewById(activity.getResources().getIdentifier("user_unchecked_view", "id", activity.getPackageName()));
        this.numberView = (TextView) activity.findViewById(activity.getResources().getIdentifier("number_view", "id", activity.getPackageName()));

        // Name and address lines are filled by the activity's user-info request.
        this.realNameView = (TextView) activity.findViewById(activity.getResources().getIdentifier("real_name_view", "id", activity.getPackageName()));
        this.addressView = (TextView) activity.findViewById(activity.getResources().getIdentifier("address_view", "id", activity.getPackageName()));

        // Looked up last, but order does not matter because each lookup is independent.
        this.payButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("pay_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // A view has no package of its own, so its context supplies the resources and package name
        // for the lookups.
        Context context = view.getContext();
        // Searches only under the given view, so views outside it come back null even if the name
        // exists.
        this.titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        this.fromView = (TextView) view.findViewById(context.getResources().getIdentifier("from_view", "id", context.getPackageName()));
        this.toView = (TextView) view.findViewById(context.getResources().getIdentifier("to_view", "id", context.getPackageName()));
        this.checkRouteLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("check_route_layout", "id", context.getPackageName()));
        this.distanceView = (TextView) view.findViewById(context.getResources().getIdentifier("distance_view", "id", context.getPackageName()));
        this.contentView = (TextView) view.findViewById(context.getResources().getIdentifier("content_view", "id", context.getPackageName()));
        this.timeView = (TextView) view.findViewById(context.getResources().getIdentifier("time_view", "id", context.getPackageName()));
        this.telListView = (ListView) view.findViewById(context.getResources().getIdentifier("tel_list_view", "id", context.getPackageName()));
        this.errorView = (TextView) view.findViewById(context.getResources().getIdentifier("error_view", "id", context.getPackageName()));

        this.userLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("user_layout", "id", context.getPackageName()));
        this.headView = (ImageView) view.findViewById(context.getResources().getIdentifier("head_view", "id", context.getPackageName()));
        this.nameView = (TextView) view.findViewById(context.getResources().getIdentifier("name_view", "id", context.getPackageName()));
        this.userCheckedView = (ImageView) view.findViewById(context.getResources().getIdentifier("user_checked_view", "id", context.getPackageName()));
        this.userUncheckedView = (TextView) view.findViewById(context.getResources().getIdentifier("user_unchecked_view", "id", context.getPackageName()));
        this.numberView = (TextView) view.findViewById(context.getResources().getIdentifier("number_view", "id", context.getPackageName()));

        this.realNameView = (TextView) view.findViewById(context.getResources().getIdentifier("real_name_view", "id", context.getPackageName()));
        this.addressView = (TextView) view.findViewById(context.getResources().getIdentifier("address_view", "id", context.getPackageName()));

        this.payButton = (TextView) view.findViewById(context.getResources().getIdentifier("pay_button", "id", context.getPackageName()));
    }
}
