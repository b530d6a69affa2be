/*
 * Registers one account whose user name is its own phone number, logs in, and uses the first
 * service on the me tab to check numbers. The registered number is shown with its user name, an
 * unknown number gets a warning, and an empty field is refused by a toast before any result
 * appears.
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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckUserActivityTest {

    private Host host;

    @Before
    public void logIn() throws Exception {
        // stub.location is a system property, so clearing it keeps a value left by another test
        // out of this run.
        System.clearProperty("stub.location");
        Platform.reset();
        Store.reset();
        // The user name and the phone are the same number, so the user name line in the result
        // equals the number that was checked.
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        host = new Host().open();
        host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 2");
    }

    @Test
    public void aRegisteredNumberIsConfirmedAndAnUnknownOneWarned() {
        String out = host.script("tap me_tab\nitem service_view 0\ntype phone_view 13800000001\n"
                + "tap check_button\nwait 2\nshow");
        assertTrue(out, out.contains("用户名：13800000001"));
        assertTrue(out, out.contains("此账号已经注册一点通"));

        // The number is typed again on the same screen, so the second check reuses the form.
        out = host.script("type phone_view 13900000009\ntap check_button\nwait 2\nshow");
        assertTrue(out, out.contains("该手机号码没有在一点通注册"));
    }

    @Test
    public void anEmptyNumberIsRefused() {
        String out = host.script("tap me_tab\nitem service_view 0\ntap check_button\nwait 1\nshow");

        assertTrue(out, out.contains("toast: \"请输入手机号码\""));
        assertFalse(out, out.contains("检测结果"));
    }
}
