/*
 * Checks the mileage screen, which is reached from item 3 of the service tab after logging in.
 * Both tests chain onto the host returned by start(). One test picks a suggested start place and a
 * suggested destination in another city and expects a driving distance. The other types a key with
 * no suggestions and expects no distance and a toast.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MileageActivityTest {

    /**
     * Resets the Platform and registers a user whose name and mobile are the same string. It logs
     * that user in and opens service entry 3, then returns the host so each test can continue on
     * the mileage screen.
     */
    private Host start() throws Exception {
        Platform.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        Host host = new Host().open();
        host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 3\n"
                + "tap service_tab\nwait 3\nitem service_view 3\nwait 2");
        return host;
    }

    @Test
    public void twoSuggestedPlacesGiveTheDrivingDistance() throws Exception {
        // The start place is the first suggestion for 浦东. The destination city is set by choosing
        // row 1 of the grid twice, and the destination place is the first suggestion for 朝阳.
        String out = start().script("tap from_location_view\nwait 1\ntype search_view 浦东\nwait 2\n"
                + "item suggest_view 0\nwait 1\ntap to_city_view\nwait 1\nitem can_select_grid_view 1\n"
                + "item can_select_grid_view 1\nwait 1\ntap to_location_view\ntype search_view 朝阳\nwait 2\n"
                + "item suggest_view 0\nwait 1\ntap check_button\nwait 2\nshow");

        assertTrue(out, out.contains("to_location_view AppCompatTextView \"朝阳区\""));
        // For these two suggestions the check button is expected to fill in 1071.
        assertTrue(out, out.contains("mileage_view AppCompatTextView \"1071\""));
    }

    @Test
    public void unknownPlacesGiveNoSuggestionAndNoDistance() throws Exception {
        String out = start().script("tap from_location_view\nwait 1\ntype search_view 无此地\nwait 2\nshow\n"
                + "tap cancel_button\ntap check_button\nshow");

        // A key with no match lists no suggest_view rows. Cancelling leaves the start place empty,
        // so the check refuses with a toast and the mileage view keeps its placeholder "-".
        assertTrue(out, !out.contains("suggest_view[0]"));
        assertTrue(out, out.contains("mileage_view AppCompatTextView \"-\""));
        assertTrue(out, out.contains("toast: \"请输入出发地\""));
    }
}
