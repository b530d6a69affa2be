/*
 * Tests the driver's list on the today tab. The first test registers a driver (type 1) and a
 * shipper whose message should appear, then opens that message from its row. The second uses the
 * seeded start data to check paging by swiping up and refreshing by pulling down.
 */
package com.cyderia.ydt.common.fragment;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.ydt.StartData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchFragmentTest {

    @Test
    public void theSearchTabListsMessagesFromTheDriversCityAndARowOpensTheMessage() throws Exception {
        Platform.reset();
        // The last argument 1 makes this a driver account, and 0 on the next line a shipper.
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 1);
        Platform.get().register("13900000002", "123456", "13900000002", 0x030100, 0);
        Platform.get().publish("13900000002", 4, 0x030100, 0x050100, "上海到南京 钢材12吨", "13900000002");
        // After login the script starts DriverActivity directly, then selects the today tab.
        String out = new Host().open().script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 2\n"
                + "start com.cyderia.ydt.driver.DriverActivity\ntap today_tab\nwait 2\nshow\nitem list_view 0\nwait 1\nshow");
        assertTrue(out, out.contains("list_view[0] \"上海到南京 钢材12吨"));
        assertTrue(out, out.contains("screen: com.cyderia.ydt.common.activity.MessageActivity"));
        assertTrue(out, out.contains("content_view AppCompatTextView \"上海到南京 钢材12吨\""));
    }

    @Test
    public void swipingTheListUpLoadsTheNextPageAndDownRefreshes() throws Exception {
        // the start's accounts and messages (25 from Shanghai: a page is 20)
        Host host = StartData.open(true);
        String out = host.script("type username_view driver1\ntype password_view 123456\ntap login_button\nwait 3\n"
                + "start com.cyderia.ydt.driver.DriverActivity\ntap today_tab\nwait 2\nshow\nswipe list_view up\nwait 2\nshow");
        String[] screens = out.split("screen: ");
        // Newest first in pages of 20: rows 0 to 19 hold 第25票 down to 第6票, and there is no row 20
        // yet.
        assertTrue(out, screens[1].contains("list_view[19] \"[出口]浦东新区装箱,到宁波,第6票.") && !screens[1].contains("list_view[20]"));
        // Swiping up adds the remaining five, so the last row, 24, is 第1票.
        assertTrue(out, screens[2].contains("list_view[24] \"[出口]浦东新区装箱,到宁波,第1票."));

        // meanwhile elsewhere1 publishes from its own device: the pull brings it to the top
        Platform.get().publish("elsewhere1", 4, 0x030101, 0x060200, "[出口]浦东新区装箱,到宁波,第26票.", "13900000007");
        // Pulling down refreshes the list: the new message appears at row 0 and the list grows to
        // 26 rows, so row 25 exists.
        out = host.script("swipe list_view down\nshow");
        assertTrue(out, out.contains("list_view[0] \"[出口]浦东新区装箱,到宁波,第26票.") && out.contains("list_view[25] "));
    }
}
