/*
 * Binds the widgets of a three-step layout to public fields by resolving each view id from its
 * resource name at run time, through Resources.getIdentifier, instead of through compiled id
 * constants. The two find overloads assign every field from the same names with the same casts;
 * one searches an activity's content view, the other searches one view's subtree. The fields stay
 * null until a find method runs, and a later call overwrites all of them. Callers then read the
 * fields directly, since the class has no getters or other logic.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * Because it implements ViewFinder, code holding only the interface can fill it. Each field's
 * declared type is the type that both find methods cast to, so the layout's widget under that name
 * must be of that type or a subclass of it.
 */
public class AuthenticationViewFinder implements ViewFinder {

    public TextView titleView;
    /**
     * Kept as a plain View, so whatever widget carries the line_view name is assigned without a
     * cast and can never fail on its type.
     */
    public View lineView;

    // tip
    public RelativeLayout step1TipLayout;
    /**
     * Each of the three tip rows pairs a RelativeLayout container with a TextView. A LinearLayout
     * under a tip_layout name would throw a ClassCastException in find.
     */
    public TextView step1TipView;
    public RelativeLayout step2TipLayout;
    public TextView step2TipView;
    public RelativeLayout step3TipLayout;
    public TextView step3TipView;

    // step1
    public LinearLayout step1Layout;
    /**
     * The three image groups each hold five views named imgN_tip_view, imgN_layout,
     * imgN_hint_view, imgN_view and imgN_example_view, for N from 1 to 3. A fourth group would
     * need its own fields and matching lines in both find methods.
     */
    public TextView img1TipView;
    public LinearLayout img1Layout;
    public TextView img1HintView;
    public ImageView img1View;
    public ImageView img1ExampleView;
    public TextView img2TipView;
    public LinearLayout img2Layout;
    public TextView img2HintView;
    public ImageView img2View;
    public ImageView img2ExampleView;
    public TextView img3TipView;
    public LinearLayout img3Layout;
    public TextView img3HintView;
    public ImageView img3View;
    public ImageView img3ExampleView;

    // step2
    public LinearLayout step2Layout;
    /**
     * These two are the only EditText fields. Because EditText extends TextView, a plain TextView
     * under id_name_view or id_code_view fails the cast, while the reverse would pass.
     */
    public EditText idNameView;
    public EditText idCodeView;
    /**
     * The car views next to driverLayout are plain TextViews, so their text is only displayed
     * here, unlike the two EditText fields above.
     */
    public LinearLayout driverLayout;
    public TextView carNumberView;
    public TextView carInfoView;
    public TextView carLoadView;

    // step3
    public LinearLayout step3Layout;
    public TextView authenticateStateView;
    public TextView authenticateTipView;
    public TextView authenticateFailView;
    public TextView authenticateInfoView;

    /**
     * The buttons are typed as TextView. Since Button extends TextView, the layout may use either
     * a Button or a plain TextView under these names without breaking the cast.
     */
    public TextView nextButton;
    public TextView submitButton;
    public TextView resetButton;

    /**
     * Searches the activity's whole content view, so it must run after setContentView; before
     * that, every lookup returns null. A name with no matching id resource makes getIdentifier
     * return 0, which matches no view, so that field ends up null rather than an exception being
     * thrown.
     */
    @Override
    public void find(Activity activity) {
        // Every line follows the same pattern: name to id through getIdentifier against the
        // activity's own package, id to view through findViewById, then a cast. A null result
        // passes any cast, so only a view that exists with an incompatible type throws.
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        lineView = activity.findViewById(activity.getResources().getIdentifier("line_view", "id", activity.getPackageName()));

        // The tip containers are cast to RelativeLayout here, while the step containers further
        // down are cast to LinearLayout. Mixing these up in the layout throws at this point.
        step1TipLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("step1_tip_layout", "id", activity.getPackageName()));
        step1TipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("step1_tip_view", "id", activity.getPackageName()));
        step2TipLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("step2_tip_layout", "id", activity.getPackageName()));
        step2TipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("step2_tip_view", "id", activity.getPackageName()));
        step3TipLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("step3_tip_layout", "id", activity.getPackageName()));
        step3TipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("step3_tip_view", "id", activity.getPackageName()));

        // The step1 lookups run in the same order as the field declarations, so a field added to
        // the class is easy to match with its line here and in the View overload.
        step1Layout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("step1_layout", "id", activity.getPackageName()));
        img1TipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("img1_tip_view", "id", activity.getPackageName()));
        img1Layout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("img1_layout", "id", activity.getPackageName()));
        img1HintView = (TextView) activity.findViewById(activity.getResources().getIdentifier("img1_hint_view", "id", activity.getPackageName()));
        img1View = (ImageView) activity.findViewById(activity.getResources().getIdentifier("img1_view", "id", activity.getPackageName()));
        img1ExampleView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("img1_example_view", "id", activity.getPackageName()));
        img2TipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("img2_tip_view", "id", activity.getPackageName()));
        img2Layout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("img2_layout", "id", activity.getPackageName()));
        img2HintView = (TextView) activity.findViewById(activity.getResources().getIdentifier("img2_hint_view", "id", activity.getPackageName()));
        img2View = (ImageView) activity.findViewById(activity.getResources().getIdentifier("img2_view", "id", activity.getPackageName()));
        img2ExampleView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("img2_example_view", "id", activity.getPackageName()));
        img3TipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("img3_tip_view", "id", activity.getPackageName()));
        img3Layout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("img3_layout", "id", activity.getPackageName()));
        img3HintView = (TextView) activity.findViewById(activity.getResources().getIdentifier("img3_hint_view", "id", activity.getPackageName()));
        img3View = (ImageView) activity.findViewById(activity.getResources().getIdentifier("img3_view", "id", activity.getPackageName()));
        img3ExampleView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("img3_example_view", "id", activity.getPackageName()));

        // The two EditText casts are the strictest in this block, since any other TextView
        // subclass under those names fails.
        step2Layout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("step2_layout", "id", activity.getPackageName()));
        idNameView = (EditText) activity.findViewById(activity.getResources().getIdentifier("id_name_view", "id", activity.getPackageName()));
        idCodeView = (EditText) activity.findViewById(activity.getResources().getIdentifier("id_code_view", "id", activity.getPackageName()));
        driverLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("driver_layout", "id", activity.getPackageName()));
        carNumberView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_number_view", "id", activity.getPackageName()));
        carInfoView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_info_view", "id", activity.getPackageName()));
        carLoadView = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_load_view", "id", activity.getPackageName()));

        step3Layout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("step3_layout", "id", activity.getPackageName()));
        authenticateStateView = (TextView) activity.findViewById(activity.getResources().getIdentifier("authenticate_state_view", "id", activity.getPackageName()));
        authenticateTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("authenticate_tip_view", "id", activity.getPackageName()));
        authenticateFailView = (TextView) activity.findViewById(activity.getResources().getIdentifier("authenticate_fail_view", "id", activity.getPackageName()));
        authenticateInfoView = (TextView) activity.findViewById(activity.getResources().getIdentifier("authenticate_info_view", "id", activity.getPackageName()));

        // These are the last assignments. If an earlier cast throws, the fields after it keep
        // their previous values, which are null on a first call.
        nextButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("next_button", "id", activity.getPackageName()));
        submitButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("submit_button", "id", activity.getPackageName()));
        resetButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("reset_button", "id", activity.getPackageName()));
    }

    /**
     * Uses the same names, fields and casts as the Activity overload, but searches only the given
     * view and its descendants, so widgets outside that subtree come back null. Any name added to
     * or removed from one overload must be mirrored in the other, or the two entry points fill
     * different sets of fields.
     */
    @Override
    public void find(View view) {
        // The view's context supplies both the Resources and the package name for each lookup, so
        // ids resolve in the package that this context reports rather than in any particular
        // activity.
        Context context = view.getContext();

        // A view inside the subtree whose id has a different name, or no id at all, is simply
        // never found. Only these exact resource names are bound.
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        lineView = view.findViewById(context.getResources().getIdentifier("line_view", "id", context.getPackageName()));

        // Same RelativeLayout casts as in the Activity overload, with the same failure if the
        // layout uses another container type.
        step1TipLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("step1_tip_layout", "id", context.getPackageName()));
        step1TipView = (TextView) view.findViewById(context.getResources().getIdentifier("step1_tip_view", "id", context.getPackageName()));
        step2TipLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("step2_tip_layout", "id", context.getPackageName()));
        step2TipView = (TextView) view.findViewById(context.getResources().getIdentifier("step2_tip_view", "id", context.getPackageName()));
        step3TipLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("step3_tip_layout", "id", context.getPackageName()));
        step3TipView = (TextView) view.findViewById(context.getResources().getIdentifier("step3_tip_view", "id", context.getPackageName()));

        step1Layout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("step1_layout", "id", context.getPackageName()));
        img1TipView = (TextView) view.findViewById(context.getResources().getIdentifier("img1_tip_view", "id", context.getPackageName()));
        img1Layout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("img1_layout", "id", context.getPackageName()));
        img1HintView = (TextView) view.findViewById(context.getResources().getIdentifier("img1_hint_view", "id", context.getPackageName()));
        img1View = (ImageView) view.findViewById(context.getResources().getIdentifier("img1_view", "id", context.getPackageName()));
        img1ExampleView = (ImageView) view.findViewById(context.getResources().getIdentifier("img1_example_view", "id", context.getPackageName()));
        img2TipView = (TextView) view.findViewById(context.getResources().getIdentifier("img2_tip_view", "id", context.getPackageName()));
        img2Layout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("img2_layout", "id", context.getPackageName()));
        img2HintView = (TextView) view.findViewById(context.getResources().getIdentifier("img2_hint_view", "id", context.getPackageName()));
        img2View = (ImageView) view.findViewById(context.getResources().getIdentifier("img2_view", "id", context.getPackageName()));
        img2ExampleView = (ImageView) view.findViewById(context.getResources().getIdentifier("img2_example_view", "id", context.getPackageName()));
        img3TipView = (TextView) view.findViewById(context.getResources().getIdentifier("img3_tip_view", "id", context.getPackageName()));
        img3Layout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("img3_layout", "id", context.getPackageName()));
        img3HintView = (TextView) view.findViewById(context.getResources().getIdentifier("img3_hint_view", "id", context.getPackageName()));
        img3View = (ImageView) view.findViewById(context.getResources().getIdentifier("img3_view", "id", context.getPackageName()));
        img3ExampleView = (ImageView) view.findViewById(context.getResources().getIdentifier("img3_example_view", "id", context.getPackageName()));

        step2Layout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("step2_layout", "id", context.getPackageName()));
        // The same EditText requirement as in the Activity overload applies to these two names.
        idNameView = (EditText) view.findViewById(context.getResources().getIdentifier("id_name_view", "id", context.getPackageName()));
        idCodeView = (EditText) view.findViewById(context.getResources().getIdentifier("id_code_view", "id", context.getPackageName()));
        driverLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("driver_layout", "id", context.getPackageName()));
        carNumberView = (TextView) view.findViewById(context.getResources().getIdentifier("car_number_view", "id", context.getPackageName()));
        carInfoView = (TextView) view.findViewById(context.getResources().getIdentifier("car_info_view", "id", context.getPackageName()));
        carLoadView = (TextView) view.findViewById(context.getResources().getIdentifier("car_load_view", "id", context.getPackageName()));

        step3Layout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("step3_layout", "id", context.getPackageName()));
        authenticateStateView = (TextView) view.findViewById(context.getResources().getIdentifier("authenticate_state_view", "id", context.getPackageName()));
        authenticateTipView = (TextView) view.findViewById(context.getResources().getIdentifier("authenticate_tip_view", "id", context.getPackageName()));
        authenticateFailView = (TextView) view.findViewById(context.getResources().getIdentifier("authenticate_fail_view", "id", context.getPackageName()));
        authenticateInfoView = (TextView) view.findViewById(context.getResources().getIdentifier("authenticate_info_view", "id", context.getPackageName()));

        // Same TextView typing as above, so Buttons or TextViews are both accepted for the three
        // actions.
        nextButton = (TextView) view.findViewById(context.getResources().getIdentifier("next_button", "id", context.getPackageName()));
        submitButton = (TextView) view.findViewById(context.getResources().getIdentifier("submit_button", "id", context.getPackageName()));
        resetButton = (TextView) view.findViewById(context.getResources().getIdentifier("reset_button", "id", context.getPackageName()));
    }
}
