/*
 * Binds the park list screen's views by resolving each id name at run time with getIdentifier and
 * then calling findViewById. The Activity overload searches the whole screen, and the View
 * overload searches only under the given view. ParkActivity uses these fields for the title, the
 * anchor of the location window, the keyword text and the list.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class ParkViewFinder implements ViewFinder {

    public TextView titleView;
    /**
     * Anchor for the location drop-down window in ParkActivity.
     */
    public View lineView;
    /**
     * Its text is read as the keyword on every search and on every location change.
     */
    public EditText keyView;
    public TextView searchButton;
    public ListView listView;

    @Override
    public void find(Activity activity) {
        titleView = activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        lineView = activity.findViewById(activity.getResources().getIdentifier("line_view", "id", activity.getPackageName()));
        keyView = activity.findViewById(activity.getResources().getIdentifier("key_view", "id", activity.getPackageName()));
        searchButton = activity.findViewById(activity.getResources().getIdentifier("search_button", "id", activity.getPackageName()));
        listView = activity.findViewById(activity.getResources().getIdentifier("list_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // The view's Context supplies the resources and package name used to resolve the ids.
        Context context = view.getContext();
        titleView = view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        lineView = view.findViewById(context.getResources().getIdentifier("line_view", "id", context.getPackageName()));
        keyView = view.findViewById(context.getResources().getIdentifier("key_view", "id", context.getPackageName()));
        searchButton = view.findViewById(context.getResources().getIdentifier("search_button", "id", context.getPackageName()));
        listView = view.findViewById(context.getResources().getIdentifier("list_view", "id", context.getPackageName()));
    }

}
