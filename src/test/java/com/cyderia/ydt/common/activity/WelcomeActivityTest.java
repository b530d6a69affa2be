/*
 * Covers two start-up cases. A fresh host with no saved user lands on LoginActivity with its
 * username, password and login views. After one login, starting WelcomeActivity again goes
 * straight to ConsignorActivity for the saved user.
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
public class WelcomeActivityTest {

    @Test
    public void withNoSavedUserTheAppOpensOnTheLoginScreen() throws Exception {
        String screen = new Host().open().script("show");

        assertTrue(screen, screen.startsWith("screen: " + LoginActivity.class.getName()));
        assertTrue(screen, screen.contains("username_view "));
        assertTrue(screen, screen.contains("password_view "));
        assertTrue(screen, screen.contains("login_button "));
    }

    @Test
    public void afterALoginTheNextStartLogsInWithTheSavedUser() throws Exception {
        com.cyderia.stubs.Platform.reset();
        com.cyderia.stubs.Platform.get().register("13912345678", "345678", "13912345678", 0x050100, 0);
        Host host = new Host().open();
        host.script("tap ok_button\ntype username_view 13912345678\ntype password_view 345678\n"
                + "tap login_button\nwait 3");

        // Runs on the same Host, so the login saved by the previous script is still there. The
        // wait lets the automatic login finish before the screen is read.
        String screen = host.script("start " + WelcomeActivity.class.getName() + "\nwait 3\nshow");

        assertTrue(screen, screen.startsWith("screen: " + com.cyderia.ydt.consignor.ConsignorActivity.class.getName()));
    }
}
