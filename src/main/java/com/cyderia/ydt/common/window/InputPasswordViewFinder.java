/*
 * Binds the views of the password keypad layout: a back button, the PasswordView that holds the
 * entry, ten digit keys and a delete key. Views are taken either from an activity's content or
 * from a given root view. Each id is resolved by resource name at runtime through getIdentifier in
 * the caller's package, so the layout ids must keep exactly these names. InputPasswordWindow
 * dispatches clicks by the R.id constants of the same names. Which digit a key enters therefore
 * depends on the layout putting the right key under the right id. Each cast assumes the declared
 * widget type and throws ClassCastException on a mismatch.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.ydt.common.view.PasswordView;
import com.soltevio.view.finder.ViewFinder;

public class InputPasswordViewFinder implements ViewFinder {
    public ImageView backView;
    public PasswordView passwordView;
    /**
     * The digit in each field name matches its id name, e.g. number7View is looked up as
     * "number7_view" and InputPasswordWindow sends 7 for it.
     */
    public TextView number1View;
    public TextView number2View;
    public TextView number3View;
    public TextView number4View;
    public TextView number5View;
    public TextView number6View;
    public TextView number7View;
    public TextView number8View;
    public TextView number9View;
    /**
     * Declared after 9 but stands for the digit 0, found under "number0_view".
     */
    public TextView number0View;
    /**
     * The delete key is a TextView like the digit keys, so it takes the same click listener.
     */
    public TextView numberDeleteView;

    @Override
    public void find(Activity activity) {
        backView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("back_view", "id", activity.getPackageName()));
        passwordView = (PasswordView) activity.findViewById(activity.getResources().getIdentifier("password_view", "id", activity.getPackageName()));
        number1View = (TextView) activity.findViewById(activity.getResources().getIdentifier("number1_view", "id", activity.getPackageName()));
        number2View = (TextView) activity.findViewById(activity.getResources().getIdentifier("number2_view", "id", activity.getPackageName()));
        number3View = (TextView) activity.findViewById(activity.getResources().getIdentifier("number3_view", "id", activity.getPackageName()));
        number4View = (TextView) activity.findViewById(activity.getResources().getIdentifier("number4_view", "id", activity.getPackageName()));
        number5View = (TextView) activity.findViewById(activity.getResources().getIdentifier("number5_view", "id", activity.getPackageName()));
        number6View = (TextView) activity.findViewById(activity.getResources().getIdentifier("number6_view", "id", activity.getPackageName()));
        number7View = (TextView) activity.findViewById(activity.getResources().getIdentifier("number7_view", "id", activity.getPackageName()));
        number8View = (TextView) activity.findViewById(activity.getResources().getIdentifier("number8_view", "id", activity.getPackageName()));
        number9View = (TextView) activity.findViewById(activity.getResources().getIdentifier("number9_view", "id", activity.getPackageName()));
        number0View = (TextView) activity.findViewById(activity.getResources().getIdentifier("number0_view", "id", activity.getPackageName()));
        numberDeleteView = (TextView) activity.findViewById(activity.getResources().getIdentifier("number_delete_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View sourceView) {
        // The view's own context supplies the resources and package name used to resolve every id
        // name below.
        Context context = sourceView.getContext();
        backView = (ImageView) sourceView.findViewById(context.getResources().getIdentifier("back_view", "id", context.getPackageName()));
        passwordView = (PasswordView) sourceView.findViewById(context.getResources().getIdentifier("password_view", "id", context.getPackageName()));
        number1View = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number1_view", "id", context.getPackageName()));
        number2View = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number2_view", "id", context.getPackageName()));
        number3View = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number3_view", "id", context.getPackageName()));
        number4View = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number4_view", "id", context.getPackageName()));
        number5View = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number5_view", "id", context.getPackageName()));
        number6View = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number6_view", "id", context.getPackageName()));
        number7View = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number7_view", "id", context.getPackageName()));
        number8View = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number8_view", "id", context.getPackageName()));
        number9View = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number9_view", "id", context.getPackageName()));
        number0View = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number0_view", "id", context.getPackageName()));
        // The id name for the delete key uses an underscore form, unlike the digit keys, and must
        // match the layout exactly.
        numberDeleteView = (TextView) sourceView.findViewById(context.getResources().getIdentifier("number_delete_view", "id", context.getPackageName()));
    }
}
