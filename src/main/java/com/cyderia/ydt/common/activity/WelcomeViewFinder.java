/*
 * Looks up the background image and the status text of the welcome screen by resource name and
 * keeps them in public fields.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class WelcomeViewFinder implements ViewFinder {

    public ImageView backgroundView;
    public TextView tipView;

    @Override
    public void find(Activity activity) {
        backgroundView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("background_view", "id", activity.getPackageName()));
        tipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("tip_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // The view's context supplies resources and package name, so lookups stay within this
        // view's subtree.
        Context context = view.getContext();
        backgroundView = (ImageView) view.findViewById(context.getResources().getIdentifier("background_view", "id", context.getPackageName()));
        tipView = (TextView) view.findViewById(context.getResources().getIdentifier("tip_view", "id", context.getPackageName()));
    }
}
