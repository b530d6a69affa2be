/*
 * Logs in with accounts that the start data marks as refused, checks each refusal text, and checks
 * that picking a phone from the offered agent list sends a call intent.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.host.Host;
import com.cyderia.ydt.StartData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

/** The platform's login refusals (stubs/accounts.txt): each offers the agent's phones and calls one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AgentRefusalTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = StartData.open(false);
        // The first OK closes a dialog that is shown on opening, so each test starts on the login
        // form.
        host.script("tap ok_button");
    }

    @Test
    public void anAccountNoAgentOpenedIsRefusedAndTheCitysAgentIsCalled() {
        String out = host.script("type username_view unopened1\ntype password_view 123456\ntap login_button\nwait 2\nshow");
        assertTrue(out, out.contains("\"您注册的账号需要代理开通服务，是否联系代理开通？\""));

        // Row 0 shows a landline, while picking row 1 dials a mobile number, so the test checks
        // the list text and the call separately.
        out = host.script("tap ok_button\nshow\nitem list_view 1");
        assertTrue(out, out.contains("list_view[0] \"025-55550000\""));
        assertTrue(out, out.contains("intent: android.intent.action.CALL tel:13800050000"));
    }

    @Test
    public void anAccountBoundToAnotherDeviceIsRefusedAndTheProvincesAgentIsCalled() {
        String out = host.script("type username_view elsewhere1\ntype password_view 123456\ntap login_button\nwait 2\nshow");
        assertTrue(out, out.contains("\"您注册的账号已在另一台设备登录，请联系代理授权使用\""));

        // Here row 0 is picked, and the call dials that landline.
        out = host.script("tap ok_button\nitem list_view 0");
        assertTrue(out, out.contains("intent: android.intent.action.CALL tel:0571-55550000"));
    }
}
