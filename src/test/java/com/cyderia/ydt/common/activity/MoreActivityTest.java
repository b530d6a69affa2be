/*
 * Checks the "more" screen reached from the me tab. One test covers invite sharing, the help
 * list's agent call and the privacy page. The other covers logout and a second login. Before each
 * test, setup clears the stub.location property and resets the Platform and the Store, then
 * registers and logs in one user, so every test starts logged in on a fresh host.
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

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoreActivityTest {

    private Host host;

    @Before
    public void logIn() throws Exception {
        // Clears the property so a value set by another test in this JVM does not reach this one.
        System.clearProperty("stub.location");
        Platform.reset();
        Store.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        host = new Host().open();
        host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 2");
    }

    @Test
    public void inviteCallAgentAndPrivacy() {
        String out = host.script("tap me_tab\ntap more_layout\ntap invite_layout\nshow");
        assertTrue(out, out.contains("share_wechat_layout "));

        // After the share tap, the help list's row 0 is an agent. Tapping it dials that agent's
        // number as a CALL intent.
        out = host.script("tap share_wechat_layout\ntap help_layout\nshow\nitem list_view 0");
        assertTrue(out, out.contains("title_view AppCompatTextView \"上海代理\""));
        assertTrue(out, out.contains("intent: android.intent.action.CALL tel:021-55550000"));

        out = host.script("tap privacy_layout\nshow");
        assertTrue(out, out.contains("\"用户隐私政策协议\""));
    }

    @Test
    public void logoutReturnsToTheLoginScreenWhereALoginWorksAgain() {
        String out = host.script("tap me_tab\ntap more_layout\ntap logout_button\nwait 1\nshow");
        // Logging out lands on LoginActivity.
        assertTrue(out, out.startsWith("screen: " + LoginActivity.class.getName()));

        out = host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 2\nshow");
        // A login on that screen works again and reaches the shipper's main screen.
        assertTrue(out, out.startsWith("screen: com.cyderia.ydt.consignor.ConsignorActivity"));

        // the logged-in screens are gone: back on the login screen (its privacy window agreed) leaves the app
        out = host.script("tap me_tab\ntap more_layout\ntap logout_button\nwait 1\ntap ok_button\nback\nshow");
        assertTrue(out, out.contains("error: no activity is showing"));
    }
}
