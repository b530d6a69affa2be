/*
 * Logs in as a shipper and taps each of the five tabs in turn, dumping the screen after each tap.
 * Each check looks for a view that belongs to the current tab and for the absence of one from the
 * tab before it, which shows that the container replaced the fragment.
 */
package com.cyderia.ydt.consignor;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ConsignorActivityTest {

    @Test
    public void eachOfTheFiveTabsShowsItsFragment() throws Exception {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        String out = new Host().open().script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n"
                + "show\ntap service_tab\nshow\ntap publish_tab\nshow\ntap contacts_tab\nshow\ntap me_tab\nshow\ntap search_tab\nshow");
        String[] screens = out.split("screen: ");
        // Seven pieces: the text before the first "screen: " plus the six dumps.
        assertTrue(out, screens.length == 7);
        // The first dump comes right after login, on ConsignorActivity with the search tab's
        // record_button.
        assertTrue(out, screens[1].startsWith(ConsignorActivity.class.getName()) && screens[1].contains("record_button"));
        assertTrue(out, screens[2].contains("title_view AppCompatTextView \"服务\"") && !screens[2].contains("record_button"));
        assertTrue(out, screens[3].contains("publish_button") && screens[3].contains("publishing_view"));
        assertTrue(out, screens[4].contains("familiar_car_view") && !screens[4].contains("publish_button"));
        assertTrue(out, screens[5].contains("name_view AppCompatTextView \"ship1\"") && !screens[5].contains("familiar_car_view"));
        // Going back to the search tab brings record_button back and drops the me tab's name_view.
        assertTrue(out, screens[6].contains("record_button") && !screens[6].contains("name_view"));
    }
}
