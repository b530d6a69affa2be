/*
 * Drives LoginActivity through host scripts against a freshly reset Platform with one registered
 * account. A correct password should open MainActivity and store the form in the "login" shared
 * preferences; a wrong one should keep the login screen, show the error dialog and offer the newer
 * version.
 */
package com.cyderia.ydt;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {

    /**
     * Shared start of both scripts: open the login screen and fill server and user; each test adds
     * its own password and taps.
     */
    private static final String LOGIN = "start com.cyderia.ydt.LoginActivity\ntype edtServer svr1\ntype edtUser alice\n";

    @Test
    public void loginSavesTheFormAndOpensTheMessageList() throws Exception {
        Platform.reset();
        Platform.get().register("alice", "pw1", "13800000001", 0x050100, 0);
        // Ticking chkSavePwd before login is what makes the test expect the password stored under
        // "pwd" with "savepwd" true.
        String out = new Host().open().script(LOGIN + "type edtPwd pw1\ntap chkSavePwd\ntap btnLogin\nwait 2\nshow");

        assertTrue(out, out.startsWith("screen: " + MainActivity.class.getName()));
        assertTrue(out, out.contains("lvMain[0] \"江苏南京 | 共0条"));
        android.content.SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
        assertEquals("svr1", login.getString("server", ""));
        assertEquals("pw1", login.getString("pwd", ""));
        assertTrue(login.getBoolean("savepwd", false));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndTheNewerVersionIsOffered() throws Exception {
        Platform.reset();
        Platform.get().register("alice", "pw1", "13800000001", 0x050100, 0);
        // After show, button1, the id Android gives a dialog's positive button, is tapped, then
        // btnUpdate, and two seconds pass for the update to run.
        String out = new Host().open().script(LOGIN + "type edtPwd nope\ntap btnLogin\nwait 2\nshow\ntap button1\ntap btnUpdate\nwait 2");

        assertTrue(out, out.startsWith("screen: " + LoginActivity.class.getName()));
        // the old client names the account's agent after a failed login
        assertTrue(out, out.contains("message TextView \"密码错误\n江苏南京服务电话：025-55550000,13800050000\""));
        assertTrue(out, out.contains("最新版本：2.00"));
        // The update is expected to end in a VIEW intent for a local file.
        assertTrue(out, out.contains("intent: android.intent.action.VIEW file:"));
    }
}
