/*
 * Covers two car lists under the contacts tab. The first test registers accounts directly, puts
 * one near the device's default position and one several degrees away, then checks that only the
 * near one is listed, with a distance under one kilometre, and that it opens DriverInfoActivity.
 * The second test uses the start data and the car-length filter to keep only cars whose
 * authentication has the chosen length.
 */
package com.cyderia.ydt.common.fragment;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.ydt.StartData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarFragmentTest {

    @Test
    public void aDriverNearTheUserIsListedWithItsDistanceAndOpens() throws Exception {
        Platform.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        Platform.get().register("13900000002", "123456", "13900000002", 0x030100, 1);
        // one kilometre or so from the device's position (the location stand-in's default)
        Platform.get().setPosition("13900000002", 121.4837, 31.2304);
        Platform.get().register("13900000003", "123456", "13900000003", 0x010100, 1);
        // Several degrees from the device position, so this account must appear nowhere in the
        // output.
        Platform.get().setPosition("13900000003", 116.407, 39.904);

        String out = new Host().open().script("type username_view 13800000001\ntype password_view 123456\n"
                + "tap login_button\nwait 3\ntap contacts_tab\nwait 2\ntap car_view\nwait 3\nshow\n"
                + "item list_view 0\nwait 3\nshow");

        assertTrue(out, out.contains("list_view[0] \"13900000002 |"));
        assertTrue(out, out.contains("距离<1公里"));
        assertTrue(out, !out.contains("13900000003"));
        assertTrue(out, out.contains("screen: com.cyderia.ydt.common.activity.DriverInfoActivity"));
        assertTrue(out, out.contains("name_view AppCompatTextView \"13900000002\""));
    }

    @Test
    public void theCarLengthFilterKeepsTheCarsWhoseAuthenticationHasThatLength() throws Exception {
        Host host = StartData.open(false);
        String out = host.script("type username_view shipper1\ntype password_view 123456\ntap login_button\nwait 3\n"
                + "tap contacts_tab\nwait 2\ntap car_view\nwait 3\nshow");
        // Before filtering, both 李强 at 9.6米 and 陈刚 at 4.2米 are listed.
        assertTrue(out, out.contains("\"李强 | 9.6米 15.0吨 "));
        assertTrue(out, out.contains("\"陈刚 | 4.2米 3.0吨 "));

        // Choosing grid item 12 and confirming reloads the list. Only 李强's row stays, so the
        // filter matched his 9.6米.
        out = host.script("tap key_layout\nitem car_len_grid_view 12\ntap ok_button\nwait 3\nshow");
        assertTrue(out, out.contains("list_view[0] \"李强 | 9.6米"));
        assertTrue(out, !out.contains("陈刚"));
    }
}
