/*
 * Finds the waiting dialog's ProgressBar by the resource name waiting_icon at run time, in an
 * activity's content or under a given parent view, and keeps it in a public field.
 */
package com.cyderia.ydt.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.soltevio.view.finder.ViewFinder;

public class WaitingViewFinder implements ViewFinder {
    public ProgressBar waitingIcon;

    @Override
    public void find(Activity activity) {
        waitingIcon = (ProgressBar) activity.findViewById(activity.getResources().getIdentifier(
                "waiting_icon", "id", activity.getPackageName()));
    }

    @Override
    public void find(View parent) {
        // Uses the parent's context for the lookup so the name resolves in that context's package.
        Context context = parent.getContext();
        waitingIcon = (ProgressBar) parent.findViewById(context.getResources().getIdentifier(
                "waiting_icon", "id", context.getPackageName()));
    }
}
