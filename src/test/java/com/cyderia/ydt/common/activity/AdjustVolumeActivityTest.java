/*
 * Starts the volume screen on its own, taps up twice and down once, then leaves and starts it
 * again, dumping the screen after each step to read the volume shown and the phrase spoken on
 * opening.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdjustVolumeActivityTest {

    @Test
    public void upAndDownMoveTheDevicesMusicVolumeOneStepAndSpeakTheTestPhrase() throws Exception {
        Host host = new Host().open();
        String out = host.script("start com.cyderia.ydt.common.activity.AdjustVolumeActivity\nshow\n"
                + "tap volume_up_view\ntap volume_up_view\nshow\ntap volume_down_view\nshow\n"
                + "back\nstart com.cyderia.ydt.common.activity.AdjustVolumeActivity\nshow");
        // Index 0 holds whatever comes before the first dump, so screens[1] is the first show.
        String[] screens = out.split("screen: ");

        assertTrue(out, screens[1].contains("spoken: \"欢迎使用一点通\""));
        assertTrue(out, screens[1].contains("current_volume_view AppCompatTextView \"0\""));
        // From 0, two taps up give 2, and one tap down then gives 1.
        assertTrue(out, screens[2].contains("current_volume_view AppCompatTextView \"2\""));
        assertTrue(out, screens[3].contains("current_volume_view AppCompatTextView \"1\""));
        // the device keeps one volume: the screen opened again shows it
        assertTrue(out, screens[4].contains("current_volume_view AppCompatTextView \"1\""));
    }
}
