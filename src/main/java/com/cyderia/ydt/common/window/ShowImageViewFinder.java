/*
 * Resolves the image container and the ResizableImageView of the show-image window by resource
 * name, using getIdentifier and findViewById. The lookup can run from an Activity or from a parent
 * view.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyderia.ydt.common.view.ResizableImageView;
import com.soltevio.view.finder.ViewFinder;

public class ShowImageViewFinder implements ViewFinder {
    public RelativeLayout imageLayout;
    public ResizableImageView imageView;

    @Override
    public void find(Activity activity) {
        imageLayout = activity.findViewById(activity.getResources().getIdentifier("image_layout", "id", activity.getPackageName()));
        imageView = activity.findViewById(activity.getResources().getIdentifier("image_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View parent) {
        Context context = parent.getContext();
        // Same lookups, limited to the parent's subtree and resolved through its context.
        imageLayout = parent.findViewById(context.getResources().getIdentifier("image_layout", "id", context.getPackageName()));
        imageView = parent.findViewById(context.getResources().getIdentifier("image_view", "id", context.getPackageName()));
    }
}
