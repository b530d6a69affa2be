/*
 * Drives the app through a scripted Host. Two accounts are registered on the platform and the
 * second publishes one load. The first account then logs in, opens that load from the list, taps
 * the route entry and saves a screenshot. The script's text dump is checked for the route screen's
 * distance and title. The saved PNG is then scanned pixel by pixel for the route colour.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RouteActivityTest {

    @Test
    public void theDetailsRouteButtonDrawsTheDrivingRouteBetweenFromAndTo() throws Exception {
        // Clearing accounts and loads from earlier tests makes the load published below the only
        // one, so it is item 0 of the list.
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        Platform.get().register("ship2", "pw2", "13900000002", 0x030100, 0);
        Platform.get().publish("ship2", 4, 0x030100, 0x050100, "上海到南京 钢材12吨", "13900000002");
        File shot = File.createTempFile("route", ".png");
        String out = new Host().open().script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n"
                + "item list_view 0\nwait 2\nshow\ntap check_route_layout\nwait 2\nshow\nshot " + shot);
        assertTrue(out, out.contains("distance_view AppCompatTextView \"322公里(普通) 295公里(高速)\""));
        assertTrue(out, out.contains("screen: com.cyderia.ydt.common.activity.RouteActivity"));
        assertTrue(out, out.contains("title_view AppCompatTextView \"上海 → 南京\""));
        // the overlay's line is drawn in the route colour
        BufferedImage image = ImageIO.read(shot);
        // getRGB returns ARGB, so masking with 0xFFFFFF drops the alpha byte and compares only
        // red, green and blue with 0x1E88E5.
        int routePixels = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) == 0x1E88E5) routePixels++;
            }
        }
        // The threshold of 100 needs a line of some length. A screen with no overlay gives 0, and
        // the message then reports the count.
        assertTrue("route pixels: " + routePixels, routePixels > 100);
    }
}
