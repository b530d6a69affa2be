/*
 * Publishes two messages from a second shipper. Logged in as the first shipper, the test opens one
 * message and calls from it, opens the other, reopens the first, and then reads both tabs of the
 * records screen.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.data.database.DaoManager;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BrowseActivityTest {

    @Test
    public void theRecordsListTheCalledMessageAsACallEvenWhenReopenedAndTheOtherAsBrowsed() throws Exception {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        Platform.get().register("ship2", "pw2", "13900000002", 0x030100, 0);
        Platform.get().publish("ship2", 4, 0x030100, 0x050100, "上海到南京 钢材12吨", "13900000002");
        Platform.get().publish("ship2", 4, 0x030100, 0x050100, "上海到南京 木材5吨", "13900000002");
        // Emptying the local browse records first means the record lists hold only this test's
        // visits.
        DaoManager.getDaoSession().getBrowseRecordDao().deleteAll();
        String out = new Host().open().script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\nshow\n"
                + "item list_view 0\nwait 2\nitem tel_list_view 0\nwait 1\nback\n"
                + "item list_view 1\nwait 2\nback\nitem list_view 0\nwait 2\nback\n"
                + "tap record_button\nwait 2\nshow\ntap browse_view\nwait 2\nshow");
        // The feed does not fix the order of the two messages, so the first dump decides which
        // message row 0 opened, and the other one is second.
        String feedFirst = out.contains("list_view[0] \"上海到南京 木材5吨") ? "木材5吨" : "钢材12吨";
        String feedSecond = feedFirst.equals("木材5吨") ? "钢材12吨" : "木材5吨";
        String[] screens = out.split("screen: ");
        // The four parts are the text before the first dump, the feed, the records screen as it
        // opens, and its browse tab.
        assertTrue(out, screens.length == 4 && screens[2].startsWith(BrowseActivity.class.getName()));
        // The called message is listed once, with its call mark, even though it was opened again
        // after the call.
        assertTrue(out, screens[2].contains("list_view[0] \"上海 | → | 南京 | 上海到南京 " + feedFirst + " | ship2 | 刚刚 浏览 | 拨打\""));
        assertTrue(out, !screens[2].contains("list_view[1]"));
        assertTrue(out, screens[3].contains("list_view[0] \"上海 | → | 南京 | 上海到南京 " + feedSecond));
        assertTrue(out, !screens[3].contains("list_view[1]"));
    }
}
