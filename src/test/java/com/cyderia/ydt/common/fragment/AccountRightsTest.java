/*
 * Uses the start data from StartData.open(false) to check what two of its accounts may do.
 * shipper2, not authenticated, is asked to authenticate when publishing and is taken to
 * AuthenticationActivity on confirming. trial1 is shown as a trial user, and its VIP request is
 * recorded in Store's vipRequests.
 */
package com.cyderia.ydt.common.fragment;

import com.cyderia.stubs.host.Host;
import com.cyderia.ydt.StartData;
import com.cyderia.stubs.server.Store;
import com.cyderia.ydt.common.activity.AuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

/** What an account's rights and level (stubs/accounts.txt) let its user do. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountRightsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh Host over the start data.
        host = StartData.open(false);
    }

    @Test
    public void anUnauthenticatedShipperWithoutFreightRightsIsSentToAuthentication() {
        String out = host.script("type username_view shipper2\ntype password_view 123456\ntap login_button\nwait 2\n"
                + "tap publish_tab\nwait 2\ntap publish_button\nshow");
        assertTrue(out, out.contains("\"您还没实名认证，不能发布货源，是否去认证？\""));

        out = host.script("tap ok_button\nwait 2\nshow");
        // The script has a single show, so its output begins with the screen reached after
        // confirming.
        assertTrue(out, out.startsWith("screen: " + AuthenticationActivity.class.getName()));
    }

    @Test
    public void aTrialAccountAsksForTheUpgradeAndItIsRecorded() {
        String out = host.script("type username_view trial1\ntype password_view 123456\ntap login_button\nwait 2\n"
                + "tap me_tab\nshow\ntap vip_view\nwait 2\nshow");

        assertTrue(out, out.contains("type_name_view AppCompatTextView \"体验用户\""));
        assertTrue(out, out.contains("\"申请VIP会员成功\""));
        assertTrue(Store.get().vipRequests.contains("trial1"));
    }
}
