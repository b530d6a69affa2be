/*
 * Tests the me tab for one logged-in account. logIn clears stub.location, resets the platform and
 * store, opens the Host before registering so the account's month counts from the device clock,
 * and logs in. The tests check the profile text and the font size saved in LastData, a position
 * change made with the where command, a driver's upload time, and the version check handing an
 * .apk to a VIEW intent.
 */
package com.cyderia.ydt.common.fragment;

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
public class MeFragmentTest {

    private Host host;

    @Before
    public void logIn() throws Exception {
        System.clearProperty("stub.location");
        Platform.reset();
        Store.reset();
        // the device's clock is set when it opens: the account's month of service counts from it
        host = new Host().open();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 2");
    }

    @Test
    public void meShowsTheUserAndKeepsTheChosenFontSize() {
        // Item 2 of the font-size list gives 大, which is both shown and stored in LastData.
        String out = host.script("tap me_tab\ntap font_size_layout\nitem list_view 2\nshow");

        assertTrue(out, out.contains("name_view AppCompatTextView \"13800000001\""));
        // 30 days are left because registration happens right after the host opens, on the same
        // device clock.
        assertTrue(out, out.contains("day_view AppCompatTextView \"30天后到期\""));
        assertTrue(out, out.contains("location_view AppCompatTextView \"上海\""));
        assertTrue(out, out.contains("version_view AppCompatTextView \"1.0.78\""));
        assertTrue(out, out.contains("order_view[0] \"运输中\""));
        assertTrue(out, out.contains("font_size_view AppCompatTextView \"大\""));
        assertTrue(com.cyderia.data.local.preferences.LastData.getFontSize().equals("大"));
    }

    @Test
    public void aNewPositionFromTheLocationServerShowsOnMe() {
        // The me tab shows 北京 only after the 190-second wait that follows the new position.
        String out = host.script("where 116.407 39.904\ntap me_tab\nwait 190\nshow");

        assertTrue(out, out.contains("location_view AppCompatTextView \"北京\""));
    }

    @Test
    public void aDriversLocationStateShowsTodayAsTheUploadTime() {
        // A second account, registered with a last argument of 1. The script logs out the first
        // user and logs in as this one.
        Platform.get().register("13800000002", "123456", "13800000002", 0x030100, 1);
        String out = host.script("tap me_tab\ntap more_layout\ntap logout_button\nwait 1\n"
                + "type username_view 13800000002\ntype password_view 123456\ntap login_button\nwait 2\ntap me_tab\ntap location_layout\nshow");

        // Compared with LocalDate.now() on the machine running the test, so the shown date must be
        // the JVM's date when the assertion runs.
        assertTrue(out, out.contains("上传时间：" + java.time.LocalDate.now()));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        String out = host.script("tap me_tab\ntap version_layout\nwait 2\nshow");
        // The server offers 1.0.79, while version_view shows 1.0.78 in the first test.
        assertTrue(out, out.contains("最新版本：1.0.79"));

        out = host.script("tap ok_button\nwait 3");
        assertTrue(out, out.contains("intent: android.intent.action.VIEW content://gxt.cargo/"));
        assertTrue(out, out.contains(".apk"));
    }
}
