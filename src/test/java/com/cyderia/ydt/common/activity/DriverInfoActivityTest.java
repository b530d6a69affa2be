/*
 * Works on a shipper's familiar-car list from the contacts tab. One test adds a driver by phone,
 * opens his profile to see his place and saves a remark. Another removes that driver so the list
 * reloads empty. A third puts a car straight into the Store with only a phone, and its profile
 * offers an SMS invitation. start resets the Platform and the Store and registers both accounts,
 * so each test begins from the same state.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DriverInfoActivityTest {

    /**
     * LOGIN ends on the contacts tab, where list_view is the familiar-car list.
     */
    private static final String LOGIN = "type username_view 13800000001\ntype password_view 123456\n"
            + "tap login_button\nwait 3\ntap contacts_tab\nwait 2\n";
    /**
     * add_button is tapped twice: the first tap, on the list, opens the form, and the second, on
     * the form, submits the typed phone.
     */
    private static final String ADD = "tap add_button\nwait 1\ntype phone_view 13900000002\ntap add_button\nwait 3\n";

    private Host start() throws Exception {
        Platform.reset();
        Store.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        Platform.get().register("13900000002", "123456", "13900000002", 0x030100, 1);
        // The profile's last-location line is built from this position and must begin with 上海.
        Platform.get().setPosition("13900000002", 121.48, 31.24);
        return new Host().open();
    }

    @Test
    public void aFamiliarCarsProfileShowsItsPlaceAndKeepsARemark() throws Exception {
        String out = start().script(LOGIN + ADD + "item list_view 0\nwait 3\nshow\n"
                + "tap remark_layout\nwait 1\ntype editor_view 送货快\ntap ok_button\nwait 1\nshow");

        assertTrue(out, out.contains("screen: com.cyderia.ydt.common.activity.DriverInfoActivity"));
        assertTrue(out, out.contains("name_view AppCompatTextView \"13900000002\""));
        assertTrue(out, out.contains("last_loc_view AppCompatTextView \"上海"));
        // The remark typed into the editor shows on the profile as soon as OK is tapped, together
        // with a success toast.
        assertTrue(out, out.contains("remark_view AppCompatTextView \"送货快\""));
        assertTrue(out, out.contains("toast: \"添加备注成功\""));
    }

    @Test
    public void removingAFamiliarCarEmptiesTheReloadedList() throws Exception {
        String out = start().script(LOGIN + ADD + "item list_view 0\nwait 3\ntap remove_layout\nwait 3\nshow");

        // Removing returns to the shipper's screen, where the familiar-car list is reloaded and
        // now has no rows.
        assertTrue(out, out.contains("screen: com.cyderia.ydt.consignor.ConsignorActivity"));
        assertTrue(out, out.contains("familiar_car_view"));
        assertTrue(out, !out.contains("list_view[0]"));
    }

    @Test
    public void aCarKnownOnlyByPhoneIsInvitedBySms() throws Exception {
        Host host = start();
        List<Map<String, Object>> cars = new ArrayList<>();
        Map<String, Object> car = new HashMap<>();
        car.put("aid", "1");
        // The empty driveruni leaves the car with only a name and a phone, and that is the case in
        // which the profile offers an invitation.
        car.put("driveruni", "");
        car.put("uname", "老王");
        car.put("phone", "13900000005");
        car.put("remark", "");
        cars.add(car);
        // Stored under the shipper's user name, so the list loads this car without the add step.
        Store.get().familiar.put("13800000001", cars);
        String out = host.script(LOGIN + "item list_view 0\nwait 1\nshow\ntap invitation_button\nwait 1\n"
                + "tap ok_button\nwait 3\nshow");

        assertTrue(out, out.contains("name_view AppCompatTextView \"老王\""));
        assertTrue(out, out.contains("邀请好友成功"));
        // The last SMS the Store holds went to the car's phone.
        assertTrue(out, Store.get().sms.get(Store.get().sms.size() - 1).to.equals("13900000005"));
    }
}
