/*
 * Binds the widgets of a search layout with a swipe-to-refresh list to public fields, resolving
 * each id from its resource name at run time. The activity variant searches the activity's content
 * view, and the view variant searches beneath a given root. Both make the same fifteen lookups in
 * the same order. Fields remain null until one of the find methods runs, and a later call rebinds
 * them all.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.ydt.common.view.LoadListView;
import com.soltevio.view.finder.ViewFinder;

/**
 * Field types must match the layout's widget classes for their ids. Each lookup result is cast on
 * assignment, and a mismatch throws ClassCastException during find.
 */
public class SearchViewFinder implements ViewFinder {
    public RelativeLayout titleLayout;

    public TextView fromTextView;

    public TextView toTextView;

    public TextView recordButton;

    public RelativeLayout fromLayout;

    public TextView fromView;

    public RelativeLayout toLayout;

    public TextView toView;

    public RelativeLayout keyLayout;

    public TextView keyView;

    public View lineView;

    /**
     * Typed as the support-library SwipeRefreshLayout, so the layout must declare that class for
     * refresh_layout. A widget of any other SwipeRefreshLayout class would fail the cast.
     */
    public SwipeRefreshLayout refreshLayout;

    public LoadListView listView;

    public TextView tipView;

    public ImageView keyBackView;

    /**
     * Needs the activity's content view to be set first. Names resolve against the activity's
     * resources and package name, and getIdentifier yields 0 for a name that does not exist.
     */
    @Override
    public void find(Activity activity) {
        titleLayout = activity.findViewById(activity.getResources().getIdentifier("title_layout","id",activity.getPackageName()));
        // from_text_view and from_view are distinct ids bound to fromTextView and fromView, and
        // likewise to_text_view and to_view. All four are TextView, so swapping a name binds the
        // wrong widget without any error.
        fromTextView = activity.findViewById(activity.getResources().getIdentifier("from_text_view","id",activity.getPackageName()));
        toTextView = activity.findViewById(activity.getResources().getIdentifier("to_text_view","id",activity.getPackageName()));
        recordButton = activity.findViewById(activity.getResources().getIdentifier("record_button","id",activity.getPackageName()));
        fromLayout = activity.findViewById(activity.getResources().getIdentifier("from_layout","id",activity.getPackageName()));
        fromView = activity.findViewById(activity.getResources().getIdentifier("from_view","id",activity.getPackageName()));
        toLayout = activity.findViewById(activity.getResources().getIdentifier("to_layout","id",activity.getPackageName()));
        toView = activity.findViewById(activity.getResources().getIdentifier("to_view","id",activity.getPackageName()));
        keyLayout = activity.findViewById(activity.getResources().getIdentifier("key_layout","id",activity.getPackageName()));
        keyView = activity.findViewById(activity.getResources().getIdentifier("key_view","id",activity.getPackageName()));
        lineView = activity.findViewById(activity.getResources().getIdentifier("line_view","id",activity.getPackageName()));
        refreshLayout = activity.findViewById(activity.getResources().getIdentifier("refresh_layout","id",activity.getPackageName()));
        listView = activity.findViewById(activity.getResources().getIdentifier("list_view","id",activity.getPackageName()));
        tipView = activity.findViewById(activity.getResources().getIdentifier("tip_view","id",activity.getPackageName()));
        keyBackView = activity.findViewById(activity.getResources().getIdentifier("key_back_view","id",activity.getPackageName()));

    }

    /**
     * Searches only the given view's subtree, so ids outside it leave their field null. Resources
     * and package name come from the view's context, fetched once and reused.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();
        titleLayout = view.findViewById(context.getResources().getIdentifier("title_layout","id",context.getPackageName()));
        fromTextView = view.findViewById(context.getResources().getIdentifier("from_text_view","id",context.getPackageName()));
        toTextView = view.findViewById(context.getResources().getIdentifier("to_text_view","id",context.getPackageName()));
        recordButton = view.findViewById(context.getResources().getIdentifier("record_button","id",context.getPackageName()));
        fromLayout = view.findViewById(context.getResources().getIdentifier("from_layout","id",context.getPackageName()));
        fromView = view.findViewById(context.getResources().getIdentifier("from_view","id",context.getPackageName()));
        toLayout = view.findViewById(context.getResources().getIdentifier("to_layout","id",context.getPackageName()));
        toView = view.findViewById(context.getResources().getIdentifier("to_view","id",context.getPackageName()));
        keyLayout = view.findViewById(context.getResources().getIdentifier("key_layout","id",context.getPackageName()));
        keyView = view.findViewById(context.getResources().getIdentifier("key_view","id",context.getPackageName()));
        lineView = view.findViewById(context.getResources().getIdentifier("line_view","id",context.getPackageName()));
        refreshLayout = view.findViewById(context.getResources().getIdentifier("refresh_layout","id",context.getPackageName()));
        listView = view.findViewById(context.getResources().getIdentifier("list_view","id",context.getPackageName()));
        tipView = view.findViewById(context.getResources().getIdentifier("tip_view","id",context.getPackageName()));
        // Keep this sequence identical to the activity variant so both entry points fill the same
        // fields.
        keyBackView = view.findViewById(context.getResources().getIdentifier("key_back_view","id",context.getPackageName()));

    }
}
