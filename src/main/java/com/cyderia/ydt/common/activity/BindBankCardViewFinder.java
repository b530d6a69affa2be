/*
 * Looks up the bind-card page's views by resource name at runtime, through getIdentifier, instead
 * of through compiled R ids. It fills public fields that BindBankCardActivity reads through its
 * finder. The two find overloads resolve the same eleven names, one searching the activity's
 * window and the other searching below a given view. Both must be kept in step whenever a view is
 * added or renamed in the layout.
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
 * 绑定银行卡页面ViewFinder
 */
public class BindBankCardViewFinder implements ViewFinder {

    /**
     * Holds the branch, owner, phone and ID inputs. It is made visible only after the bank lookup
     * succeeds.
     */
    public LinearLayout nextLayout;
    public Button nextButton;
    public Button bindButton;
    public TextView titleView;
    /**
     * Enabled only until the lookup succeeds; BindBankCardActivity also treats its enabled state
     * as "area may still be changed".
     */
    public EditText cardNumberView;
    public TextView locationView;
    public TextView bankView;
    public TextView subBankView;
    public EditText userView;
    public EditText mobileView;
    public EditText idView;

    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 when no id with that name exists. Each cast also assumes the
        // layout's view is of the field's type, or else it throws ClassCastException.
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        cardNumberView = (EditText) activity.findViewById(activity.getResources().getIdentifier("card_number_view", "id", activity.getPackageName()));
        locationView = (TextView) activity.findViewById(activity.getResources().getIdentifier("location_view", "id", activity.getPackageName()));
        nextLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("next_layout", "id", activity.getPackageName()));
        bankView = (TextView) activity.findViewById(activity.getResources().getIdentifier("bank_view", "id", activity.getPackageName()));
        subBankView = (TextView) activity.findViewById(activity.getResources().getIdentifier("sub_bank_view", "id", activity.getPackageName()));
        userView = (EditText) activity.findViewById(activity.getResources().getIdentifier("user_view", "id", activity.getPackageName()));
        mobileView = (EditText) activity.findViewById(activity.getResources().getIdentifier("mobile_view", "id", activity.getPackageName()));
        idView = (EditText) activity.findViewById(activity.getResources().getIdentifier("id_view", "id", activity.getPackageName()));
        nextButton = (Button) activity.findViewById(activity.getResources().getIdentifier("next_button", "id", activity.getPackageName()));
        bindButton = (Button) activity.findViewById(activity.getResources().getIdentifier("bind_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // The view's own context supplies the resources and the package name here, so the lookup
        // works without an Activity.
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        cardNumberView = (EditText) view.findViewById(context.getResources().getIdentifier("card_number_view", "id", context.getPackageName()));
        locationView = (TextView) view.findViewById(context.getResources().getIdentifier("location_view", "id", context.getPackageName()));
        nextLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("next_layout", "id", context.getPackageName()));
        bankView = (TextView) view.findViewById(context.getResources().getIdentifier("bank_view", "id", context.getPackageName()));
        subBankView = (TextView) view.findViewById(context.getResources().getIdentifier("sub_bank_view", "id", context.getPackageName()));
        userView = (EditText) view.findViewById(context.getResources().getIdentifier("user_view", "id", context.getPackageName()));
        mobileView = (EditText) view.findViewById(context.getResources().getIdentifier("mobile_view", "id", context.getPackageName()));
        idView = (EditText) view.findViewById(context.getResources().getIdentifier("id_view", "id", context.getPackageName()));
        nextButton = (Button) view.findViewById(context.getResources().getIdentifier("next_button", "id", context.getPackageName()));
        bindButton = (Button) view.findViewById(context.getResources().getIdentifier("bind_button", "id", context.getPackageName()));
    }
}
