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
}
