/*
 * Holds references to the views of one screen layout, so callers can reach them as typed public
 * fields instead of repeating lookups. Each of the two find methods fills every field from the
 * same set of resource names: one searches an Activity's content, the other searches below a given
 * root View. Each id is resolved by name at run time through getIdentifier in the app's own
 * package rather than through compiled constants, so a field only matches if the layout declares
 * that exact name. Fields stay null until a find method has run, and a later call overwrites all
 * of them.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.ydt.common.view.BaseScrollView;
import com.cyderia.ydt.common.view.ScrollGridView;
import com.soltevio.view.finder.ViewFinder;

/**
 * Fields are public and mutable, so after find any caller can read or replace them, and nothing
 * here checks that a field was actually found.
 */
public class MeViewFinder implements ViewFinder {
    /**
     * Typed as the app's BaseScrollView, so the view named scroll_view must be that class or a
     * subclass, or the cast in find throws ClassCastException.
     */
    public BaseScrollView scrollView;

    /**
     * Each field below is looked up under the matching snake_case name, e.g. typeNameView under
     * type_name_view; renaming a field does not change the name it is looked up by.
     */
    public LinearLayout profileLayout;
    public ImageView headView;
    public TextView nameView;
    public TextView authView;
    public LinearLayout authLayout;
    public ImageView shipperIcon;
    public TextView typeNameView;
    public TextView dayView;
    public TextView vipView;
    public LinearLayout moneyLayout;

    /**
     * Both grids are cast to ScrollGridView, so the layout must use that class for order_view and
     * service_view.
     */
    public ScrollGridView orderView;
    public ScrollGridView serviceView;

    public LinearLayout locationLayout;
    public TextView locationView;
    public LinearLayout versionLayout;
    public TextView versionView;
    public LinearLayout fontSizeLayout;
    public TextView fontSizeView;
    public LinearLayout suggestLayout;
    public LinearLayout useHelpLayout;
    public LinearLayout moreLayout;

    /**
     * Declared as plain View, so any widget type may carry the background_view id.
     */
    public View backgroundView;
    public RelativeLayout titleLayout;

    public TextView titleView;
    public TextView profileButton;

    @Override
    public void find(Activity activity) {

        // If the layout has no view with this name, findViewById returns null and the field holds
        // null instead of throwing, so a missing view only shows up later when the field is used;
        // a view of another class than the cast throws ClassCastException here.
        scrollView = (BaseScrollView) activity.findViewById(activity.getResources().getIdentifier("scroll_view", "id", activity.getPackageName()));
        profileLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("profile_layout", "id", activity.getPackageName()));
        headView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("head_view", "id", activity.getPackageName()));
        nameView = (TextView) activity.findViewById(activity.getResources().getIdentifier("name_view", "id", activity.getPackageName()));
        authView = (TextView) activity.findViewById(activity.getResources().getIdentifier("auth_view", "id", activity.getPackageName()));
        authLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("auth_layout", "id", activity.getPackageName()));
        shipperIcon = (ImageView) activity.findViewById(activity.getResources().getIdentifier("shipper_icon", "id", activity.getPackageName()));
        typeNameView = (TextView) activity.findViewById(activity.getResources().getIdentifier("type_name_view", "id", activity.getPackageName()));
        dayView = (TextView) activity.findViewById(activity.getResources().getIdentifier("day_view", "id", activity.getPackageName()));
        vipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("vip_view", "id", activity.getPackageName()));
        moneyLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("money_layout", "id", activity.getPackageName()));
        orderView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("order_view", "id", activity.getPackageName()));
        serviceView = (ScrollGridView) activity.findViewById(activity.getResources().getIdentifier("service_view", "id", activity.getPackageName()));
        locationLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("location_layout", "id", activity.getPackageName()));
        locationView = (TextView) activity.findViewById(activity.getResources().getIdentifier("location_view", "id", activity.getPackageName()));
        versionLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("version_layout", "id", activity.getPackageName()));
        versionView = (TextView) activity.findViewById(activity.getResources().getIdentifier("version_view", "id", activity.getPackageName()));
        fontSizeLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("font_size_layout", "id", activity.getPackageName()));
        fontSizeView = (TextView) activity.findViewById(activity.getResources().getIdentifier("font_size_view", "id", activity.getPackageName()));
        suggestLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("suggest_layout", "id", activity.getPackageName()));
        useHelpLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("use_help_layout", "id", activity.getPackageName()));
        moreLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("more_layout", "id", activity.getPackageName()));
        // The cast to View changes nothing, since findViewById already returns View.
        backgroundView = (View) activity.findViewById(activity.getResources().getIdentifier("background_view", "id", activity.getPackageName()));

        // Title views are resolved after the rest, but order does not matter: each lookup is
        // independent and writes only its own field.
        titleLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("title_layout", "id", activity.getPackageName()));
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        profileButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("profile_button", "id", activity.getPackageName()));
    }

    /**
     * Same lookups as find(Activity), but scoped to the subtree of view, as for a fragment's
     * inflated root; views outside that subtree come back null.
     */
    @Override
    public void find(View view) {
        // Resources and package name come from the view's context, which supplies the same lookup
        // the Activity variant gets from the Activity itself.
        Context context = view.getContext();

        // Each name here must stay in step with the find(Activity) list above; a name changed in
        // only one method makes the two paths fill different views.
        scrollView = (BaseScrollView) view.findViewById(context.getResources().getIdentifier("scroll_view", "id", context.getPackageName()));
        profileLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("profile_layout", "id", context.getPackageName()));
        headView = (ImageView) view.findViewById(context.getResources().getIdentifier("head_view", "id", context.getPackageName()));
        nameView = (TextView) view.findViewById(context.getResources().getIdentifier("name_view", "id", context.getPackageName()));
        authView = (TextView) view.findViewById(context.getResources().getIdentifier("auth_view", "id", context.getPackageName()));
        authLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("auth_layout", "id", context.getPackageName()));
        shipperIcon = (ImageView) view.findViewById(context.getResources().getIdentifier("shipper_icon", "id", context.getPackageName()));
        typeNameView = (TextView) view.findViewById(context.getResources().getIdentifier("type_name_view", "id", context.getPackageName()));
        dayView = (TextView) view.findViewById(context.getResources().getIdentifier("day_view", "id", context.getPackageName()));
        vipView = (TextView) view.findViewById(context.getResources().getIdentifier("vip_view", "id", context.getPackageName()));
        moneyLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("money_layout", "id", context.getPackageName()));
        orderView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("order_view", "id", context.getPackageName()));
        serviceView = (ScrollGridView) view.findViewById(context.getResources().getIdentifier("service_view", "id", context.getPackageName()));
        locationLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("location_layout", "id", context.getPackageName()));
        locationView = (TextView) view.findViewById(context.getResources().getIdentifier("location_view", "id", context.getPackageName()));
        versionLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("version_layout", "id", context.getPackageName()));
        versionView = (TextView) view.findViewById(context.getResources().getIdentifier("version_view", "id", context.getPackageName()));
        fontSizeLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("font_size_layout", "id", context.getPackageName()));
        fontSizeView = (TextView) view.findViewById(context.getResources().getIdentifier("font_size_view", "id", context.getPackageName()));
        suggestLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("suggest_layout", "id", context.getPackageName()));
        useHelpLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("use_help_layout", "id", context.getPackageName()));
        moreLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("more_layout", "id", context.getPackageName()));
        // background_view, like the title views, is resolved only within the given root; if it
        // sits in the hosting activity's layout instead, it stays null on this path.
        backgroundView = (View) view.findViewById(context.getResources().getIdentifier("background_view", "id", context.getPackageName()));

        titleLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("title_layout", "id", context.getPackageName()));
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        profileButton = (TextView) view.findViewById(context.getResources().getIdentifier("profile_button", "id", context.getPackageName()));
    }
}
