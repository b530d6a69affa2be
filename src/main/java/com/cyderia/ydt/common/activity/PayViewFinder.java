/*
 * Binds the payment screen's views by resolving each id name at run time with getIdentifier and
 * then calling findViewById. The Activity overload searches the whole screen, and the View
 * overload searches under the given view using its Context. PayActivity fills the title, content
 * and payee views, reads the amount and remark when paying, and treats the two checkboxes as a
 * choice between WeChat and balance payment.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class PayViewFinder implements ViewFinder {

    public TextView titleView;
    public TextView contentView;
    /**
     * PayActivity checks this field with checkEmpty before paying and reads it again inside the
     * getTNumber callback.
     */
    public EditText moneyView;
    public TextView userView;
    public EditText remarkView;
    /**
     * Only PayActivity's select handlers keep this and payTypeMoney exclusive. The checkboxes
     * themselves enforce nothing.
     */
    public CheckBox payTypeWechat;
    public CheckBox payTypeMoney;

    @Override
    public void find(Activity activity) {
        // Names resolve in the activity's package, so these ids must exist in the payment layout.
        titleView = activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        contentView = activity.findViewById(activity.getResources().getIdentifier("content_view", "id", activity.getPackageName()));
        moneyView = activity.findViewById(activity.getResources().getIdentifier("money_view", "id", activity.getPackageName()));
        userView = activity.findViewById(activity.getResources().getIdentifier("user_view", "id", activity.getPackageName()));
        remarkView = activity.findViewById(activity.getResources().getIdentifier("remark_view", "id", activity.getPackageName()));
        payTypeWechat = activity.findViewById(activity.getResources().getIdentifier("pay_type_wechat", "id", activity.getPackageName()));
        payTypeMoney = activity.findViewById(activity.getResources().getIdentifier("pay_type_money", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // The view's Context provides the resources, and the search covers only this view's
        // subtree.
        Context context = view.getContext();
        titleView = view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        contentView = view.findViewById(context.getResources().getIdentifier("content_view", "id", context.getPackageName()));
        moneyView = view.findViewById(context.getResources().getIdentifier("money_view", "id", context.getPackageName()));
        userView = view.findViewById(context.getResources().getIdentifier("user_view", "id", context.getPackageName()));
        remarkView = view.findViewById(context.getResources().getIdentifier("remark_view", "id", context.getPackageName()));
        payTypeWechat = view.findViewById(context.getResources().getIdentifier("pay_type_wechat", "id", context.getPackageName()));
        payTypeMoney = view.findViewById(context.getResources().getIdentifier("pay_type_money", "id", context.getPackageName()));
    }

}
