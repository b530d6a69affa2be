/*
 * Runs the name-and-id check from the service list, first as driver2, who is refused for low
 * balance and then for a wrong pay password without being charged, and then as
 * MoneyTestSupport.USER, whose matching name and id are confirmed and charged.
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
public class CheckIdActivityTest {

    /** driver1's name and id in the accounts data */
    private static final String CHECK = "item service_view 1\ntype id_view 31010119850202002X\ntype name_view 李强\ntap check_button\n";

    @Test
    public void tooLittleBalanceOrAWrongPasswordIsRefusedAndAMatchingNameAndIdIsConfirmedForTheFee() throws Exception {
        // driver2 starts with no balance
        Host host = MoneyTestSupport.logIn("driver2", true);

        String out = host.script(CHECK + MoneyTestSupport.digits("123456") + "wait 2\nshow");
        assertTrue(out, out.contains("您的账户余额不足，请充值后重新提交核查"));

        // Cancel closes the low-balance refusal, and the next tap retries with a wrong password;
        // the balance stays 0, so neither refusal charged anything.
        out = host.script("tap cancel_button\ntap check_button\n" + MoneyTestSupport.digits("999999") + "wait 2\nshow");
        assertTrue(out, out.contains("content_view AppCompatTextView \"支付密码错误\""));
        assertEquals(0L, MoneyTestSupport.balance("driver2"));

        host.script("tap cancel_button\nback\nback\n" + MoneyTestSupport.LOG_OUT);
        MoneyTestSupport.logIn(host, MoneyTestSupport.USER, true);
        out = host.script(CHECK + MoneyTestSupport.digits("123456") + "wait 2\nshow");
        assertTrue(out, out.contains("核查结果：真实姓名和身份号码一致"));
        // A successful check takes its fee from the balance, which leaves 49900 here.
        assertEquals(49900L, MoneyTestSupport.balance(MoneyTestSupport.USER));
    }
}
