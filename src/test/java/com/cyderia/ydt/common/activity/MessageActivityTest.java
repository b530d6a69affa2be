/*
 * Drives the app through Host scripts against a Platform seeded with a viewer account (ship1), a
 * publisher account (ship2) and one message by ship2, then checks the text dump of the message
 * detail screen. Each test calls Platform.reset first, so accounts and messages from earlier tests
 * are gone. The first test also empties the browse-record table, because dialing a number on the
 * detail screen writes a row there and the test counts those rows. The second test publishes
 * without a destination value and with a single phone number, to reach the route toast and the
 * empty mobile.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.data.database.DaoManager;
import com.cyderia.data.database.module.BrowseRecord;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageActivityTest {

    @Test
    public void aFeedRowShowsTheMessageAndItsPublisherAndAPhoneRowCallsAndRecordsTheCall() throws Exception {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        Platform.Account publisher = Platform.get().register("ship2", "pw2", "13900000002", 0x030100, 0);
        publisher.realName = "张三";
        publisher.address = "上海市宝山区";
        // The tel argument holds two numbers joined by ';'. The detail screen lists them as two
        // tel_list_view rows in that order, and shows the first one in the real-name line.
        Platform.get().publish("ship2", 4, 0x030100, 0x050100, "上海到南京 钢材12吨", "13900000002;13900000009");
        DaoManager.getDaoSession().getBrowseRecordDao().deleteAll();
        // The script logs in as ship1 and opens row 0 of the feed. "show" prints the detail
        // screen. Tapping row 1 of tel_list_view then dials the second number.
        String out = new Host().open().script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n"
                + "item list_view 0\nwait 2\nshow\nitem tel_list_view 1\nwait 1");
        assertTrue(out, out.contains("from_view AppCompatTextView \"上海\"\nto_view AppCompatTextView \"南京\""));
        assertTrue(out, out.contains("content_view AppCompatTextView \"上海到南京 钢材12吨\""));
        assertTrue(out, out.contains("time_view AppCompatTextView \"发布时间 : "));
        assertTrue(out, out.contains("tel_list_view[0] \"13900000002\"\ntel_list_view[1] \"13900000009\""));
        assertTrue(out, out.contains("name_view AppCompatTextView \"ship2\""));
        assertTrue(out, out.contains("real_name_view AppCompatTextView \"真实姓名：张三 (13900000002)\""));
        assertTrue(out, out.contains("address_view AppCompatTextView \"货主地址：上海市宝山区\""));
        // Row 1 maps to 13900000009, the part after the ';', so the CALL intent carries that
        // number rather than the first one.
        assertTrue(out, out.contains("intent: android.intent.action.CALL tel:13900000009"));
        // With the table cleared at the start, that single call leaves exactly one record. It
        // holds the publisher's user name and the number that was actually dialed.
        List<BrowseRecord> records = DaoManager.getDaoSession().getBrowseRecordDao().loadAll();
        assertEquals(1, records.size());
        assertEquals("ship2", records.get(0).getUser());
        assertEquals("13900000009", records.get(0).getMobile());
    }

    @Test
    public void aMessageWithoutPlacesShowsNoRouteAndATelWithoutSeparatorShowsNoMobile() throws Exception {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        Platform.get().register("ship2", "pw2", "13900000002", 0x030100, 0).realName = "张三";
        // The destination argument is 0 and the tel has no ';'. Both differences matter for the
        // assertions below.
        Platform.get().publish("ship2", 4, 0x030100, 0, "上海发货 钢材12吨", "13900000002");
        String out = new Host().open().script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n"
                + "item list_view 0\nwait 2\ntap check_route_layout\nshow");
        // The route tap does not leave the detail screen. It only raises the toast checked next.
        assertTrue(out, out.contains("screen: com.cyderia.ydt.common.activity.MessageActivity"));
        assertTrue(out, out.contains("toast: \"出发地和目的地不明确，不能查看路线\""));
        // Compare the first test: with the tel "13900000002;13900000009" the parentheses held
        // 13900000002. With "13900000002" alone they are empty.
        assertTrue(out, out.contains("real_name_view AppCompatTextView \"真实姓名：张三 ()\""));
    }
}
