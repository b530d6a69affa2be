/*
 * Stands in for the device's audio service behind android.media.AudioManager: one volume per
 * stream for the whole device, which every AudioManager sets, steps and reads (Robolectric keeps
 * one per AudioManager, so a screen opened again read its own, and steps none).
 */
package com.cyderia.stubs.device;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.HashMap;
import java.util.Map;

@Implements(AudioManager.class)
public class ShadowDeviceAudio extends ShadowAudioManager {

    private static final Map<Integer, Integer> volumes = new HashMap<Integer, Integer>();

    @Resetter
    public static void reset() {
        volumes.clear();
        ShadowAudioManager.reset();
    }

    @Implementation
    @Override
    protected int getStreamVolume(int stream) {
        Integer v = volumes.get(stream);
        return v != null ? v : super.getStreamVolume(stream);
    }

    @Implementation
    @Override
    protected void setStreamVolume(int stream, int index, int flags) {
        super.setStreamVolume(stream, index, flags);
        volumes.put(stream, super.getStreamVolume(stream));
    }

    /** A step up or down, as the volume keys do (Robolectric only mutes and unmutes). */
    @Implementation
    @Override
    protected void adjustStreamVolume(int stream, int direction, int flags) {
        int v = getStreamVolume(stream);
        if (direction == AudioManager.ADJUST_RAISE) {
            setStreamVolume(stream, Math.min(v + 1, getStreamMaxVolume(stream)), flags);
        } else if (direction == AudioManager.ADJUST_LOWER) {
            setStreamVolume(stream, Math.max(v - 1, getStreamMinVolume(stream)), flags);
        } else {
            super.adjustStreamVolume(stream, direction, flags);
        }
    }
}
