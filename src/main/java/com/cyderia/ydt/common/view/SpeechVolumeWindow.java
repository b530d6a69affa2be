/*
 * Shows a centered wrap-content popup whose single image reflects the speech volume. updateVolume
 * picks the drawable by building its resource name from the level and falls back to a fixed image
 * when no such drawable exists.
 */
package com.cyderia.ydt.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cyderia.ydt.R;
import com.cyderia.ydt.common.window.BasePopupWindow;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class SpeechVolumeWindow extends BasePopupWindow<SpeechVolumeViewFinder> {

    public SpeechVolumeWindow(Context context) {
        super(context);
    }

    @Override
    protected int getWindowLayout() {
        return R.layout.window_speech_volume;
    }

    @Override
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void updateVolume(int volume) {
        // Volume 3 looks up the drawable named img_volume_3; getIdentifier returns 0 when no
        // resource has that name.
        int imgId = context.getResources().getIdentifier("img_volume_" + volume, "drawable", context.getPackageName());
        if (imgId == 0) {
            imgId = R.drawable.img_volume_1;
        }
        finder.volumeImgView.setImageResource(imgId);
    }

    public void show(View view) {
        // Centers the popup in the window that holds the given view; the view serves only as the
        // anchor.
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
