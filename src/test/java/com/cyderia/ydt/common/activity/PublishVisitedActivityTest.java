/*
 * Checks the screen that opens from a published row. It lists who viewed the message and, behind
 * the recommend tip, the drivers nearby. ship1 publishes through the app. ship2's view is recorded
 * directly on the Platform, and the simulated clock is moved ahead three days. drv1 is given a
 * position so it can appear among the recommendations.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.data.database.DaoManager;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishVisitedActivityTest {

    /**
     * The same script as MoneyTestSupport.PUBLISH: start place from the 浦东 search, destination
     * filter row 1, then publish.
     */
    private static final String PUBLISH = "tap publish_tab\nwait 1\ntap publish_button\nwait 1\ntap from_layout\nwait 1\ntype search_view 浦东\nwait 1\n"
            + "item filter_view 1\nwait 1\ntap to_layout\nwait 1\nitem filter_view 1\nwait 1\ntap ok_button\nwait 2\n";

    @Test
    public void aPublishedRowListsWhoOpenedItAndTheDriversNearby() throws Exception {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        Platform.get().register("ship2", "pw2", "13900000002", 0x030100, 0);
        Platform.get().register("drv1", "pw3", "13700000003", 0x030100, 1);
        Platform.get().setPosition("drv1", 121.48, 31.23);
        // The publish history is cleared so the new message is list row 0.
        DaoManager.getDaoSession().getPublishBoxHistoryDao().deleteAll();
        Host host = new Host().open();
        host.script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n" + PUBLISH);
        // The message id comes from the Platform's first message, which is the one just published.
        Platform.get().visit(Platform.get().messages().get(0).id, "ship2");
        // a visit some days old counts its days
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        String out = host.script("item list_view 0\nwait 2\nshow\ntap recommend_tip_view\nwait 1\nshow");
        // Splitting on "screen: " gives the text before the first dump, then the visited screen,
        // then the screen after the recommend tap.
        String[] screens = out.split("screen: ");
        assertTrue(out, screens[1].startsWith(PublishVisitedActivity.class.getName()));
        assertTrue(out, screens[1].contains("content_view AppCompatTextView \"[出口],浦东新区装箱,到上海二号码头.\""));
        assertTrue(out, screens[1].contains("visited_list_view[0] \"ship2 | 查看了您的信息 | 3天前 |"));
        // The recommend list names drv1, the account given a position at the start.
        assertTrue(out, screens[2].contains("recommend_list_view[0] \"drv1 | "));
        // After the tap, the visited list is no longer in the dump.
        assertTrue(out, !screens[2].contains("visited_list_view[0]"));
    }
}
