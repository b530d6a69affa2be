/*
 * Tests the shipper's search feed. Before each test the platform is reset and two shipper accounts
 * are registered; ship2 publishes through the platform and ship1 logs in and reads the feed. The
 * tests cover the total count, key filters, paging, and the tip sound for new arrivals. Two
 * helpers are also here. Resumed records the last resumed activity and is reused by
 * ServiceFragmentTest. TipSoundPool is a SoundPool shadow that records which asset each played
 * sound was loaded from.
 */
package com.cyderia.ydt.common.fragment;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Bundle;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchBoxFragmentTest {

    /**
     * Logs in as ship1, so the feed shows messages published by the other account, ship2.
     */
    private static final String LOGIN = "type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n";

    @Before
    public void setUp() {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        Platform.get().register("ship2", "pw2", "13800000002", 0x030100, 0);
    }

    @Test
    public void theFeedListsAnotherAccountsMessage() throws Exception {
        Platform.get().publish("ship2", 4, 0x030101, 0x060200, "[出口]浦东装箱,到宁波,运费800元.", "13800000002");
        String out = new Host().open().script(LOGIN + "show");
        assertTrue(out, out.contains("total_view AppCompatTextView \"共1条\""));
        assertTrue(out, out.contains("浦东装箱,到宁波"));
    }

    @Test
    public void aKeyThatMatchesNothingLeavesTheListEmpty() throws Exception {
        Platform.get().publish("ship2", 4, 0x030101, 0x060200, "[出口]浦东装箱,到宁波.", "13800000002");
        // The custom key 冷藏 is added through define_view and confirmed. No content contains it, so
        // the total is 0 and there is no row 0.
        String out = new Host().open().script(LOGIN + "tap key_view\ntype define_view 冷藏\ntap add_button\ntap ok_button\nwait 2\nshow");
        assertTrue(out, out.contains("total_view AppCompatTextView \"共0条\""));
        assertFalse(out, out.contains("list_view[0]"));
    }

    @Test
    public void aKeyStillCountsWhileTheKeysAreBeingDeleted() throws Exception {
        Platform.get().publish("ship2", 4, 0x030101, 0x060200, "[出口]浦东装箱,到宁波.", "13800000002");
        // The delete_view tap falls between adding the key and confirming, and the added key is
        // still expected to filter.
        String out = new Host().open().script(LOGIN + "tap key_view\ntype define_view 冷藏\ntap add_button\ntap delete_view\ntap ok_button\nwait 2\nshow");
        assertTrue(out, out.contains("total_view AppCompatTextView \"共0条\""));
    }

    @Test
    @Config(shadows = TipSoundPool.class)
    public void moreLoadsTheNextPageAndNewItemsPlayTheTip() throws Exception {
        // Twenty-five messages are published and listed newest first. A first page of 20 covers
        // 第24票 down to 第5票 (rows 0 to 19), and the next page adds 第4票 down to 第0票 at rows 20 to
        // 24.
        for (int i = 0; i < 25; i++) {
            Platform.get().publish("ship2", 4, 0x030101, 0x060200, "[出口]浦东装箱,到宁波,第" + i + "票.", "13800000002");
        }
        Host host = new Host().open();
        String out = host.script(LOGIN + "show\nswipe scroll_view up\nwait 2\nshow");
        String[] screens = out.split("screen: ");
        assertTrue(out, screens[1].contains("list_view[19] \"[出口]浦东装箱,到宁波,第5票.") && !screens[1].contains("list_view[20]"));
        // opened at its top: the back-to-top button is hidden
        assertFalse(out, screens[1].contains("top_view"));
        assertTrue(out, screens[2].contains("list_view[24] \"[出口]浦东装箱,到宁波,第0票."));
        // Loading an older page must not play the tip.
        assertTrue(TipSoundPool.played.isEmpty());

        Platform.get().publish("ship2", 4, 0x030101, 0x050200, "[出口]浦东装箱,到苏州.", "13800000002");
        // The wait moves the device clock and runs the looper long enough for the feed to take in
        // the message published above.
        out = host.script("wait 45\nshow");
        // scrolled down, the new row waits above the list; the total counts it and the tip sounds
        assertTrue(out, out.contains("total_view AppCompatTextView \"共26条\""));
        // tip.mp3's offset:length is the same key the shadow records in load, so the check proves
        // the played sound id was loaded from this asset.
        AssetFileDescriptor tip = RuntimeEnvironment.getApplication().getAssets().openFd("tip.mp3");
        assertTrue(TipSoundPool.played.contains(tip.getStartOffset() + ":" + tip.getLength()));
    }

    /** Keeps the activity last resumed. */
    static class Resumed implements Application.ActivityLifecycleCallbacks {
        /**
         * An array of length 1 supplied by the caller, which reads resumed[0] once the script has
         * run.
         */
        private final Activity[] resumed;

        Resumed(Activity[] resumed) {
            this.resumed = resumed;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume overwrites the slot, so it always holds the latest resumed activity.
            resumed[0] = activity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** SoundPool as Robolectric shadows it, and which asset (offset:length) each played sound was loaded from. */
    @Implements(SoundPool.class)
    public static class TipSoundPool extends ShadowSoundPool {
        /**
         * Static, so the test can read it without a handle on the shadow instance the pool uses.
         */
        static final List<String> played = new ArrayList<>();
        /**
         * Per pool: index i holds the asset of sound id i + 1.
         */
        private final List<String> loaded = new ArrayList<>();

        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            loaded.add(afd.getStartOffset() + ":" + afd.getLength());
            // The returned id is the list size after adding, so the first load gets 1 and the
            // third gets 3, matching position + 1.
            return loaded.size();
        }

        @Implementation
        @Override
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
            // Maps the id back to its asset. An id this pool never returned records "?", which
            // makes the later check fail instead of throwing.
            played.add(soundId >= 1 && soundId <= loaded.size() ? loaded.get(soundId - 1) : "?");
            return 1;
        }
    }
}
