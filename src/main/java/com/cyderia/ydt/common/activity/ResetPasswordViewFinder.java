/*
 * Holds direct references to the views of the password reset screen, each found by its resource
 * name. Both find methods turn the same nine names into ids through getIdentifier with the host
 * package name, then cast each view to its field's widget type. One searches an activity's content
 * and the other a given view's subtree. Nothing is kept between calls, so each call overwrites
 * every field.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * The fields are public and mutable, and callers read them directly after a find call; they stay
 * null until one of the find methods has run.
 */
public class ResetPasswordViewFinder implements ViewFinder {

    public TextView titleView;
    public EditText userView;
    public LinearLayout nextLayout;
    public TextView mobileView;
    public EditText checkCodeView;
    /**
     * Typed as a TextView although it is used as a button, so the view with this id only has to be
     * a TextView or a subclass of it.
     */
    public TextView getCheckCodeButton;
    public EditText passwordView;
    public Button nextButton;
    public Button resetButton;

    /**
     * Searches the whole window of the activity. A view whose real type does not match its cast
     * makes this throw ClassCastException.
     */
    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        userView = (EditText) activity.findViewById(activity.getResources().getIdentifier("user_view", "id", activity.getPackageName()));
        nextLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("next_layout", "id", activity.getPackageName()));
        mobileView = (TextView) activity.findViewById(activity.getResources().getIdentifier("mobile_view", "id", activity.getPackageName()));
        checkCodeView = (EditText) activity.findViewById(activity.getResources().getIdentifier("check_code_view", "id", activity.getPackageName()));
        getCheckCodeButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("get_check_code_button", "id", activity.getPackageName()));
        passwordView = (EditText) activity.findViewById(activity.getResources().getIdentifier("password_view", "id", activity.getPackageName()));
        nextButton = (Button) activity.findViewById(activity.getResources().getIdentifier("next_button", "id", activity.getPackageName()));
        resetButton = (Button) activity.findViewById(activity.getResources().getIdentifier("reset_button", "id", activity.getPackageName()));
    }

    /**
     * Does the same lookups, limited to the given view and its descendants. The resources and
     * package name come from the view's own context.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        userView = (EditText) view.findViewById(context.getResources().getIdentifier("user_view", "id", context.getPackageName()));
        nextLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("next_layout", "id", context.getPackageName()));
        mobileView = (TextView) view.findViewById(context.getResources().getIdentifier("mobile_view", "id", context.getPackageName()));
        checkCodeView = (EditText) view.findViewById(context.getResources().getIdentifier("check_code_view", "id", context.getPackageName()));
        getCheckCodeButton = (TextView) view.findViewById(context.getResources().getIdentifier("get_check_code_button", "id", context.getPackageName()));
        passwordView = (EditText) view.findViewById(context.getResources().getIdentifier("password_view", "id", context.getPackageName()));
        nextButton = (Button) view.findViewById(context.getResources().getIdentifier("next_button", "id", context.getPackageName()));
        resetButton = (Button) view.findViewById(context.getResources().getIdentifier("reset_button", "id", context.getPackageName()));
    }
}
