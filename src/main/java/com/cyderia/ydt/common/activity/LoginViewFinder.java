/*
 * Binds the login layout's widgets to public fields by resolving each id name at runtime with
 * getIdentifier in the app's package, rather than through compiled R constants. Two overloads
 * perform the same ten lookups, one searching an Activity and one searching a root View. A find
 * call must happen before the fields are read, and LoginActivity reads them directly through its
 * finder.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class LoginViewFinder implements ViewFinder {

    /**
     * Each cast below must match the widget type declared in the layout, or find throws a
     * ClassCastException.
     */
    public ImageView logoIcon;
    public TextView titleView;
    public LinearLayout usernameLayout;
    public EditText usernameView;
    public View usernameLineView;
    public LinearLayout passwordLayout;
    public EditText passwordView;
    public View passwordLineView;
    public Button loginButton;
    public TextView tipView;

    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 for a name it cannot find in the activity's package, so a
        // renamed layout id breaks the lookup silently rather than at compile time.
        logoIcon = (ImageView)activity.findViewById(activity.getResources().getIdentifier("logo_icon","id",activity.getPackageName()));
        titleView = (TextView)activity.findViewById(activity.getResources().getIdentifier("title_view","id",activity.getPackageName()));
        usernameLayout = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier("username_layout","id",activity.getPackageName()));
        usernameView = (EditText)activity.findViewById(activity.getResources().getIdentifier("username_view","id",activity.getPackageName()));
        usernameLineView = activity.findViewById(activity.getResources().getIdentifier("username_line_view","id",activity.getPackageName()));
        passwordLayout = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier("password_layout","id",activity.getPackageName()));
        passwordView = (EditText)activity.findViewById(activity.getResources().getIdentifier("password_view","id",activity.getPackageName()));
        passwordLineView = activity.findViewById(activity.getResources().getIdentifier("password_line_view","id",activity.getPackageName()));
        loginButton = (Button)activity.findViewById(activity.getResources().getIdentifier("login_button","id",activity.getPackageName()));
        tipView = (TextView)activity.findViewById(activity.getResources().getIdentifier("tip_view","id",activity.getPackageName()));
    }

    @Override
    public void find(View root) {
        // Resources and package name come from the root view's context, so the names resolve
        // against the package of whatever context inflated that view.
        Context context = root.getContext();
        logoIcon = (ImageView)root.findViewById(context.getResources().getIdentifier("logo_icon","id",context.getPackageName()));
        titleView = (TextView)root.findViewById(context.getResources().getIdentifier("title_view","id",context.getPackageName()));
        usernameLayout = (LinearLayout)root.findViewById(context.getResources().getIdentifier("username_layout","id",context.getPackageName()));
        usernameView = (EditText)root.findViewById(context.getResources().getIdentifier("username_view","id",context.getPackageName()));
        usernameLineView = root.findViewById(context.getResources().getIdentifier("username_line_view","id",context.getPackageName()));
        passwordLayout = (LinearLayout)root.findViewById(context.getResources().getIdentifier("password_layout","id",context.getPackageName()));
        passwordView = (EditText)root.findViewById(context.getResources().getIdentifier("password_view","id",context.getPackageName()));
        passwordLineView = root.findViewById(context.getResources().getIdentifier("password_line_view","id",context.getPackageName()));
        loginButton = (Button)root.findViewById(context.getResources().getIdentifier("login_button","id",context.getPackageName()));
        tipView = (TextView)root.findViewById(context.getResources().getIdentifier("tip_view","id",context.getPackageName()));
    }
}
