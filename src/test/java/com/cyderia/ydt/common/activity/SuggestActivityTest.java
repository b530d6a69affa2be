/*
 * Tests the feedback screen reached from the me tab. Before each test, logIn clears the
 * stub.location system property, resets the platform and store, and registers and logs in one
 * account. The tests submit through the screen and read Store's feedback list directly to see what
 * was saved, or that nothing was.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SuggestActivityTest {

    private Host host;

    @Before
    public void logIn() throws Exception {
        // System properties last for the whole JVM, so a value set by another test would otherwise
        // still be present here.
        System.clearProperty("stub.location");
        Platform.reset();
        Store.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        host = new Host().open();
        host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 2");
    }

    @Test
    public void feedbackIsStoredAndAnswered() {
        String out = host.script("tap me_tab\ntap suggest_layout\ntype subtitle_view 标题\n"
                + "type content_view 列表太慢\ntap submit_button\nwait 2\nshow");

        // 196 is shown after the four characters of 列表太慢 are typed into content_view.
        assertTrue(out, out.contains("remain_view AppCompatTextView \"196\""));
        assertTrue(out, out.contains("\"反馈成功\""));
        assertEquals(1, Store.get().feedback.size());
        assertEquals("列表太慢", Store.get().feedback.get(0).content);
        assertEquals("13800000001", Store.get().feedback.get(0).user);
    }

    @Test
    public void anEmptyTitleOrTextIsRefused() {
        // The title is left empty, so the first refusal is the missing-title toast.
        String out = host.script("tap me_tab\ntap suggest_layout\ntype content_view 列表太慢\ntap submit_button\nshow");
        assertTrue(out, out.contains("toast: \"请输入标题\""));

        // Continues on the same screen. The title is now filled and the content is typed as empty,
        // so the second check, for missing content, is reached.
        out = host.script("type subtitle_view 标题\ntype content_view \ntap submit_button\nshow");
        assertTrue(out, out.contains("toast: \"请输入内容\""));
        // Neither refused submission adds an entry to the store.
        assertTrue(Store.get().feedback.isEmpty());
    }
}
