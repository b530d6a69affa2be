package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * Binds the registration screen's six views by resolving each id from its resource name with
 * getIdentifier at run time, instead of using compiled R constants. Both find overloads look up
 * the same names, one against an Activity and one against a View subtree using that view's
 * context. RegisterActivity reads these fields directly: mobileView drives the text watcher,
 * getCheckCodeButton is enabled or disabled from it, and locationView shows the chosen city name.
 */
public class RegisterViewFinder implements ViewFinder {
    public TextView titleView;
    public EditText mobileView;
    /**
     * Declared as a TextView, so any view type the layout uses under get_check_code_button must
     * extend TextView for the assignment to succeed.
     */
    public TextView getCheckCodeButton;
    public EditText checkCodeView;
    public EditText passwordView;
    public TextView locationView;

    @Override
    public void find(Activity activity) {
        titleView = activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        mobileView = activity.findViewById(activity.getResources().getIdentifier("mobile_view", "id", activity.getPackageName()));
        getCheckCodeButton = activity.findViewById(activity.getResources().getIdentifier("get_check_code_button", "id", activity.getPackageName()));
        checkCodeView = activity.findViewById(activity.getResources().getIdentifier("check_code_view", "id", activity.getPackageName()));
        passwordView = activity.findViewById(activity.getResources().getIdentifier("password_view", "id", activity.getPackageName()));
        locationView = activity.findViewById(activity.getResources().getIdentifier("location_view", "id", activity.getPackageName()));
    }

    /**
     * Uses the view's own context for resources and the package name, so it resolves the same ids
     * as the Activity overload when both share a package.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();
        titleView = view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        mobileView = view.findViewById(context.getResources().getIdentifier("mobile_view", "id", context.getPackageName()));
        getCheckCodeButton = view.findViewById(context.getResources().getIdentifier("get_check_code_button", "id", context.getPackageName()));
        checkCodeView = view.findViewById(context.getResources().getIdentifier("check_code_view", "id", context.getPackageName()));
        passwordView = view.findViewById(context.getResources().getIdentifier("password_view", "id", context.getPackageName()));
        locationView = view.findViewById(context.getResources().getIdentifier("location_view", "id", context.getPackageName()));
    }
}
