/*
 * Looks up the five widgets of a screen with a title, a bank card's bank and number, an editable
 * amount and an account line, and keeps them in public fields for the owning screen to read. Both
 * find methods fill the same fields, one searching a whole activity and one a single view's
 * subtree, so either can be called before the fields are used.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class TakeMoneyViewFinder implements ViewFinder {

    public TextView titleView;
    public TextView cardBankView;
    public TextView cardNumberView;
    public EditText moneyView;
    public TextView accountView;

    @Override
    public void find(Activity activity) {
        // Ids are resolved by name at run time instead of through R, so each name must match an id
        // in the layout exactly, and each cast throws ClassCastException if a view of another type
        // carries that id.
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        cardBankView = (TextView) activity.findViewById(activity.getResources().getIdentifier("card_bank_view", "id", activity.getPackageName()));
        cardNumberView = (TextView) activity.findViewById(activity.getResources().getIdentifier("card_number_view", "id", activity.getPackageName()));
        moneyView = (EditText) activity.findViewById(activity.getResources().getIdentifier("money_view", "id", activity.getPackageName()));
        accountView = (TextView) activity.findViewById(activity.getResources().getIdentifier("account_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // The view's own context supplies the resources and package name, and each lookup searches
        // only this view and its descendants, not the whole window.
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        cardBankView = (TextView) view.findViewById(context.getResources().getIdentifier("card_bank_view", "id", context.getPackageName()));
        cardNumberView = (TextView) view.findViewById(context.getResources().getIdentifier("card_number_view", "id", context.getPackageName()));
        moneyView = (EditText) view.findViewById(context.getResources().getIdentifier("money_view", "id", context.getPackageName()));
        accountView = (TextView) view.findViewById(context.getResources().getIdentifier("account_view", "id", context.getPackageName()));
    }
}
