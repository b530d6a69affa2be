package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationActivityTest {

    @Test
    public void aNewOrderIsNotifiedByThePollAndItsNoticeOpensTheOrder() throws Exception {
        // the shipper pays driver1 a fee for his message: a new order and its notice for the driver
        Host host = PayActivityTest.paying();
        host.script(String.format(MoneyTestSupport.PAY, 0, "5") + "back\nback\n" + MoneyTestSupport.LOG_OUT);
        // the poll runs at the login, then once a minute
        String out = host.script("type username_view driver1\ntype password_view 123456\ntap login_button\nwait 3\ntap publish_tab");
        assertTrue(out, out.contains("notification: \"56888一点通通知\" \"您有1个新运单\""));

        out = host.script("tap message_view\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + NotificationActivity.class.getName()));
        assertTrue(out, out.contains("货主shipper1已支付运费5.00元，请尽快装车"));

        out = host.script("item list_view 0\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + MoneyRecordDetailActivity.class.getName()));
        assertTrue(out, out.contains("订单号：" + com.cyderia.stubs.server.Store.get().orders.get(0).number));
    }
}
