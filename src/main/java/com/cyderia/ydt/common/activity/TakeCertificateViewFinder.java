/*
 * Binds the camera preview surface and the framing overlay by looking up their id names at
 * runtime, from either an activity or a root view.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.cyderia.ydt.common.view.FrameView;
import com.soltevio.view.finder.ViewFinder;

public class TakeCertificateViewFinder implements ViewFinder {
    public SurfaceView preview;

    public FrameView frameView;

    @Override
    public void find(Activity activity) {
        preview = (SurfaceView) activity.findViewById(activity.getResources().getIdentifier("preview", "id", activity.getPackageName()));
        frameView = (FrameView) activity.findViewById(activity.getResources().getIdentifier("frame_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View root) {
        Context context = root.getContext();
        // Runs the same lookups within the given root, using its context for resources and package
        // name.
        preview = (SurfaceView) root.findViewById(context.getResources().getIdentifier("preview", "id", context.getPackageName()));
        frameView = (FrameView) root.findViewById(context.getResources().getIdentifier("frame_view", "id", context.getPackageName()));
    }
}
