/*
 * Checks registration against a reset Platform and Store. Setup agrees to the login screen's
 * privacy window and opens the register screen. One test fetches the SMS code, picks a city and
 * registers. The other walks through the screen's refusal tips in order.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegisterActivityTest {

    private static final String MOBILE = "13912345678";

    private Host host;

    @Before
    public void setUp() throws Exception {
        Platform.reset();
        Store.reset();
        host = new Host().open();
        // ok_button dismisses the privacy window first. Without it the register link is not
        // reachable.
        host.script("tap ok_button\ntap register_view");
    }

    /**
     * Reads the last code sent to MOBILE from the Store, while holding the Store's lock.
     */
    private String code() {
        synchronized (Store.get()) {
            return Store.get().checkCodes.get(MOBILE);
        }
    }

    @Test
    public void registersWithTheSmsCodeAndTheNewAccountIsStored() {
        host.script("type mobile_view " + MOBILE + "\ntap get_check_code_button\nwait 2\n"
                + "tap location_layout\nitem province_view 5\nitem city_view 0\ntap ok_view");
        String out = host.script("type check_code_view " + code() + "\ntap register_button\nwait 2\nshow");

        assertTrue(out, out.contains("location_view AppCompatTextView \"江苏南京\""));
        assertTrue(out, out.contains("\"注册成功\""));
        Platform.Account account = Platform.get().account(MOBILE);
        assertNotNull(account);
        // The stored password is the last six digits of MOBILE: 13912345678 ends in 345678.
        assertEquals("345678", account.password);
        out = host.script("tap ok_button\nshow");
        assertTrue(out, out.startsWith("screen: " + LoginActivity.class.getName()));
    }

    @Test
    public void emptyFieldsAndAWrongCodeAreRefusedWithTheScreensTips() {
        String out = host.script("tap register_button\nshow");
        assertTrue(out, out.contains("toast: \"请输入手机号码\""));

        out = host.script("type mobile_view " + MOBILE + "\ntap register_button\nshow");
        assertTrue(out, out.contains("toast: \"请输入验证码\""));

        // A one-digit code passes the "code present" check. The next tip is the missing city, so
        // the city check comes before the code is verified.
        out = host.script("tap get_check_code_button\nwait 2\ntype check_code_view 1\ntap register_button\nshow");
        assertTrue(out, out.contains("toast: \"请选择注册城市\""));

        // Types 000000, or 111111 if 000000 is the real code, so the code is always wrong.
        out = host.script("tap location_layout\nitem province_view 5\nitem city_view 0\ntap ok_view\n"
                + "type check_code_view " + (code().equals("000000") ? "111111" : "000000")
                + "\ntap register_button\nshow");
        assertTrue(out, out.contains("toast: \"验证码错误，请重新输入或获取\""));
        // No account is created after the refused attempt.
        assertEquals(null, Platform.get().account(MOBILE));
    }
}
