/*
 * Resolves the tip dialog's five views by resource name at run time, using getIdentifier with the
 * "id" type in the app's package, and keeps them in public fields that TipDialog reads. One
 * overload searches an activity's content and the other the subtree under a given view; BaseDialog
 * calls the View form with its inflated layout.
 */
package com.cyderia.ydt.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class TipViewFinder implements ViewFinder {
    public TextView titleView;
    public TextView contentView;
    public TextView cancelButton;
    public View lineView;
    public TextView okButton;

    @Override
    public void find(Activity activity) {
        // The casts assume these ids belong to TextView or a subclass; any other view type throws
        // ClassCastException here.
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier(
                "title_view", "id", activity.getPackageName()));
        contentView = (TextView) activity.findViewById(activity.getResources().getIdentifier(
                "content_view", "id", activity.getPackageName()));
        cancelButton = (TextView) activity.findViewById(activity.getResources().getIdentifier(
                "cancel_button", "id", activity.getPackageName()));
        lineView = activity.findViewById(activity.getResources().getIdentifier(
                "line_view", "id", activity.getPackageName()));
        okButton = (TextView) activity.findViewById(activity.getResources().getIdentifier(
                "ok_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View parent) {
        // Names resolve against the parent's context, so the package searched is the one that owns
        // that context.
        Context context = parent.getContext();
        titleView = (TextView) parent.findViewById(context.getResources().getIdentifier(
                "title_view", "id", context.getPackageName()));
        contentView = (TextView) parent.findViewById(context.getResources().getIdentifier(
                "content_view", "id", context.getPackageName()));
        cancelButton = (TextView) parent.findViewById(context.getResources().getIdentifier(
                "cancel_button", "id", context.getPackageName()));
        lineView = parent.findViewById(context.getResources().getIdentifier(
                "line_view", "id", context.getPackageName()));
        okButton = (TextView) parent.findViewById(context.getResources().getIdentifier(
                "ok_button", "id", context.getPackageName()));
    }
}
