/*
 * Registers one shipper, opens the app and closes the opening dialog. It then checks a login that
 * works, the refusals for an empty field and for a wrong password followed by a good retry, and
 * that the heartbeat's output stops once the user backs out of the app.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.ydt.consignor.ConsignorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Platform.reset();
        // Type 0 registers a shipper, which is why login lands on ConsignorActivity.
        Platform.get().register("13912345678", "345678", "13912345678", 0x050100, 0);
        host = new Host().open();
        host.script("tap ok_button");
    }

    @Test
    public void logsInAndOpensTheShipperScreen() {
        String out = host.script("type username_view 13912345678\ntype password_view 345678\n"
                + "tap login_button\nwait 3\nshow");

        assertTrue(out, out.startsWith("screen: " + ConsignorActivity.class.getName()));
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordIsRefusedAndALaterRightTryLogsIn() {
        // With a field empty the screen keeps its login button off.
        String out = host.script("type username_view 13912345678\nshow");
        // [off] in the dump marks a disabled button, since the password field is still empty.
        assertTrue(out, out.contains("login_button AppCompatButton \"登录\" [off]"));

        out = host.script("type password_view wrong1\ntap login_button\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + LoginActivity.class.getName()));
        assertTrue(out, out.contains("content_view AppCompatTextView \"密码错误，是否需要重置密码？\""));

        // Cancel closes the offer to reset the password and keeps the login screen, so the right
        // password can be tried again.
        out = host.script("tap cancel_button\ntype password_view 345678\ntap login_button\nwait 3\nshow");
        assertTrue(out, out.startsWith("screen: " + ConsignorActivity.class.getName()));
    }

    @Test
    public void theHeartbeatStopsOnceTheAppIsLeft() {
        // Three backs leave the app from the shipper's screen.
        host.script("type username_view 13912345678\ntype password_view 345678\ntap login_button\nwait 3\n"
                + "back\nback\nback");
        PrintStream err = System.err;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Standard error goes to a buffer only while the clock runs 25 seconds, and the finally
        // block restores it, so a failure cannot leave it redirected.
        System.setErr(new PrintStream(seen, true));
        try {
            host.script("wait 25");
        } finally {
            System.setErr(err);
        }
        // The check looks for the heartbeat's line in what reached standard error during that
        // window.
        assertFalse(seen.toString(), seen.toString().contains("发一次心跳"));
    }
}
