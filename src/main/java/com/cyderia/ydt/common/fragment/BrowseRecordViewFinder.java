/*
 * Finds the browse record list by the resource name list_view, with the id resolved at run time
 * through getIdentifier. find(View) searches an inflated layout and find(Activity) searches the
 * activity's content.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.soltevio.view.finder.ViewFinder;

public class BrowseRecordViewFinder implements ViewFinder {

    public ListView listView;

    @Override
    public void find(Activity activity) {
        listView = activity.findViewById(activity.getResources().getIdentifier
                ("list_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        Context context = view.getContext();
        listView = view.findViewById(context.getResources().getIdentifier
                ("list_view", "id", context.getPackageName()));
    }

}
