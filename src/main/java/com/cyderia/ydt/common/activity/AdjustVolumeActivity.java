/*
 * Volume-adjust screen that shows the current level on a VolumeView and steps it up or down by
 * one. Each step, and opening the screen, speaks a greeting through a Speaker while soundView's
 * frame animation runs. A finish listener stops the animation when speech ends. The Speaker is
 * created on first use and released in onDestroy.
 */
package com.cyderia.ydt.common.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.ydt.R;
import com.cyderia.ydt.common.helper.AudioHelper;
import com.cyderia.ydt.common.helper.Speaker;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class AdjustVolumeActivity extends BaseActivity<AdjustVolumeViewFinder> {

    private AnimationDrawable animationDrawable;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_adjust_volume;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finder.titleView.setText("调节音量");

        // The cast requires soundView's background to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) finder.soundView.getBackground();
        // Index 0 is used as the current level and index 1 as the maximum.
        int[] volume = AudioHelper.getVolume(this);
        finder.volumeView.setMax(volume[1]);
        finder.volumeView.setPosition(volume[0]);
        finder.currentVolumeView.setText(String.valueOf(volume[0]));

        playSound();
    }

    private Speaker speaker;

    @Override
    protected void onDestroy() {
        if (speaker != null){
            speaker.stop();
            speaker.release();
            speaker = null;
        }
        super.onDestroy();
    }

    private void playSound(){
        if (speaker == null){
            speaker = new Speaker(this);
            speaker.setOnSpeakFinishListener(new Speaker.OnSpeakFinishListener() {
                @Override
                public void onSpeakFinish() {
                    animationDrawable.stop();
                }
            });
        }
        // Stopping first lets a repeated tap restart the greeting.
        speaker.stop();
        speaker.speak("欢迎使用一点通");
        animationDrawable.start();
    }

    public void adjustDown(View view){
        int current = finder.volumeView.getPosition();
        // Nothing happens at 0. Otherwise the view and label are set to current-1 directly, so 5
        // becomes 4, rather than read back from AudioHelper.
        if (current != 0){
            AudioHelper.volumeDown(this);
            finder.volumeView.setPosition(current - 1);
            finder.currentVolumeView.setText(String.valueOf(current - 1));
            playSound();
        }
    }

    public void adjustUp(View view){
        int current = finder.volumeView.getPosition();
        int max = finder.volumeView.getMax();
        // At the maximum the tap is ignored, mirroring the floor check in adjustDown.
        if (current != max){
            AudioHelper.volumeUp(this);
            finder.volumeView.setPosition(current + 1);
            finder.currentVolumeView.setText(String.valueOf(current + 1));
            playSound();
        }
    }
}
