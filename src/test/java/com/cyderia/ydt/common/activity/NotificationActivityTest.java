package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationActivityTest {

    @Test
    public void aNewOrderIsNotifiedByThePollAndItsNoticeOpensTheOrder() throws Exception {
        Host host = MoneyTestSupport.logIn(0, "123456");
        host.script("tap publish_tab");

        // driver1 pays the shipper a fee: a new order and its notice
        Store.Order o = new Store.Order();
        o.number = "T9";
        o.payer = "driver1";
        o.payee = MoneyTestSupport.USER;
        o.amount = 500;
        o.remarks = "";
        o.content = "上海到北京 回程车";
        o.state = 6;
        o.time = System.currentTimeMillis();
        Store.get().orders.add(o);
        Map<String, String> n = new LinkedHashMap<>();
        n.put("AddTime", "2026-12-17 10:00:00");
        n.put("Contents", "司机driver1已支付信息费5.00元");
        n.put("NoticeType", "2");
        n.put("TNumber", "T9");
        MoneyTestSupport.account().notices.add(n);

        // the poll runs once a minute
        String out = host.script("wait 61\nshow");
        assertTrue(out, out.contains("notification: \"56888一点通通知\" \"您有1个新运单\""));
        assertTrue(out, out.contains("unread_view "));

        out = host.script("tap message_view\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + NotificationActivity.class.getName()));
        assertTrue(out, out.contains("司机driver1已支付信息费5.00元"));

        out = host.script("item list_view 0\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + MoneyRecordDetailActivity.class.getName()));
        assertTrue(out, out.contains("订单号：T9"));
    }
}
