/*
 * Plays one order cycle between driver1 and the start shipper on a single host, switching users by
 * logging out and in. The driver publishes two messages and the shipper pays a fee on each. The
 * driver confirms loading on both. The shipper then completes one order and asks a refund on the
 * other. Balances and order states are read straight from the Store after each stage.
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
public class MoneyRecordActivityTest {

    /**
     * Opens the me tab and its first order entry, then row %d of the resulting list. String.format
     * fills in the row.
     */
    private static final String OPEN = "tap me_tab\nitem order_view 0\nwait 2\nitem list_view %d\nwait 2\n";

    @Test
    public void theDriverConfirmsLoadingThenTheShipperCompletesOneOrderAndAsksARefundOfTheOther() throws Exception {
        Host host = MoneyTestSupport.logIn("driver1", false);
        // The second message replaces 浦东 with 宝山 so its content differs. The publish screen
        // refuses the same message twice in a row.
        host.script(MoneyTestSupport.PUBLISH + MoneyTestSupport.PUBLISH.replace("浦东", "宝山") + MoneyTestSupport.LOG_OUT);
        MoneyTestSupport.logIn(host, MoneyTestSupport.USER, true);
        // The shipper pays 12 yuan on row 0 and 8 yuan on row 1. Balances are kept in hundredths
        // of a yuan, so 50000 - 1200 - 800 = 48000.
        String out = host.script(String.format(MoneyTestSupport.PAY, 0, "12") + "back\nback\n" + String.format(MoneyTestSupport.PAY, 1, "8")
                + "back\nback\n" + MoneyTestSupport.LOG_OUT);
        assertEquals(out, 48000L, MoneyTestSupport.balance(MoneyTestSupport.USER));

        MoneyTestSupport.logIn(host, "driver1", false);
        // The driver confirms loading on both orders. Only the first pass prints a screen, and it
        // should show the 运输中 state.
        out = host.script(String.format(OPEN, 0) + "tap load_button\nwait 2\nshow\nback\nback\n"
                + String.format(OPEN, 1) + "tap load_button\nwait 2\nback\nback\n" + MoneyTestSupport.LOG_OUT);
        assertTrue(out, out.contains("状　态：运输中"));

        // completing pays the driver and offers the evaluation page
        MoneyTestSupport.logIn(host, MoneyTestSupport.USER, false);
        out = host.script(String.format(OPEN, 0) + "show\ntap complete_button\nwait 2\nshow");
        assertTrue(out, out.contains("screen: " + WebActivity.class.getName()) && out.contains("评价司机"));
        // Completing moves that order to state 3. At the same stage driver1's stored balance is
        // expected to be 5800.
        assertEquals(3, Store.get().orders.get(1).state);
        assertEquals(5800L, MoneyTestSupport.balance("driver1"));

        // back on the in-progress list, the other order is left
        out = host.script("back\nback\nback\nitem list_view 0\nwait 2\ntap refund_button\ntype editor_view 货已经被拉走\ntap ok_button\nwait 2\nshow");
        assertTrue(out, out.contains("状　态：退款中"));
        assertEquals(4, Store.get().orders.get(0).state);
    }
}
