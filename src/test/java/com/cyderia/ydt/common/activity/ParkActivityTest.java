/*
 * Checks the park search screen, which is item 1 of the service tab. The shared start() registers
 * and logs in a user and opens that screen. One key is expected to find exactly one park. Its
 * detail screen shows the company and address and offers a call. A key with no match leaves the
 * list empty, and the city picker is still reachable.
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
public class ParkActivityTest {

    /**
     * Each call resets the Platform, so the tests do not share accounts.
     */
    private Host start() throws Exception {
        Platform.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        Host host = new Host().open();
        host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 3\n"
                + "tap service_tab\nwait 3\nitem service_view 1\nwait 3");
        return host;
    }

    @Test
    public void aKeyFindsTheCitysParkWhoseDetailShowsAndCalls() throws Exception {
        // After searching for 物流 the script opens the only result. call_button then offers a list
        // whose row 0 fires the call.
        String out = start().script("type key_view 物流\ntap search_button\nwait 3\nshow\n"
                + "item list_view 0\nwait 3\nshow\ntap call_button\nitem list_view 0\nwait 1");

        assertTrue(out, out.contains("list_view[0] \"上海浦东物流园 |"));
        // No second row: the key matches a single park.
        assertTrue(out, !out.contains("list_view[1]"));
        assertTrue(out, out.contains("screen: com.cyderia.ydt.common.activity.ParkDetailActivity"));
        assertTrue(out, out.contains("company_view AppCompatTextView \"上海浦东物流园区管理公司\""));
        assertTrue(out, out.contains("address_view AppCompatTextView \"上海市浦东新区港城路99号\""));
        // Only the action prefix is checked, not which call action or number was used.
        assertTrue(out, out.contains("intent: android.intent.action."));
    }

    @Test
    public void aKeyWithNoMatchEmptiesTheListAndTheCityCanBeChanged() throws Exception {
        String out = start().script("type key_view zzzz\ntap search_button\nwait 3\nshow\n"
                + "tap select_location_button\nwait 1\nshow");

        // The list view itself is still printed, just with no rows.
        assertTrue(out, out.contains("list_view ListView"));
        assertTrue(out, !out.contains("list_view[0]"));
        assertTrue(out, out.contains("can_select_grid_view[1] \"北京\""));
    }
}
