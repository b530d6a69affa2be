/*
 * Invites familiar cars by SMS using the start data. INVITE finishes a login once a username is
 * typed, opens the contacts tab and confirms the invite for the first familiar car, and each test
 * puts its own username line in front. One test then logs out, registers the invited number with a
 * check code read from the Store, logs back in and finds the number in the invited list. The other
 * test gets the server's reason for a badly formed number.
 */
package com.cyderia.ydt.common.fragment;

import com.cyderia.stubs.host.Host;
import com.cyderia.ydt.StartData;
import com.cyderia.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InvitationCarFragmentTest {

    /** the user logs in to the contacts tab and invites its first familiar car */
    private static final String INVITE = "type password_view 123456\ntap login_button\nwait 3\ntap contacts_tab\nwait 2\n"
            + "tap location_button\nwait 1\nshow\ntap ok_button\nwait 3\nshow\n";

    private Host host;

    /** the start's accounts and familiar cars (stubs/familiar.txt: shipper1's 老王 is only a phone) */
    @Before
    public void setUp() throws Exception {
        host = StartData.open(false);
    }

    @Test
    public void aPhoneOnlyCarInvitedBySmsShowsInTheInvitedListOnceItRegisters() {
        String out = host.script("type username_view shipper1\n" + INVITE + "tap ok_button\n"
                + "tap me_tab\ntap more_layout\ntap logout_button\nwait 1\ntap register_view\n"
                + "type mobile_view 13900000009\ntap get_check_code_button\nwait 2\n"
                + "tap location_layout\nitem province_view 5\nitem city_view 0\ntap ok_view");
        String code;
        // The code is read only after the wait that follows the code request, under the mobile
        // being registered.
        synchronized (Store.get()) {
            code = Store.get().checkCodes.get("13900000009");
        }
        // Appends to out so the invite dialog and success text from the first script are still
        // there for the assertions.
        out += host.script("type check_code_view " + code + "\ntap register_button\nwait 2\ntap ok_button\n"
                + "type username_view shipper1\ntype password_view 123456\ntap login_button\nwait 3\n"
                + "tap contacts_tab\nwait 2\ntap invitation_car_view\nwait 3\nshow");

        assertTrue(out, out.contains("我们将会发送一条邀请短信到该司机"));
        assertTrue(out, out.contains("邀请好友成功"));
        assertTrue(out, out.contains("list_view[0] \"13900000009"));
    }

    @Test
    public void anSmsToAMistypedNumberGivesTheServersReason() {
        // For shipper2 the invite fails, and the output carries the server's reason as well as the
        // failure title.
        String out = host.script("type username_view shipper2\n" + INVITE);

        assertTrue(out, out.contains("邀请好友失败"));
        assertTrue(out, out.contains("手机号码格式不正确"));
    }
}
