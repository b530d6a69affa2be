/*
 * Binds a card and then tries withdrawals. BIND is a format template filled with holder, mobile
 * and id, run after MoneyTestSupport.logIn. Balances are read back through
 * MoneyTestSupport.balance. The stored balance moves by 100 per unit typed: withdrawing 20 takes
 * 5000 to 3000. The second account's refusal is checked by its balance staying unchanged.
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
public class TakeMoneyActivityTest {

    /** from the me tab to the withdrawal, binding a card to the holder %s, mobile %s, id %s */
    private static final String BIND = "tap money_layout\nwait 2\ntap take_money_layout\nwait 2\ntap bind_card_layout\ntype card_number_view 6222021234567890123\n"
            + "tap location_view\nwait 1\nitem province_view 1\nitem city_view 0\nitem county_view 0\ntap ok_view\nwait 1\ntap next_button\nwait 2\n"
            + "tap sub_bank_view\nitem list_view 1\ntype user_view %s\ntype mobile_view %s\ntype id_view %s\ntap bind_button\nwait 2";

    @Test
    public void withACardBoundAWithdrawalLowersTheBalanceButNotWithAWrongPasswordOrMoreThanTheBalance() throws Exception {
        Host host = MoneyTestSupport.logIn("driver1", true);
        host.script(String.format(BIND, "李强", "13900000002", "31010119850202002X"));
        // 60 is refused with the balance toast before any password is asked for. The bound card
        // 6222021234567890123 is shown as its first three and last three digits, 622***123.
        String out = host.script("type money_view 60\ntap take_button\nshow");
        assertTrue(out, out.contains("card_number_view AppCompatTextView \"622***123\""));
        assertTrue(out, out.contains("toast: \"提取的金额不能大于余额\""));

        // 999999 is a wrong pay password, so the withdrawal fails and the balance stays 5000.
        out = host.script("type money_view 20\ntap take_button\n" + MoneyTestSupport.digits("999999") + "wait 2\nshow");
        assertTrue(out, out.contains("提现失败"));
        assertEquals(5000L, MoneyTestSupport.balance("driver1"));

        // With 123456 the withdrawal goes through: 5000 minus 20 × 100 leaves 3000, shown as 30.0.
        out = host.script("tap ok_button\ntap take_button\n" + MoneyTestSupport.digits("123456") + "wait 2\nshow");
        assertTrue(out, out.contains("account_view AppCompatTextView \"30.0\""));
        assertEquals(3000L, MoneyTestSupport.balance("driver1"));

        // one whose authentication is under review is refused
        host.script("back\n" + MoneyTestSupport.LOG_OUT);
        MoneyTestSupport.logIn(host, "driver4", true).script(String.format(BIND, "孙涛", "13900000010", "310104199206060039"));
        out = host.script("type money_view 10\ntap take_button\n" + MoneyTestSupport.digits("123456") + "wait 2\nshow");
        assertTrue(out, out.contains("您还没有认证，认证后才能提现"));
        assertEquals(2000L, MoneyTestSupport.balance("driver4"));
    }
}
