/*
 * Binds an input popup's views by looking up each id by resource name at run time: seven numbered
 * text slots, a delete image and an option grid. Either find method fills all nine fields, from an
 * Activity's window or from under a given View, and code using the fields must call one of them
 * first.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class InputCarNumberViewFinder implements ViewFinder {

    /**
     * Each slot is a separate field tied one-to-one to the ids car_number1_view through
     * car_number7_view; there is no array, so code that walks the slots must list them in order
     * itself.
     */
    public TextView carNumber1View;
    public TextView carNumber2View;
    public TextView carNumber3View;
    public TextView carNumber4View;
    public TextView carNumber5View;
    public TextView carNumber6View;
    public TextView carNumber7View;
    
    /**
     * Both methods look this up after optionView; the order makes no difference because each
     * lookup stands alone.
     */
    public ImageView deleteView;
    
    public GridView optionView;
    
    @Override
    public void find(Activity view) {
        // Each id comes from getIdentifier in the app package, which returns 0 for a missing name,
        // so a renamed layout id is not caught at compile time.
        Activity activity = view;
        carNumber1View = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_number1_view", "id", activity.getPackageName()));
        carNumber2View = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_number2_view", "id", activity.getPackageName()));
        carNumber3View = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_number3_view", "id", activity.getPackageName()));
        carNumber4View = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_number4_view", "id", activity.getPackageName()));
        carNumber5View = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_number5_view", "id", activity.getPackageName()));
        carNumber6View = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_number6_view", "id", activity.getPackageName()));
        carNumber7View = (TextView) activity.findViewById(activity.getResources().getIdentifier("car_number7_view", "id", activity.getPackageName()));
        optionView = (GridView) activity.findViewById(activity.getResources().getIdentifier("option_view", "id", activity.getPackageName()));
        deleteView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("delete_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // Searches only under the given view and resolves names through its context; a view of a
        // different class under any of these ids makes its cast throw ClassCastException.
        Context context = view.getContext();
        carNumber1View = (TextView) view.findViewById(context.getResources().getIdentifier("car_number1_view", "id", context.getPackageName()));
        carNumber2View = (TextView) view.findViewById(context.getResources().getIdentifier("car_number2_view", "id", context.getPackageName()));
        carNumber3View = (TextView) view.findViewById(context.getResources().getIdentifier("car_number3_view", "id", context.getPackageName()));
        carNumber4View = (TextView) view.findViewById(context.getResources().getIdentifier("car_number4_view", "id", context.getPackageName()));
        carNumber5View = (TextView) view.findViewById(context.getResources().getIdentifier("car_number5_view", "id", context.getPackageName()));
        carNumber6View = (TextView) view.findViewById(context.getResources().getIdentifier("car_number6_view", "id", context.getPackageName()));
        carNumber7View = (TextView) view.findViewById(context.getResources().getIdentifier("car_number7_view", "id", context.getPackageName()));
        optionView = (GridView) view.findViewById(context.getResources().getIdentifier("option_view", "id", context.getPackageName()));
        deleteView = (ImageView) view.findViewById(context.getResources().getIdentifier("delete_view", "id", context.getPackageName()));
    }

}
