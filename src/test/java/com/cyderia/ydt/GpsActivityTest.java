/*
 * Runs host scripts that log in and open GpsActivity, then checks the cell and GPS labels it
 * shows. One case gives coordinates before login and different ones after the screen starts; the
 * other gives none.
 */
package com.cyderia.ydt;

import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

/** Reached from the message list's menu (built in Java; the host starts it). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GpsActivityTest {

    @Test
    public void theCellAndTheGeocodedGpsFixGiveThePlaces() throws Exception {
        MainActivityTest.setUp();
        // The first where line comes before login and the second after GpsActivity starts, and the
        // assertions expect the cell place and the geocoded GPS place to differ.
        String out = new Host().open().script("where 118.80 32.06\n" + MainActivityTest.LOGIN
                + "start com.cyderia.ydt.GpsActivity\nwhere 118.84 31.95\nwait 2\nshow");

        assertTrue(out, out.contains("tvLbsState TextView \"可用\""));
        assertTrue(out, out.contains("tvLbsLoc TextView \"江苏南京\""));
        assertTrue(out, out.contains("tvGpsAddr TextView \"江苏南京江宁区\""));
        assertTrue(out, out.contains("tvGpsLoc TextView \"江苏南京江宁区\""));
        assertTrue(out, out.contains("tvLocMatch TextView \"位于本站点\""));
        assertTrue(out, out.contains("tvLocChanged TextView \"基站地点与GPS地点不同\""));
    }

    @Test
    public void withoutCellOrFixNothingIsLocated() throws Exception {
        MainActivityTest.setUp();
        // With no where line at all, the cell state reads 不可用 and the match label reads 未定位.
        String out = new Host().open().script(MainActivityTest.LOGIN + "start com.cyderia.ydt.GpsActivity\nwait 2\nshow");

        assertTrue(out, out.contains("tvLbsState TextView \"不可用\""));
        assertTrue(out, out.contains("tvLocMatch TextView \"未定位\""));
    }
}
