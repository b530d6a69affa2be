/*
 * Binds the ImageView named volume_img_view, looked up by resource name at runtime, either from an
 * Activity's content or from inside a given view's tree.
 */
package com.cyderia.ydt.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.soltevio.view.finder.ViewFinder;

public class SpeechVolumeViewFinder implements ViewFinder {

    public ImageView volumeImgView;

    @Override
    public void find(Activity activity) {

        volumeImgView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("volume_img_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {

        Context context = view.getContext();

        // Resources and package come from the view's own context, since no Activity is available
        // here.
        volumeImgView = (ImageView) view.findViewById(context.getResources().getIdentifier("volume_img_view", "id", context.getPackageName()));
    }
}
