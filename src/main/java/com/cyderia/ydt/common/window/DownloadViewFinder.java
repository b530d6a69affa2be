/*
 * Binds the download popup's progress view, tip text and operation button by looking up each id by
 * resource name, either in an Activity's window or under a given View; DownloadWindow reads them
 * through its finder.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyderia.ydt.common.view.ProgressView;
import com.soltevio.view.finder.ViewFinder;

public class DownloadViewFinder implements ViewFinder {

    public ProgressView progressView;

    public TextView tipView;

    public Button operationButton;

    @Override
    public void find(Activity view) {
        Activity activity = view;
        progressView = (ProgressView) activity.findViewById(activity.getResources().getIdentifier("progress_view", "id", activity.getPackageName()));
        tipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("tip_view", "id", activity.getPackageName()));
        operationButton = (Button) activity.findViewById(activity.getResources().getIdentifier("operation_button", "id", activity.getPackageName()));
    }

    /**
     * Resolves names against the given view's context package, so the layout must use exactly
     * these id names; a view of another type under one of them makes its cast throw.
     */
    @Override
    public void find(View view) {
        Context context = view.getContext();
        progressView = (ProgressView) view.findViewById(context.getResources().getIdentifier("progress_view", "id", context.getPackageName()));
        tipView = (TextView) view.findViewById(context.getResources().getIdentifier("tip_view", "id", context.getPackageName()));
        operationButton = (Button) view.findViewById(context.getResources().getIdentifier("operation_button", "id", context.getPackageName()));
    }

}
