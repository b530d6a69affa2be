/*
 * Looks up the title text and the WebView of the web screen by resource name and keeps them in
 * public fields, either across a whole activity or within one view's subtree.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class WebViewFinder implements ViewFinder {

    public TextView titleView;
    public WebView webView;

    @Override
    public void find(Activity activity) {
        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        webView = (WebView) activity.findViewById(activity.getResources().getIdentifier("web_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        Context context = view.getContext();
        // Resources and package come from the view's context, and lookups search only beneath this
        // view.
        titleView = (TextView) view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        webView = (WebView) view.findViewById(context.getResources().getIdentifier("web_view", "id", context.getPackageName()));
    }
}
