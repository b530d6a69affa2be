/*
 * Opens the host and moves its clock on before registering three accounts. It then logs in the
 * first account and opens SiteActivity. The test checks that the second account is listed with the
 * relative time 刚刚, that the third, registered with 0x010100 instead of 0x030100, appears nowhere,
 * and that opening the first row offers the contact action.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SiteActivityTest {

    @Test
    public void theStationsOfTheCityListAndOneShowsItsContact() throws Exception {
        Platform.reset();
        Store.reset();
        Host host = new Host().open();
        // a quarter of an hour on the device's clock: the platform stamps the stations by it
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        Platform.get().register("13800000002", "123456", "13800000002", 0x030100, 0);
        Platform.get().register("13800000003", "123456", "13800000003", 0x010100, 0);
        String out = host.script("type username_view 13800000001\ntype password_view 123456\n"
                + "tap login_button\nwait 3\nstart com.cyderia.ydt.common.activity.SiteActivity\nwait 3\nshow\n"
                + "item list_view 0\nwait 2\nshow");

        assertTrue(out, out.contains("screen: com.cyderia.ydt.common.activity.SiteActivity"));
        // The row starts with the account name and a relative time. 刚刚 is expected because
        // registration follows the clock change with no further time passing on the device clock.
        assertTrue(out, out.contains("list_view[0] \"13800000002 | 刚刚 |"));
        // Checked against the whole output, so the third account must be absent from every row and
        // screen, not just row 0.
        assertTrue(out, !out.contains("13800000003"));
        assertTrue(out, out.contains("联系货站"));
    }
}
