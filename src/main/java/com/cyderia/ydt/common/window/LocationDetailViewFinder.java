/*
 * Binds the search box, cancel button and suggestion list of the location detail layout to public
 * fields, resolving each id by resource name from either an Activity or a given View root.
 * LocationDetailWindow attaches its text watcher, click handler and item handler to these fields.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class LocationDetailViewFinder implements ViewFinder {
    @Override
    public void find(Activity activity) {
        searchView = (EditText) activity.findViewById(activity.getResources().getIdentifier("search_view", "id", activity.getPackageName()));
        cancelButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("cancel_button", "id", activity.getPackageName()));
        suggestView = (ListView) activity.findViewById(activity.getResources().getIdentifier("suggest_view", "id", activity.getPackageName()));
    }

    /**
     * Same lookup limited to the view's subtree, with the view's context supplying the package
     * name; a wrong widget type fails the cast.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();
        searchView = (EditText) view.findViewById(context.getResources().getIdentifier("search_view", "id", context.getPackageName()));
        cancelButton = (TextView) view.findViewById(context.getResources().getIdentifier("cancel_button", "id", context.getPackageName()));
        suggestView = (ListView) view.findViewById(context.getResources().getIdentifier("suggest_view", "id", context.getPackageName()));
    }

    public EditText searchView;
    public TextView cancelButton;
    public ListView suggestView;
}
