/*
 * Binds the five views of the number input layout: title, begin editor, separator, end editor and
 * OK button. Views are taken either from an activity's content or from a given root view. Each id
 * is resolved by resource name at runtime through getIdentifier in the caller's package. The
 * layout ids must therefore keep exactly these names, since a renamed id is not caught at compile
 * time. Each cast assumes the declared widget type; a layout view of another type throws
 * ClassCastException here.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class InputNumberViewFinder implements ViewFinder {
    public TextView titleView;
    public EditText beginView;
    public TextView lineView;
    public EditText endView;
    public TextView okButton;

    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        beginView = (EditText) activity.findViewById(activity.getResources().getIdentifier("begin_view", "id", activity.getPackageName()));
        lineView = (TextView) activity.findViewById(activity.getResources().getIdentifier("line_view", "id", activity.getPackageName()));
        endView = (EditText) activity.findViewById(activity.getResources().getIdentifier("end_view", "id", activity.getPackageName()));
        okButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("ok_button", "id", activity.getPackageName()));
    }

    @Override
    public void find(View sourceView) {
        // Resources and package name come from the view's own context, so the ids resolve against
        // the package that inflated it.
        Context context = sourceView.getContext();
        titleView = (TextView) sourceView.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        beginView = (EditText) sourceView.findViewById(context.getResources().getIdentifier("begin_view", "id", context.getPackageName()));
        lineView = (TextView) sourceView.findViewById(context.getResources().getIdentifier("line_view", "id", context.getPackageName()));
        endView = (EditText) sourceView.findViewById(context.getResources().getIdentifier("end_view", "id", context.getPackageName()));
        okButton = (TextView) sourceView.findViewById(context.getResources().getIdentifier("ok_button", "id", context.getPackageName()));
    }
}
