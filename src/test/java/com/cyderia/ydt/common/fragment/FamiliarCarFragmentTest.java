/*
 * Tests the familiar-car list under the contacts tab. start resets the platform and store and
 * registers a user and a second account before opening a Host, and LOGIN takes the user to the
 * contacts tab. The tests add by phone. A registered number appears in the reloaded list, and an
 * unregistered one shows the server's error and adds nothing. An added row's buttons place a call
 * and open DriverTrackActivity.
 */
package com.cyderia.ydt.common.fragment;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FamiliarCarFragmentTest {

    /**
     * Ends on the contacts tab, where each test's own steps continue.
     */
    private static final String LOGIN = "type username_view 13800000001\ntype password_view 123456\n"
            + "tap login_button\nwait 3\ntap contacts_tab\nwait 2\n";

    private Host start() throws Exception {
        Platform.reset();
        Store.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        Platform.get().register("13900000002", "123456", "13900000002", 0x030100, 1);
        return new Host().open();
    }

    @Test
    public void aDriverAddedByPhoneShowsInTheReloadedFamiliarList() throws Exception {
        String out = start().script(LOGIN + "tap add_button\nwait 1\ntype phone_view 13900000002\n"
                + "tap add_button\nwait 3\nshow");

        assertTrue(out, out.startsWith("screen: com.cyderia.ydt.consignor.ConsignorActivity"));
        assertTrue(out, out.contains("list_view[0] \"13900000002 |"));
    }

    @Test
    public void aPhoneOfNoDriverGivesTheServersAnswerAndAddsNothing() throws Exception {
        // 13700000009 is not registered by start, so the add fails with the server's message.
        // After the dialog is closed and the screen is left, the list has no row 0.
        String out = start().script(LOGIN + "tap add_button\nwait 1\ntype phone_view 13700000009\n"
                + "tap add_button\nwait 3\nshow\ntap ok_button\nback\nwait 2\nshow");

        assertTrue(out, out.contains("添加熟车失败"));
        assertTrue(out, out.contains("该号码没有注册为司机"));
        assertTrue(out, !out.contains("list_view[0]"));
    }

    @Test
    public void aRowsButtonsCallTheDriverAndShowHisLastPosition() throws Exception {
        Host host = start();
        // The position is set on the platform before the script runs, so the track screen has a
        // last-position time to show.
        Platform.get().setPosition("13900000002", 121.48, 31.24);
        String out = host.script(LOGIN + "tap add_button\nwait 1\ntype phone_view 13900000002\n"
                + "tap add_button\nwait 3\ntap contact_button\ntap location_button\nwait 2\nshow");

        // The call is seen as an ACTION_CALL intent with a tel: URI rather than as a screen
        // change.
        assertTrue(out, out.contains("intent: android.intent.action.CALL tel:13900000002"));
        assertTrue(out, out.contains("screen: com.cyderia.ydt.common.activity.DriverTrackActivity"));
        assertTrue(out, out.contains("info_view AppCompatTextView \"13900000002\n最后定位时间："));
    }
}
