/*
 * Checks the list of messages still being published. The first test marks one message done and
 * deletes another, then reads their states back from the in-memory platform. The second opens the
 * share window and takes its WeChat entry without the app installed, and checks that the list
 * comes back unchanged and no error is printed. Both tests reset the platform, register a shipper
 * and empty the history table first.
 */
package com.cyderia.ydt.common.fragment;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishingFragmentTest {

    private static final String PUBLISH = "tap publish_button\nwait 1\ntap from_layout\nwait 1\ntype search_view %s\nwait 1\nitem filter_view 1\nwait 1\n"
            + "tap to_layout\nwait 1\nitem filter_view 1\nwait 1\ntap ok_button\nwait 2\n";

    @Test
    public void doneAndDeleteChangeTheStateOnThePlatformAndLeaveTheList() throws Exception {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        // the app's database outlives a test in this JVM, the platform's message ids do not
        com.cyderia.data.database.DaoManager.getDaoSession().getPublishBoxHistoryDao().deleteAll();
        // Two publishes create two platform messages. The first show is the publishing list, done
        // and delete then act on it in turn, and the last tap opens the published list.
        String out = new Host().open().script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n"
                + "tap publish_tab\nwait 1\n" + String.format(PUBLISH, "浦东") + String.format(PUBLISH, "宝山")
                + "show\ntap done_button\nwait 1\nshow\ntap delete_button\nwait 1\nshow\ntap published_view\nwait 1\nshow");
        // Delete changes a message's state but does not remove it, so the platform still holds
        // both messages.
        assertEquals(2, Platform.get().messages().size());
        assertTrue(out, out.contains("toast: \"信息已成交\""));
        assertTrue(out, out.contains("toast: \"信息已删除\""));
        // messages() lists newest first: index 0 is 宝山, marked done with state 1, and index 1 is
        // 浦东, deleted with state 2.
        assertEquals(1, Platform.get().messages().get(0).state);
        assertEquals(2, Platform.get().messages().get(1).state);
    }

    @Test
    public void sharingToWeChatWithoutTheWeChatAppLeavesTheListAsItWas() throws Exception {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        com.cyderia.data.database.DaoManager.getDaoSession().getPublishBoxHistoryDao().deleteAll();
        Host host = new Host().open();
        // Only the login runs here, so the clock can be moved before anything is published.
        host.script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3");
        // the device idles a quarter of an hour: what it publishes then is still new on its list
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        // share_button opens the share window, which the first show captures. The second show
        // comes after its WeChat entry is tapped.
        String out = host.script("tap publish_tab\nwait 1\n" + String.format(PUBLISH, "浦东") + "tap share_button\nshow\ntap share_wechat_layout\nwait 1\nshow");
        String[] screens = out.split("screen: ");
        // The trailing space limits the match to the dump line for this view id.
        assertTrue(out, screens[1].contains("share_wechat_layout "));
        // the SDK declines the request (no WeChat app): the window closes, the list stays, nothing fails
        assertTrue(out, screens[2].startsWith("com.cyderia.ydt.consignor.ConsignorActivity") && !screens[2].contains("share_wechat_layout ")
                && screens[2].contains("list_view[0] \"上海 | → | 上海 | [出口],浦东新区装箱,到上海二号码头. | 刚刚 |") && !out.contains("error:"));
    }
}
