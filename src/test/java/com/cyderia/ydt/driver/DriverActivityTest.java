/*
 * Tests the driver's activity. setUp resets the platform, registers a driver account (type 1),
 * logs in and starts DriverActivity, and each test continues the same host session. One test
 * checks each tab's fragment. The other two check voice search on a held search tab: the volume
 * view shows while the tab is held, and a recognised route becomes the destination.
 */
package com.cyderia.ydt.driver;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DriverActivityTest {

    /**
     * Kept from setUp, so each test's script runs on the activity that setUp already started.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        Platform.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 1);
        host = new Host().open();
        host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 2\n"
                + "start com.cyderia.ydt.driver.DriverActivity");
    }

    @Test
    public void eachTabShowsItsFragmentInTheContainer() {
        // The first dump is the tab shown on start, titled 订阅路线; the profile_button tap opens the
        // page with the user type.
        String out = host.script("show\ntap today_tab\nshow\ntap service_tab\nshow\ntap profile_tab\nshow\ntap profile_button\nshow");
        String[] screens = out.split("screen: ");
        assertTrue(out, screens[1].contains("title_view AppCompatTextView \"订阅路线\""));
        assertTrue(out, screens[2].contains("refresh_layout SwipeRefreshLayout"));
        assertTrue(out, screens[3].contains("title_view AppCompatTextView \"服务\""));
        assertTrue(out, screens[4].contains("title_view AppCompatTextView \"我的\""));
        assertTrue(out, screens[5].contains("type_view AppCompatTextView \"用户类型：车主类用户\""));
    }

    @Test
    public void holdingTheSearchTabShowsTheVolumeAndTheHeardRouteBecomesTheSearch() {
        // the first press asks for the microphone and starts nothing
        String out = host.script("tap today_tab\nwait 2\ntouch today_tab down\ntouch today_tab up\n"
                + "say 上海到南京\ntouch today_tab down\nshow\ntouch today_tab up\nwait 2\nshow");
        // Screen 1 is taken while the second press is held, so the volume view shows. Screen 2
        // comes after release: the view is gone and the phrase said, 上海到南京, has set the
        // destination to 南京.
        String[] screens = out.split("screen: ");
        assertTrue(out, screens[1].contains("volume_img_view "));
        assertFalse(out, screens[2].contains("volume_img_view "));
        assertTrue(out, screens[2].contains("to_view AppCompatTextView \"南京\""));
    }

    @Test
    public void aPressWithNothingSaidClosesTheVolumeAndSearchesNothing() {
        // With nothing said, the second press still shows the volume view while held.
        String out = host.script("tap today_tab\nwait 2\ntouch today_tab down\ntouch today_tab up\ntouch today_tab down\nshow");
        assertTrue(out, out.contains("volume_img_view "));
        out = host.script("touch today_tab up\nshow");
        assertFalse(out, out.contains("volume_img_view "));
        // Releasing closes the view and leaves the destination at 全国.
        assertTrue(out, out.contains("to_view AppCompatTextView \"全国\""));
    }
}
