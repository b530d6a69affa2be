/*
 * Resolves the invited-driver list view by resource name at runtime, either from an Activity's
 * content or from a given view's subtree. Either find overload overwrites the single listView
 * field.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyderia.ydt.common.view.LoadListView;
import com.soltevio.view.finder.ViewFinder;

public class InvitationCarViewFinder implements ViewFinder {
    public LoadListView listView;

    @Override
    public void find(Activity activity) {
        listView = (LoadListView) activity.findViewById(activity.getResources().getIdentifier("list_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        Context context = view.getContext();
        listView = (LoadListView) view.findViewById(context.getResources().getIdentifier("list_view", "id", context.getPackageName()));
    }
}
