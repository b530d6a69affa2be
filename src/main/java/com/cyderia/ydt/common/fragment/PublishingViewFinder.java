/*
 * Finds the list and publish button of the publishing layout by resource name, from either an
 * Activity or an inflated View, so PublishingFragment can read them through its finder.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.soltevio.view.finder.ViewFinder;

public class PublishingViewFinder implements ViewFinder {
    public ListView listView;
    public Button publishButton;

    @Override
    public void find(Activity activity) {
        listView = ((ListView) activity.findViewById(activity.getResources().getIdentifier("list_view", "id", activity.getPackageName())));
        publishButton = ((Button) activity.findViewById(activity.getResources().getIdentifier("publish_button", "id", activity.getPackageName())));
    }

    @Override
    public void find(View view) {
        // Resources and package come from the view's context, and the search is limited to this
        // view's subtree.
        Context context = view.getContext();
        listView = ((ListView) view.findViewById(context.getResources().getIdentifier("list_view", "id", context.getPackageName())));
        publishButton = ((Button) view.findViewById(context.getResources().getIdentifier("publish_button", "id", context.getPackageName())));
    }
}
