/*
 * Holds references to the nine views of the consignor profile screen and fills them in find, from
 * either an Activity or a root View. Each id is resolved by resource name at run time with
 * getIdentifier against the package of the activity or context, not through compiled R constants.
 * The two find overloads look up the same names and casts, so a name changed in one should be
 * changed in the other. ConsignorInfoActivity reads the public fields through its finder after
 * they are filled.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * Fields are public because the activity reads them directly; none is set until a find method
 * runs.
 */
public class ConsignorInfoViewFinder implements ViewFinder {

    public TextView titleView;

    public ImageView headView;

    public TextView nameView;

    public ImageView userStateView;

    public TextView userStateTextView;

    public TextView realNameView;

    public TextView companyView;

    public TextView addressView;

    /**
     * The activity loads the evaluation page into this view and replaces its layout params when
     * the page calls resize.
     */
    public WebView webView;

    /**
     * The search covers the activity's whole content. Each cast throws ClassCastException if the
     * layout gives that id to a view of another type, e.g. an ImageView under title_view.
     */
    @Override public void find(Activity activity) {
        // The lookup type "id" restricts resolution to view ids, so a drawable or string with the
        // same name is not matched.
        titleView = (TextView) activity.findViewById(activity.getResources()
                                                             .getIdentifier("title_view", "id",
                                                                            activity.getPackageName()));
        headView = (ImageView) activity.findViewById(activity.getResources()
                                                             .getIdentifier("head_view", "id",
                                                                            activity.getPackageName()));
        nameView = (TextView) activity.findViewById(activity.getResources()
                                                             .getIdentifier("name_view", "id",
                                                                            activity.getPackageName()));
        userStateView = (ImageView) activity.findViewById(
                activity.getResources().getIdentifier("user_state_view", "id",
                                                      activity.getPackageName()));
        userStateTextView = (TextView) activity.findViewById(
                activity.getResources().getIdentifier("user_state_text_view", "id",
                                                      activity.getPackageName()));
        realNameView = (TextView) activity.findViewById(
                activity.getResources().getIdentifier("real_name_view", "id",
                                                      activity.getPackageName()));
        companyView = (TextView) activity.findViewById(
                activity.getResources().getIdentifier("company_view", "id",
                                                      activity.getPackageName()));
        addressView = (TextView) activity.findViewById(
                activity.getResources().getIdentifier("address_view", "id",
                                                      activity.getPackageName()));
        // The web view is resolved last, like every other field, with no dependency on the order
        // of the earlier lookups.
        webView = (WebView) activity.findViewById(
                activity.getResources().getIdentifier("web_view", "id", activity.getPackageName()));

    }

    /**
     * Same names and casts as the Activity version, but only the subtree rooted at view is
     * searched, so views outside it are not found here.
     */
    @Override public void find(View view) {
        // The view's context supplies both the resources and the package name used to resolve
        // every id below.
        Context context = view.getContext();
        titleView = (TextView) view.findViewById(context.getResources()
                                                        .getIdentifier("title_view", "id",
                                                                       context.getPackageName()));
        headView = (ImageView) view.findViewById(context.getResources()
                                                        .getIdentifier("head_view", "id",
                                                                       context.getPackageName()));
        nameView = (TextView) view.findViewById(context.getResources()
                                                        .getIdentifier("name_view", "id",
                                                                       context.getPackageName()));
        userStateView = (ImageView) view.findViewById(
                context.getResources().getIdentifier("user_state_view", "id",
                                                     context.getPackageName()));
        userStateTextView = (TextView) view.findViewById(
                context.getResources().getIdentifier("user_state_text_view", "id",
                                                     context.getPackageName()));
        realNameView = (TextView) view.findViewById(
                context.getResources().getIdentifier("real_name_view", "id",
                                                     context.getPackageName()));
        companyView = (TextView) view.findViewById(
                context.getResources().getIdentifier("company_view", "id", context.getPackageName()));
        addressView = (TextView) view.findViewById(
                context.getResources().getIdentifier("address_view", "id",
                                                     context.getPackageName()));
        // A web_view id resolved from a different package than the layout's would not match, so
        // context must belong to this app.
        webView = (WebView) view.findViewById(
                context.getResources().getIdentifier("web_view", "id", context.getPackageName()));
    }
}
