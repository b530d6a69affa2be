/*
 * Binds the call and browse tab views, a divider and the fragment container by resource name for
 * BrowseActivity. Both find overloads look up the same four names, one in the activity's window
 * and one below a given view. Its callView and browseView become BrowseActivity's tabs 0 and 1.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * 通话与浏览记录页面ViewFinder
 */
public class BrowseViewFinder implements ViewFinder {

    public TextView callView; // 电话
    public TextView browseView; // 浏览
    public View lineView;
    public FrameLayout containerLayout; // 内容布局

    @Override
    public void find(Activity activity) {
        callView = (TextView) activity.findViewById(activity.getResources().getIdentifier("call_view", "id", activity.getPackageName()));
        browseView = (TextView) activity.findViewById(activity.getResources().getIdentifier("browse_view", "id", activity.getPackageName()));
        // It is kept as a plain View, so no cast is needed here, unlike the other fields.
        lineView = activity.findViewById(activity.getResources().getIdentifier("line_view", "id", activity.getPackageName()));
        // BrowseActivity adds its fragments using R.id.container_layout directly, which names this
        // same view.
        containerLayout = (FrameLayout) activity.findViewById(activity.getResources().getIdentifier("container_layout", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        Context context = view.getContext();
        callView = (TextView) view.findViewById(context.getResources().getIdentifier("call_view", "id", context.getPackageName()));
        browseView = (TextView) view.findViewById(context.getResources().getIdentifier("browse_view", "id", context.getPackageName()));
        lineView = view.findViewById(context.getResources().getIdentifier("line_view", "id", context.getPackageName()));
        containerLayout = (FrameLayout) view.findViewById(context.getResources().getIdentifier("container_layout", "id", context.getPackageName()));
    }
}
