/*
 * Binds the four views of the freight input layout into public fields, either from an activity's
 * content or from a given root view. Each id is resolved by resource name at runtime through
 * getIdentifier in the caller's package. Because of this, the layout ids must keep exactly these
 * names, and a renamed id is not caught at compile time. The casts assume the declared view types,
 * so a layout view of another type fails with ClassCastException when find runs.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderia.ydt.common.view.FallsLayout;
import com.soltevio.view.finder.ViewFinder;

public class InputFreightViewFinder implements ViewFinder {
    public EditText editorView;
    public TextView unitView;
    public TextView okButton;
    public FallsLayout fallsView;

    @Override
    public void find(Activity activity) {
        editorView = (EditText) activity.findViewById(activity.getResources().getIdentifier("editor_view", "id", activity.getPackageName()));
        unitView = (TextView) activity.findViewById(activity.getResources().getIdentifier("unit_view", "id", activity.getPackageName()));
        okButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("ok_button", "id", activity.getPackageName()));
        fallsView = (FallsLayout) activity.findViewById(activity.getResources().getIdentifier("falls_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View sourceView) {
        // The view's own context supplies the resources and package name used to resolve each id
        // name.
        Context context = sourceView.getContext();
        editorView = (EditText) sourceView.findViewById(context.getResources().getIdentifier("editor_view", "id", context.getPackageName()));
        unitView = (TextView) sourceView.findViewById(context.getResources().getIdentifier("unit_view", "id", context.getPackageName()));
        okButton = (TextView) sourceView.findViewById(context.getResources().getIdentifier("ok_button", "id", context.getPackageName()));
        fallsView = (FallsLayout) sourceView.findViewById(context.getResources().getIdentifier("falls_view", "id", context.getPackageName()));
    }
}
