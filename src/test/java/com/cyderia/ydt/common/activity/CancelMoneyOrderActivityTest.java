/*
 * Uses PayActivityTest.paying to have the shipper pay 12 to driver1, logs out and back in as
 * driver1, and cancels the order from its detail with the second reason. It then checks the
 * order's state, the payer's balance and the detail screen.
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
public class CancelMoneyOrderActivityTest {

    @Test
    public void theDriverCancelsALoadingOrderWithAReasonAndThePayerGetsTheMoneyBack() throws Exception {
        // paid by the shipper to driver1 and loading: 12 yuan held by the platform
        Host host = PayActivityTest.paying();
        // String.format fills MoneyTestSupport.PAY with item 0 and the amount 12, and the two
        // backs leave the pay flow before the logout.
        host.script(String.format(MoneyTestSupport.PAY, 0, "12") + "back\nback\n" + MoneyTestSupport.LOG_OUT);
        MoneyTestSupport.logIn(host, "driver1", false);

        String out = host.script("item order_view 0\nwait 2\nitem list_view 0\nwait 2\ntap cancel_button\nitem reason_list_view 1\ntap submit_button\nwait 2\nshow");
        // After the cancel, the Store's first order holds state 7, and the payer's balance is back
        // to 50000.
        assertEquals(7, Store.get().orders.get(0).state);
        assertEquals(50000L, MoneyTestSupport.balance(MoneyTestSupport.USER));
        assertTrue(out, out.startsWith("screen: " + MoneyRecordDetailActivity.class.getName()));
        assertTrue(out, out.contains("状　态：已取消") && out.contains("原　因：因厂家原因取消订单") && out.contains("toast: \"取消成功\""));
    }
}
