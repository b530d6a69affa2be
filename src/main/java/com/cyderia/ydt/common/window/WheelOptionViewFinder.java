/*
 * Resolves the cancel and ok buttons and the two WheelView instances of the wheel-option window by
 * resource name, and stores them in public fields. Each name is turned into an id with
 * getIdentifier and the view is fetched with findViewById. One variant searches an Activity and
 * the other searches under a parent view. The lookups in both are identical.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyderia.ydt.common.view.WheelView;
import com.soltevio.view.finder.ViewFinder;

public class WheelOptionViewFinder implements ViewFinder {
    public TextView cancelButton;
    public TextView okButton;
    public WheelView wheel1View;
    public WheelView wheel2View;

    @Override
    public void find(Activity activity) {
        cancelButton = activity.findViewById(activity.getResources().getIdentifier("cancel_button", "id", activity.getPackageName()));
        okButton = activity.findViewById(activity.getResources().getIdentifier("ok_button", "id", activity.getPackageName()));
        wheel1View = activity.findViewById(activity.getResources().getIdentifier("wheel1_view", "id", activity.getPackageName()));
        wheel2View = activity.findViewById(activity.getResources().getIdentifier("wheel2_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View parent) {
        // Resolution goes through the parent's context, and only views inside the parent's subtree
        // can be found.
        Context context = parent.getContext();
        cancelButton = parent.findViewById(context.getResources().getIdentifier("cancel_button", "id", context.getPackageName()));
        okButton = parent.findViewById(context.getResources().getIdentifier("ok_button", "id", context.getPackageName()));
        wheel1View = parent.findViewById(context.getResources().getIdentifier("wheel1_view", "id", context.getPackageName()));
        wheel2View = parent.findViewById(context.getResources().getIdentifier("wheel2_view", "id", context.getPackageName()));
    }
}
