/*
 * Looks up the five views of the option window's layout by resource name and keeps them in public
 * fields for the window to use. Each id is resolved at run time with getIdentifier against the
 * package name, then passed to findViewById. Both find methods do the same lookups, one over an
 * Activity's content and the other over the subtree under a parent view. Whichever was called last
 * decides what the fields hold.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class OptionViewFinder implements ViewFinder {
    public TextView titleView;
    public ImageView closeButton;
    public GridView optionGridView;
    public EditText optionOtherView;
    public TextView okButton;

    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 when no id resource with that name exists in this package.
        titleView = activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        closeButton = activity.findViewById(activity.getResources().getIdentifier("close_button", "id", activity.getPackageName()));
        optionGridView = activity.findViewById(activity.getResources().getIdentifier("option_grid_view", "id", activity.getPackageName()));
        optionOtherView = activity.findViewById(activity.getResources().getIdentifier("option_other_view", "id", activity.getPackageName()));
        okButton = activity.findViewById(activity.getResources().getIdentifier("ok_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View parent) {
        // Names are resolved through the parent's context, and the search covers only the parent's
        // subtree.
        Context context = parent.getContext();
        titleView = parent.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        closeButton = parent.findViewById(context.getResources().getIdentifier("close_button", "id", context.getPackageName()));
        optionGridView = parent.findViewById(context.getResources().getIdentifier("option_grid_view", "id", context.getPackageName()));
        optionOtherView = parent.findViewById(context.getResources().getIdentifier("option_other_view", "id", context.getPackageName()));
        okButton = parent.findViewById(context.getResources().getIdentifier("ok_button", "id", context.getPackageName()));
    }
}
