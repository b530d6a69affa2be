/*
 * Checks the car-length and car-type picker opened from the add-route screen. Before each test,
 * logIn resets the platform and store, registers one account, logs it in and starts
 * AddRouteActivity, so every test continues on that screen with the same Host. One test picks grid
 * items and reads the joined key text back. The other adds a custom length through the text field
 * and then selects it.
 */
package com.cyderia.ydt.common.activity;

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
public class SelectCarInfoActivityTest {

    /**
     * Set afresh by logIn before each test and used by that test's later scripts.
     */
    private Host host;

    @Before
    public void logIn() throws Exception {
        Platform.reset();
        Store.reset();
        Platform.get().register("driver9", "pass1234", "13900139009", 0x030100, 1);
        host = new Host().open();
        host.script("type username_view driver9\ntype password_view pass1234\ntap login_button\nwait 2\n"
                + "start com.cyderia.ydt.common.activity.AddRouteActivity\nwait 1");
    }

    @Test
    public void routeKeysGetTheChosenLengthsAndType() throws Exception {
        String out = host.script("tap key_layout\nshow");
        assertTrue(out, out.contains("car_len_tip_view AppCompatTextView \"车长（可多选）\""));
        // Items 4 and 7 of the length grid and item 7 of the type grid give "4.2/6.8米 厢式车" on
        // key_view. The chosen lengths are joined by "/" with one unit, and the type follows after
        // a space.
        out = host.script("item car_len_grid_view 4\nitem car_len_grid_view 7\nitem car_name_grid_view 7\ntap ok_button\nshow");
        assertTrue(out, out.contains("screen: " + AddRouteActivity.class.getName()));
        assertTrue(out, out.contains("key_view AppCompatTextView \"4.2/6.8米 厢式车\""));
    }

    @Test
    public void aCustomLengthIsAddedOnceAndOffered() throws Exception {
        String out = host.script("tap key_layout\ntype car_len_view 5\ntap add_button\nshow");
        assertTrue(out, out.contains("car_len_view AppCompatEditText \"5\""));
        // After the first add the field still holds "5". The value 10 empties the field and
        // appears as grid item 20, the index the next script selects.
        out = host.script("type car_len_view 10\ntap add_button\nshow");
        assertTrue(out, out.contains("car_len_view AppCompatEditText \"\""));
        assertTrue(out, out.contains("car_len_grid_view[20] \"10米\""));
        out = host.script("item car_len_grid_view 20\ntap ok_button\nshow");
        assertTrue(out, out.contains("key_view AppCompatTextView \"10米\""));
    }
}
