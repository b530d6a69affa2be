/*
 * Scripts the message list after login: the periodic refresh and paging, the actions on one row,
 * and the settings dialog. setUp and LOGIN are shared with the other screen tests.
 */
package com.cyderia.ydt;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

    static final String LOGIN = "start com.cyderia.ydt.LoginActivity\ntype edtUser alice\ntype edtPwd pw1\ntap btnLogin\nwait 2\n";

    /** alice and bob in Nanjing; bob's 25 freight messages and alice's own vehicle message. */
    static Platform setUp() {
        Platform.reset();
        Platform p = Platform.get();
        p.register("alice", "pw1", "13800000001", 0x050100, 0);
        p.register("bob", "pw2", "13900000002", 0x050100, 1).realName = "王五";
        // 27 messages in all; the first screen counts 26, and the message asserted absent below is
        // not among them.
        for (int i = 0; i < 25; i++) {
            p.publish("bob", 4, 0x050100, 0x070100, "南京到广州 钢材" + i + "吨", "13900000002");
        }
        p.publish("alice", 1, 0x050101, 0x080200, "江宁到济南 平板车", "13800000001");
        p.publish("bob", 4, 0x060100, 0x070100, "杭州到广州 化肥", "13900000002");
        return p;
    }

    @Test
    public void browseRefreshesEveryTenSecondsAndShowsMore() throws Exception {
        Platform p = setUp();
        Host host = new Host().open();
        String first = host.script(LOGIN + "show");
        p.publish("bob", 4, 0x050100, 0x060100, "南京到杭州 煤炭", "13900000002");
        // Waiting 11 seconds covers one 10-second refresh, which should pick up the message
        // published after the first show.
        String out = host.script("wait 11\nshow\ntap btnMore\nwait 1\nshow");

        assertTrue(first, first.contains("lvMain[0] \"江苏南京 | 共26条"));
        // Row 0 is the header and rows 1 to 20 are messages, so the footer sits at row 21 and
        // reads 20 shown, numbered 7 to 26 of 26; after the refresh 21 show as 7 to 27, and 更多
        // loads all 27 with the footer at row 28.
        assertTrue(first, first.contains("lvMain[21] \"20(7-26) | 更多\""));
        assertFalse(first, first.contains("杭州到广州"));
        assertTrue(out, out.contains("lvMain[1] \"货源 江苏南京→浙江杭州 | "));
        assertTrue(out, out.contains("lvMain[22] \"21(7-27) | 更多\""));
        assertTrue(out, out.contains("lvMain[28] \"27(1-27)\""));
    }

    @Test
    public void aRowShowsItsPhonesCallsTheUserAndDeletesOnlyOnesOwn() throws Exception {
        setUp();
        // Row 2 is another user's message, so its delete fails; row 1 is the logged-in user's own,
        // so its delete succeeds.
        String out = new Host().open().script(LOGIN + "item lvMain 2\nwait 1\ntap btnCall\nitem select_dialog_listview 0\n"
                + "tap btnUser\nwait 1\nshow\ntap button1\ntap btnDel\nwait 1\nshow\ntap btnClose\n"
                + "item lvMain 1\nwait 1\ntap btnDel\nwait 1\nshow");

        assertTrue(out, out.contains("tvTel TextView \"13900000002\""));
        assertTrue(out, out.contains("intent: android.intent.action.CALL tel:13900000002"));
        assertTrue(out, out.contains("姓名：王五"));
        assertTrue(out, out.contains("toast: \"删除失败\""));
        assertTrue(out, out.contains("toast: \"删除成功\""));
        // Deleting leaves the stored message in place, marked with state 1.
        assertTrue(Platform.get().messages().stream().anyMatch(m -> m.user.equals("alice") && m.state == 1));
    }

    @Test
    public void theSettingsDialogKeepsTheChangedToneAndFontSize() throws Exception {
        setUp();
        Host host = new Host().open();
        String before = host.script(LOGIN + "tap btnConfig\nshow");
        // The second script toggles chkTone, sets the font bar to 80, leaves the dialog and
        // reopens it to see what was kept.
        String after = host.script("tap chkTone\ntype sbrFont 80\ntap btnBack\ntap btnConfig\nshow");

        assertTrue(before, before.contains("sbrFont SeekBar \"28\""));
        assertTrue(after, after.contains("sbrFont SeekBar \"80\""));
        // The tone box must show a different checked state before and after, whichever state it
        // started in.
        assertTrue(before + after, before.contains("\"新信息提示音\" [checked]") != after.contains("\"新信息提示音\" [checked]"));
    }
}
