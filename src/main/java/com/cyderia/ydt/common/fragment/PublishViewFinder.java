/*
 * Resolves the publish screen's views by resource name, either from an Activity or below a given
 * root View, into public fields. The four text views become PublishFragment's tabs, shareIcon and
 * messageView get its click listener, unreadView is its badge, and childContainerLayout is the
 * container whose id receives the child fragments.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class PublishViewFinder implements ViewFinder {
    public RelativeLayout titleLayout;
    /**
     * Fields publishingView through oftenPublishView map to tab indexes 0 to 3 in PublishFragment,
     * in declaration order.
     */
    public TextView publishingView;
    public TextView publishedView;
    public TextView publishCancelView;
    public TextView oftenPublishView;
    public ImageView shareIcon;
    public TextView messageView;
    /**
     * Plain View, switched between VISIBLE and GONE by PublishFragment; any widget type may carry
     * unread_view.
     */
    public View unreadView;
    /**
     * PublishFragment adds children through the compiled id R.id.child_container_layout rather
     * than through this field; both name the same resource.
     */
    public FrameLayout childContainerLayout;

    @Override
    public void find(Activity activity) {
        // A name that matches no view in the activity leaves its field null, while a view of a
        // different class than the cast makes the cast throw ClassCastException.
        titleLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("title_layout", "id", activity.getPackageName()));
        publishingView = (TextView) activity.findViewById(activity.getResources().getIdentifier("publishing_view", "id", activity.getPackageName()));
        publishedView = (TextView) activity.findViewById(activity.getResources().getIdentifier("published_view", "id", activity.getPackageName()));
        publishCancelView = (TextView) activity.findViewById(activity.getResources().getIdentifier("publish_cancel_view", "id", activity.getPackageName()));
        oftenPublishView = (TextView) activity.findViewById(activity.getResources().getIdentifier("often_publish_view", "id", activity.getPackageName()));
        shareIcon = (ImageView) activity.findViewById(activity.getResources().getIdentifier("share_icon", "id", activity.getPackageName()));
        messageView = (TextView) activity.findViewById(activity.getResources().getIdentifier("message_view", "id", activity.getPackageName()));
        unreadView = (View) activity.findViewById(activity.getResources().getIdentifier("unread_view", "id", activity.getPackageName()));
        childContainerLayout = (FrameLayout) activity.findViewById(activity.getResources().getIdentifier("child_container_layout", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // Lookups use the root view's context for resources and package name and search only that
        // subtree, as for a fragment's inflated layout.
        Context context = view.getContext();
        titleLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("title_layout", "id", context.getPackageName()));
        publishingView = (TextView) view.findViewById(context.getResources().getIdentifier("publishing_view", "id", context.getPackageName()));
        publishedView = (TextView) view.findViewById(context.getResources().getIdentifier("published_view", "id", context.getPackageName()));
        publishCancelView = (TextView) view.findViewById(context.getResources().getIdentifier("publish_cancel_view", "id", context.getPackageName()));
        oftenPublishView = (TextView) view.findViewById(context.getResources().getIdentifier("often_publish_view", "id", context.getPackageName()));
        shareIcon = (ImageView) view.findViewById(context.getResources().getIdentifier("share_icon", "id", context.getPackageName()));
        messageView = (TextView) view.findViewById(context.getResources().getIdentifier("message_view", "id", context.getPackageName()));
        unreadView = (View) view.findViewById(context.getResources().getIdentifier("unread_view", "id", context.getPackageName()));
        childContainerLayout = (FrameLayout) view.findViewById(context.getResources().getIdentifier("child_container_layout", "id", context.getPackageName()));
    }
}
