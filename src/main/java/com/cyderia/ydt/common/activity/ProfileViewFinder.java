/*
 * Holds references to every view of the profile screen and fills them by resolving each ID name at
 * run time through Resources.getIdentifier instead of generated R constants. find(Activity)
 * searches the activity's content, and find(View) searches beneath a given view, taking resources
 * and package name from that view's context. Both fill the same fields from the same names, so an
 * edit to one method has to be repeated in the other. getIdentifier returns 0 for a name absent
 * from the package, and findViewById then yields null, so a renamed layout ID leaves its field
 * null rather than failing here.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * Every field is public and is filled only by one of the two find methods; none holds a value
 * before a find call.
 */
public class ProfileViewFinder implements ViewFinder {

    public TextView titleView;
    /**
     * Located like the others, though ProfileActivity reads only the remaining fields.
     */
    public View lineView;

    /**
     * Target of the rounded Picasso avatar load and of the reload after an upload.
     */
    public ImageView headView;
    public TextView nameView;
    public TextView typeView;

    /**
     * Hidden together with realNameLayout when the user has no real name.
     */
    public View realNameLine;
    public LinearLayout realNameLayout;
    public TextView realNameView;

    /**
     * Shows the site name mapped from user.usersite.
     */
    public TextView registerView;
    /**
     * Receives spanned text whose leading day count is coloured.
     */
    public TextView daysView;
    public TextView limitView;
    public TextView mobileView;
    public TextView phoneView;

    /**
     * Owner section; companyView and addressView are filled by the asynchronous owner info reply.
     */
    public LinearLayout consignorLayout;
    public TextView companyView;
    public TextView addressView;

    /**
     * Vehicle section; the three car views below are written only for authenticated users.
     */
    public LinearLayout driverLayout;
    public TextView carNumberView;
    public TextView carInfoView;
    public TextView carLoadView;

    /**
     * Each name is looked up under type "id" in the app's own package, one run-time lookup per
     * field.
     */
    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        lineView = activity.findViewById(activity.getResources().getIdentifier("line_view", "id", activity.getPackageName()));

        // Each cast has to match the class in the layout; an ImageView found under another class
        // name would throw ClassCastException here.
        headView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("head_view", "id", activity.getPackageName()));
        nameView = (TextView) activity.findViewById(activity.getResources().getIdentifier("name_view", "id", activity.getPackageName()));
        typeView = (TextView) activity.findViewById(activity.getResources().getIdentifier("type_view", "id", activity.getPackageName()));

        realNameLine = activity.findViewById(activity.getResources().getIdentifier("real_name_line", "id", activity.getPackageName()));
        // realNameLayout, consignorLayout and driverLayout have to be LinearLayout or a subclass
        // of it, or the cast fails.
        realNameLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("real_name_layout", "id", activity.getPackageName()));
        realNameView = (TextView)activity.findViewById(activity.getResources().getIdentifier("real_name_view", "id", activity.getPackageName()));

        registerView = (TextView) activity.findViewById(activity.getResources().getIdentifier("register_view", "id", activity.getPackageName()));
        daysView = (TextView) activity.findViewById(activity.getResources().getIdentifier("days_view", "id", activity.getPackageName()));
        limitView = (TextView) activity.findViewById(activity.getResources().getIdentifier("limit_view", "id", activity.getPackageName()));
        mobileView = (TextView) activity.findViewById(activity.getResources().getIdentifier("mobile_view", "id", activity.getPackageName()));
        phoneView = (TextView) activity.findViewById(activity.getResources().getIdentifier("phone_view", "id", activity.getPackageName()));

        consignorLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("consignor_layout", "id", activity.getPackageName()));
        companyView = (TextView) activity.findViewById(activity.getResources().getIdentifier("company_view", "id", activity.getPackageName()));
        addressView = (TextView) activity.findViewById(activity.getResources().getIdentifier("address_view", "id", activity.getPackageName()));

        driverLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("driver_layout", "id", activity.getPackageName()));
        carNumberView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_number_view", "id", activity.getPackageName()));
        carInfoView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_info_view", "id", activity.getPackageName()));
        carLoadView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_load_view", "id", activity.getPackageName()));
    }

    /**
     * Same lookups as find(Activity), but only views inside the given View, named activity here,
     * can be found.
     */
    @Override
    public void find(View activity) {
        // Resources and package name come from the view's context, so the lookup resolves names in
        // the package of whatever context inflated the view.
        Context context = activity.getContext();

        titleView = (TextView) activity.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        lineView = activity.findViewById(context.getResources().getIdentifier("line_view", "id", context.getPackageName()));

        headView = (ImageView) activity.findViewById(context.getResources().getIdentifier("head_view", "id", context.getPackageName()));
        nameView = (TextView) activity.findViewById(context.getResources().getIdentifier("name_view", "id", context.getPackageName()));
        typeView = (TextView) activity.findViewById(context.getResources().getIdentifier("type_view", "id", context.getPackageName()));

        realNameLine = activity.findViewById(context.getResources().getIdentifier("real_name_line", "id", context.getPackageName()));
        realNameLayout = (LinearLayout) activity.findViewById(context.getResources().getIdentifier("real_name_layout", "id", context.getPackageName()));
        realNameView = (TextView)activity.findViewById(context.getResources().getIdentifier("real_name_view", "id", context.getPackageName()));

        registerView = (TextView) activity.findViewById(context.getResources().getIdentifier("register_view", "id", context.getPackageName()));
        daysView = (TextView) activity.findViewById(context.getResources().getIdentifier("days_view", "id", context.getPackageName()));
        limitView = (TextView) activity.findViewById(context.getResources().getIdentifier("limit_view", "id", context.getPackageName()));
        mobileView = (TextView) activity.findViewById(context.getResources().getIdentifier("mobile_view", "id", context.getPackageName()));
        phoneView = (TextView) activity.findViewById(context.getResources().getIdentifier("phone_view", "id", context.getPackageName()));

        // The owner and vehicle groups keep the same order and casts as in find(Activity).
        consignorLayout = (LinearLayout) activity.findViewById(context.getResources().getIdentifier("consignor_layout", "id", context.getPackageName()));
        companyView = (TextView) activity.findViewById(context.getResources().getIdentifier("company_view", "id", context.getPackageName()));
        addressView = (TextView) activity.findViewById(context.getResources().getIdentifier("address_view", "id", context.getPackageName()));

        driverLayout = (LinearLayout) activity.findViewById(context.getResources().getIdentifier("driver_layout", "id", context.getPackageName()));
        carNumberView = (TextView) activity.findViewById(context.getResources().getIdentifier("car_number_view", "id", context.getPackageName()));
        carInfoView = (TextView) activity.findViewById(context.getResources().getIdentifier("car_info_view", "id", context.getPackageName()));
        carLoadView = (TextView) activity.findViewById(context.getResources().getIdentifier("car_load_view", "id", context.getPackageName()));
    }
}
