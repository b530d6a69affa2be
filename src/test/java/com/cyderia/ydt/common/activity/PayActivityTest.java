package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayActivityTest {

    private static final String OPEN_PAY = "tap search_tab\nwait 2\nitem list_view 0\nwait 2\ntap pay_button\nwait 2\n";

    @Test
    public void aFeePaidByBalanceAppearsInTheOrderList() throws Exception {
        Host host = MoneyTestSupport.logIn(5000, "123456", "北京到上海 货车 求货");

        String out = host.script(OPEN_PAY + "type money_view 12\ntap pay_money_layout\ntap pay_button\nwait 2\n"
                + MoneyTestSupport.digits("123456") + "wait 2\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + MoneyRecordActivity.class.getName()));
        assertEquals(3800L, MoneyTestSupport.account().balance);
        assertEquals(2, Store.get().orders.get(0).state);
        assertTrue(out, out.contains("list_view[0] "));
        assertTrue(out, out.contains("信息费12.0元"));
    }

    @Test
    public void aWrongPayPasswordOrWeChatWithoutTheAppLeavesTheFeeUnpaid() throws Exception {
        Host host = MoneyTestSupport.logIn(5000, "123456", "北京到上海 货车 求货");

        String out = host.script(OPEN_PAY + "type money_view 12\ntap pay_money_layout\ntap pay_button\nwait 2\n"
                + MoneyTestSupport.digits("999999") + "wait 2\nshow");
        assertTrue(out, out.contains("支付信息费失败"));

        out = host.script("tap ok_button\ntap pay_wechat_layout\ntap pay_button\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + PayActivity.class.getName()));
        assertTrue(out, out.contains("您还没有安装微信"));
        assertEquals(5000L, MoneyTestSupport.account().balance);
        for (Store.Order o : Store.get().orders) {
            assertTrue(o.state != 6);
        }
    }
}
