/*
 * Holds direct references to every view the driver-info screen touches, filled by one of two find
 * methods after the layout is inflated. Both look up each view by its resource name through
 * getIdentifier, against an activity or a root view, and cast it to the widget type the activity
 * uses. A field stays null before find runs and also when its name is missing from the layout,
 * since getIdentifier then returns 0 and findViewById finds nothing.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * Fields are public so DriverInfoActivity reads them directly through its finder field; each field
 * matches exactly one id name looked up in find.
 */
public class DriverInfoViewFinder implements ViewFinder {
    public TextView titleView;
    /**
     * Hidden for identity launches together with remarkLayout and invitationButton.
     */
    public RelativeLayout removeLayout;

    public ImageView headView;
    public TextView nameView;
    public ImageView userStateView;
    public TextView userStateTextView;

    public TextView carNoView;
    public TextView carNameView;
    public TextView carLengthView;
    public TextView carLoadView;

    public LinearLayout remarkLayout;
    public TextView remarkView;
    public LinearLayout evaluationLayout;
    /**
     * Hosts the evaluation page; its height is set at runtime by the activity's resize.
     */
    public WebView webView;

    /**
     * Hidden together with evaluationLayout when a record has no driveruni.
     */
    public LinearLayout locationLayout;
    public TextView lastLocTimeView;
    public TextView lastLocView;
    /**
     * A TextView used as a button; shown only when no driver id is known.
     */
    public TextView invitationButton;

    /**
     * Ids are resolved by name at runtime rather than through compiled R constants, so a renamed
     * layout id gives a null field instead of a build error, and a view of the wrong widget type
     * throws ClassCastException at its cast.
     */
    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        removeLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("remove_layout", "id", activity.getPackageName()));
        headView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("head_view", "id", activity.getPackageName()));
        nameView = (TextView) activity.findViewById(activity.getResources().getIdentifier("name_view", "id", activity.getPackageName()));
        userStateView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("user_state_view", "id", activity.getPackageName()));
        userStateTextView = (TextView) activity.findViewById(activity.getResources().getIdentifier("user_state_text_view", "id", activity.getPackageName()));
        carNoView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_no_view", "id", activity.getPackageName()));
        carNameView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_name_view", "id", activity.getPackageName()));
        carLengthView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_length_view", "id", activity.getPackageName()));
        carLoadView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_load_view", "id", activity.getPackageName()));
        remarkLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("remark_layout", "id", activity.getPackageName()));
        remarkView = (TextView) activity.findViewById(activity.getResources().getIdentifier("remark_view", "id", activity.getPackageName()));
        evaluationLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("evaluation_layout", "id", activity.getPackageName()));
        webView = (WebView) activity.findViewById(activity.getResources().getIdentifier("web_view", "id", activity.getPackageName()));
        locationLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("location_layout", "id", activity.getPackageName()));
        lastLocTimeView = (TextView) activity.findViewById(activity.getResources().getIdentifier("last_loc_time_view", "id", activity.getPackageName()));
        lastLocView = (TextView) activity.findViewById(activity.getResources().getIdentifier("last_loc_view", "id", activity.getPackageName()));
        invitationButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("invitation_button", "id", activity.getPackageName()));
    }

    /**
     * The same lookups scoped to a view subtree, taking resources and package name from that
     * view's context, for views that are not in an activity's content.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        removeLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("remove_layout", "id", context.getPackageName()));
        headView = (ImageView) view.findViewById(context.getResources().getIdentifier("head_view", "id", context.getPackageName()));
        nameView = (TextView) view.findViewById(context.getResources().getIdentifier("name_view", "id", context.getPackageName()));
        userStateView = (ImageView) view.findViewById(context.getResources().getIdentifier("user_state_view", "id", context.getPackageName()));
        userStateTextView = (TextView) view.findViewById(context.getResources().getIdentifier("user_state_text_view", "id", context.getPackageName()));
        carNoView = (TextView) view.findViewById(context.getResources().getIdentifier("car_no_view", "id", context.getPackageName()));
        carNameView = (TextView) view.findViewById(context.getResources().getIdentifier("car_name_view", "id", context.getPackageName()));
        carLengthView = (TextView) view.findViewById(context.getResources().getIdentifier("car_length_view", "id", context.getPackageName()));
        carLoadView = (TextView) view.findViewById(context.getResources().getIdentifier("car_load_view", "id", context.getPackageName()));
        remarkLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("remark_layout", "id", context.getPackageName()));
        remarkView = (TextView) view.findViewById(context.getResources().getIdentifier("remark_view", "id", context.getPackageName()));
        evaluationLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("evaluation_layout", "id", context.getPackageName()));
        webView = (WebView) view.findViewById(context.getResources().getIdentifier("web_view", "id", context.getPackageName()));
        locationLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("location_layout", "id", context.getPackageName()));
        lastLocTimeView = (TextView) view.findViewById(context.getResources().getIdentifier("last_loc_time_view", "id", context.getPackageName()));
        lastLocView = (TextView) view.findViewById(context.getResources().getIdentifier("last_loc_view", "id", context.getPackageName()));
        invitationButton = (TextView) view.findViewById(context.getResources().getIdentifier("invitation_button", "id", context.getPackageName()));
    }
}
