/*
 * Checks password reset for one registered account whose password is 345678. Setup agrees to the
 * privacy window and opens the reset screen. The user is looked up first, then an SMS code and a
 * new password are sent. Afterwards the old password fails and the new one logs in. The other test
 * walks through an unknown user, a missing password, a short password and a wrong code, none of
 * which changes the stored password.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;
import com.cyderia.ydt.consignor.ConsignorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResetPasswordActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Platform.reset();
        Platform.get().register("13912345678", "345678", "13912345678", 0x050100, 0);
        host = new Host().open();
        host.script("tap ok_button\ntap reset_password_view");
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() {
        // next_button looks the user up and shows that account's mobile on the next step.
        String out = host.script("type user_view 13912345678\ntap next_button\nwait 2\nshow");
        assertTrue(out, out.contains("mobile_view AppCompatTextView \"13912345678\""));

        host.script("tap get_check_code_button\nwait 2");
        String code;
        // The code is read from the Store while holding the Store's lock, as in the other tests.
        synchronized (Store.get()) {
            code = Store.get().checkCodes.get("13912345678");
        }
        out = host.script("type check_code_view " + code + "\ntype password_view newpass1\n"
                + "tap reset_button\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + LoginActivity.class.getName()));

        out = host.script("type password_view 345678\ntap login_button\nwait 2\nshow");
        // The old password is refused with a dialog that offers a reset.
        assertTrue(out, out.contains("\"密码错误，是否需要重置密码？\""));
        // cancel_button closes that dialog before the new password is typed.
        out = host.script("tap cancel_button\ntype password_view newpass1\ntap login_button\nwait 3\nshow");
        assertTrue(out, out.startsWith("screen: " + ConsignorActivity.class.getName()));
    }

    @Test
    public void anUnknownUserOrAnEmptyOrShortPasswordOrAWrongCodeIsRefused() {
        String out = host.script("type user_view 13900000000\ntap next_button\nwait 2\nshow");
        // An unknown user brings up a failure dialog, which cancel_button closes in the next step.
        assertTrue(out, out.contains("title_view AppCompatTextView \"获取数据失败\""));

        out = host.script("tap cancel_button\ntype user_view 13912345678\ntap next_button\nwait 2\n"
                + "tap reset_button\nshow");
        assertTrue(out, out.contains("toast: \"请输入新密码\""));

        out = host.script("type password_view 12345\ntap reset_button\nshow");
        // Five characters are too few: the screen asks for at least 6.
        assertTrue(out, out.contains("toast: \"密码不能少于6位\""));

        // No check code was fetched or typed, so a valid password still fails on the code.
        out = host.script("type password_view newpass1\ntap reset_button\nwait 2\nshow");
        assertTrue(out, out.contains("toast: \"验证码错误，请重新输入或获取\""));
        // The stored password is still the original 345678.
        assertTrue(out, "345678".equals(Platform.get().account("13912345678").password));
    }
}
