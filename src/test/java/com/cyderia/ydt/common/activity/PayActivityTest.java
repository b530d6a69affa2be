/*
 * Covers paying an information fee from the shipper's balance. paying() has driver1 publish a
 * message, then logs in shipper1 with the pay password 123456; NotificationActivityTest reuses it.
 * A correct password debits the balance and moves the order to state 2. A wrong password, or
 * WeChat with no WeChat app, leaves the balance at 50000 and every order at state 1.
 */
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

    /** driver1 publishes a message; the shipper logs in with his pay password set */
    static Host paying() throws Exception {
        // driver1 starts without a pay password. Only the payer needs one.
        Host host = MoneyTestSupport.logIn("driver1", false);
        host.script(MoneyTestSupport.PUBLISH + MoneyTestSupport.LOG_OUT);
        return MoneyTestSupport.logIn(host, MoneyTestSupport.USER, true);
    }

    @Test
    public void aFeePaidByBalanceAppearsInTheOrderList() throws Exception {
        // PAY pays row 0 a fee of 12 yuan. Balances are in hundredths of a yuan, so 50000 - 1200 =
        // 48800.
        String out = paying().script(String.format(MoneyTestSupport.PAY, 0, "12") + "show");
        assertTrue(out, out.startsWith("screen: " + MoneyRecordActivity.class.getName()));
        assertEquals(48800L, MoneyTestSupport.balance(MoneyTestSupport.USER));
        assertEquals(2, Store.get().orders.get(0).state);
        assertTrue(out, out.contains("list_view[0] "));
        assertTrue(out, out.contains("信息费12.0元"));
    }

    @Test
    public void aWrongPayPasswordOrWeChatWithoutTheAppLeavesTheFeeUnpaid() throws Exception {
        Host host = paying();
        // Swaps the six digit taps of 123456 for those of 999999 inside the PAY script. Everything
        // else in the flow stays the same.
        String out = host.script(String.format(MoneyTestSupport.PAY, 0, "12").replace(MoneyTestSupport.digits("123456"),
                MoneyTestSupport.digits("999999")) + "show");
        assertTrue(out, out.contains("支付信息费失败"));

        // ok_button dismisses the failure message, and the same pay screen then tries WeChat.
        out = host.script("tap ok_button\ntap pay_wechat_layout\ntap pay_button\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + PayActivity.class.getName()));
        assertTrue(out, out.contains("您还没有安装微信"));
        // Neither attempt moved money, and the loop checks every order in the Store, not just the
        // first.
        assertEquals(50000L, MoneyTestSupport.balance(MoneyTestSupport.USER));
        for (Store.Order o : Store.get().orders) {
            assertEquals(1, o.state);
        }
    }
}
