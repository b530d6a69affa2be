/*
 * Logs the start data's shipper in, with the pay password set, and opens the wallet from the me
 * tab. It expects the balance the start accounts give that user: stored as 50000 in the other
 * money tests and shown here as 500.0.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoneyActivityTest {

    @Test
    public void theWalletShowsTheBalanceTheAccountsDataStartsWith() throws Exception {
        Host host = MoneyTestSupport.logIn(MoneyTestSupport.USER, true);

        String out = host.script("tap money_layout\nwait 2\nshow");

        // startsWith is used because the dump begins with the screen line, which proves the tap
        // landed on MoneyActivity.
        assertTrue(out, out.startsWith("screen: " + MoneyActivity.class.getName()));
        assertTrue(out, out.contains("account_view AppCompatTextView \"500.0\""));
    }
}
