/*
 * Logs the start shipper in with a pay password set and asks for a WeChat recharge of 50. With no
 * WeChat app the screen stays on RechargeActivity with a tip.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RechargeActivityTest {

    @Test
    public void withNoWeChatAppARechargeIsNotPaidAndTheBalanceStays() throws Exception {
        Host host = MoneyTestSupport.logIn(MoneyTestSupport.USER, true);

        String out = host.script("tap money_layout\nwait 2\ntap recharge_layout\ntype money_view 50\ntap recharge_button\nwait 2\nshow");

        assertTrue(out, out.startsWith("screen: " + RechargeActivity.class.getName()));
        assertTrue(out, out.contains("您还没有安装微信"));
        // The stored balance is still 50000, the start amount in hundredths of a yuan, so nothing
        // was credited.
        assertEquals(50000L, MoneyTestSupport.account().balance);
    }
}
