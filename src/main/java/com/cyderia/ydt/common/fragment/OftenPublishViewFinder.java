/*
 * Resolves the single list view named list_view, either from an Activity or below a given root
 * View, into a public field the fragment reads.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.soltevio.view.finder.ViewFinder;

public class OftenPublishViewFinder implements ViewFinder {
    public ListView listView;

    @Override
    public void find(Activity activity) {
        listView = (ListView) activity.findViewById(activity.getResources().getIdentifier("list_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        Context context = view.getContext();
        listView = (ListView) view.findViewById(context.getResources().getIdentifier("list_view", "id", context.getPackageName()));
    }
}
