/*
 * Walks one account through setting a pay password with an SMS check code, then through two change
 * attempts: one with a wrong old password and one with the right one. Check codes are read
 * straight from Store's checkCodes map under the account's mobile. After each step the stored
 * payPassword is compared with PayPasswordUtil.EncodePayPassword of the expected digits.
 * MoneyTestSupport supplies the login, the digit-tap scripts and the account.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.lib.util.PayPasswordUtil;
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
public class SetPayPasswordActivityTest {

    @Test
    public void aPayPasswordIsSetWithACheckCodeThenChangedWithTheOldOneButNotWithAWrongOne() throws Exception {
        Host host = MoneyTestSupport.logIn(MoneyTestSupport.USER, false);

        // first set: the wallet's tip leads here
        host.script("tap money_layout\nwait 2\ntap ok_button\ntap get_check_code_button\nwait 2");
        // Read after the wait that follows the get_check_code_button tap, so the code issued by
        // that request is in the store.
        String code = Store.get().checkCodes.get(MoneyTestSupport.MOBILE);
        String out = host.script("type check_code_view " + code + "\ntap new_password_view\n" + MoneyTestSupport.digits("111111")
                + "tap confirm_password_view\n" + MoneyTestSupport.digits("111111") + "tap set_button\nwait 2\nshow");
        assertTrue(out, out.contains("设置支付密码成功"));
        assertTrue(out, out.startsWith("screen: " + MoneyActivity.class.getName()));
        assertEquals(PayPasswordUtil.EncodePayPassword("111111"), MoneyTestSupport.account().payPassword);

        // change: a wrong old password is refused
        String change = "tap pay_password_layout\ntap get_check_code_button\nwait 2\ntype check_code_view %s\ntap old_password_view\n%s"
                + "tap new_password_view\n" + MoneyTestSupport.digits("222222")
                + "tap confirm_password_view\n" + MoneyTestSupport.digits("222222") + "tap set_button\nwait 2\nshow";
        // Formats with the old code and then removes that exact "type check_code_view <code>"
        // line, leaving 999999 as the old password.
        out = host.script(String.format(change, code, MoneyTestSupport.digits("999999")).replace("type check_code_view " + code + "\n", ""));
        code = Store.get().checkCodes.get(MoneyTestSupport.MOBILE);
        // Types the freshly issued code and submits. The wrong old password makes the change fail,
        // and the stored value stays the encoding of 111111.
        out = host.script("tap ok_button\ntype check_code_view " + code + "\ntap set_button\nwait 2\nshow");
        assertTrue(out, out.contains("设置支付密码失败"));
        assertEquals(PayPasswordUtil.EncodePayPassword("111111"), MoneyTestSupport.account().payPassword);

        // Same template, with "X" as a placeholder code that replace removes again, and the
        // correct old password 111111. The back step leaves the failed form first.
        out = host.script("tap ok_button\nback\n" + String.format(change, "X", MoneyTestSupport.digits("111111")).replace("type check_code_view X\n", ""));
        code = Store.get().checkCodes.get(MoneyTestSupport.MOBILE);
        out = host.script("type check_code_view " + code + "\ntap set_button\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + MoneyActivity.class.getName()));
        // With the right old password the stored value becomes the encoding of 222222, and the app
        // returns to MoneyActivity.
        assertEquals(PayPasswordUtil.EncodePayPassword("222222"), MoneyTestSupport.account().payPassword);
    }
}
