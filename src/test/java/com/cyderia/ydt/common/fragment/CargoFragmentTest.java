/*
 * Tests the driver's subscribed routes on the cargo list. setUp registers one account that logs in
 * and one that publishes loads. startDriver opens a fresh Host, logs in and starts DriverActivity
 * before running the given script, and publish posts a load from the second account. Route state
 * is read both from the screen text and from LastData's saved route conditions. One test also
 * seeds those conditions directly before the app starts.
 */
package com.cyderia.ydt.common.fragment;

import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.RouteCondition;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CargoFragmentTest {

    /**
     * Picks the start through from_grid_view and then three levels of can_select_grid_view, and
     * picks the end the same way through to_grid_view. The rows asserted below show this gives 上海市
     * → 南京市.
     */
    private static final String ADD_SHANGHAI_TO_NANJING = "tap add_route_button\n"
            + "item from_grid_view 0\nitem can_select_grid_view 3\nitem can_select_grid_view 1\nitem can_select_grid_view 0\n"
            + "item to_grid_view 0\nitem can_select_grid_view 5\nitem can_select_grid_view 1\nitem can_select_grid_view 0\n";

    /**
     * Assigned by startDriver. Tests send later scripts through it after publishing a load.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        Platform.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 1);
        Platform.get().register("13900000002", "123456", "13900000002", 0x030100, 0);
    }

    private String startDriver(String script) throws Exception {
        host = new Host().open();
        return host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 2\n"
                + "start com.cyderia.ydt.driver.DriverActivity\n" + script);
    }

    /**
     * Every call publishes from 13900000002 with the same other arguments, so only the content
     * differs between tests.
     */
    private void publish(String content) {
        Platform.get().publish("13900000002", 4, 0x030100, 0x050100, content, "13900000002");
    }

    @Test
    public void anAddedRouteCarriesTheCarInfoAndCountsAndSpeaksANewMessageOnIt() throws Exception {
        // The first ok_button closes the length picker, with item 7 showing 6.8米. The second saves
        // the route, after which the list shows 1 of 10.
        String out = startDriver(ADD_SHANGHAI_TO_NANJING + "tap key_layout\nitem car_len_grid_view 7\ntap ok_button\nshow\ntap ok_button\nwait 3\nshow");
        assertTrue(out, out.contains("key_view AppCompatTextView \"6.8米\""));
        assertTrue(out, out.contains("route_tip_view AppCompatTextView \"我的路线（1/10）\""));
        assertTrue(out, out.contains("route_list_view[0] \"上海市 | → | 南京市\"\n"));
        // The saved condition's key list holds just the one chosen length.
        assertEquals(Collections.singletonList("6.8米"), LastData.getRouteCondition().get(0).getKeyList());

        publish("上海到南京 钢材12吨 求6.8米车");
        // After 11 seconds the row ends with a count of 1. The spoken text names the route and the
        // 12吨 from the content.
        out = host.script("wait 11\nshow");
        assertTrue(out, out.contains("route_list_view[0] \"上海市 | → | 南京市 | 1\""));
        assertTrue(out, out.contains("spoken: \"一点通提醒您,上海到南京,有12吨新货源\""));
    }

    @Test
    public void aRouteTurnedOffInItsSettingCountsNothingAndDeletingItThereRemovesIt() throws Exception {
        // Opens the route's setting, turns listening off and backs out twice. The saved
        // condition's isListener is then false.
        String out = startDriver(ADD_SHANGHAI_TO_NANJING + "tap ok_button\nwait 3\nitem route_list_view 0\nwait 2\nshow\n"
                + "tap setting_layout\ntap listener_state_button\nback\nback\n");
        assertTrue(out, out.contains("screen: com.cyderia.ydt.common.activity.SubscribeActivity"));
        assertFalse(LastData.getRouteCondition().get(0).isListener());

        publish("上海到南京 钢材12吨");
        out = host.script("wait 11\nshow\nitem route_list_view 0\ntap setting_layout\ntap delete_button\nshow");
        // The newline after the closing quote makes this fail if a "| 1" count followed the row,
        // so it proves the turned-off route counted nothing.
        assertTrue(out, out.contains("route_list_view[0] \"上海市 | → | 南京市\"\n"));
        assertTrue(out, out.contains("tip_view AppCompatTextView \"还没有订阅路线\""));
        assertTrue(out, out.contains("screen: com.cyderia.ydt.driver.DriverActivity"));
        // Accepts either null or an empty list for the stored routes after the only one is
        // deleted.
        assertTrue(LastData.getRouteCondition() == null || LastData.getRouteCondition().isEmpty());
    }

    @Test
    public void tenRoutesAreTheLimitAndEditModeDeletesOne() throws Exception {
        // Seeds ten conditions into LastData before the app starts. Each has the same from item
        // and a distinct last argument, t0 to t9.
        for (int i = 0; i < 10; i++) {
            LocationItem from = new LocationItem();
            from.id = 0x030100;
            from.name = "上海市";
            List<LocationItem> fromList = new ArrayList<>(Collections.singletonList(from));
            LastData.addRouteCondition(new RouteCondition(fromList, new ArrayList<LocationItem>(), new ArrayList<String>(), "t" + i));
        }
        // With ten routes stored, the add button only shows the limit toast. Edit mode then
        // deletes one, leaving 9 both on screen and in LastData.
        String out = startDriver("tap add_routes_button\nshow\ntap route_edit_view\ntap delete_button\nshow");
        assertTrue(out, out.contains("route_tip_view AppCompatTextView \"我的路线（10/10）\""));
        assertTrue(out, out.contains("toast: \"最多添加10条线路\""));
        assertTrue(out, out.contains("route_tip_view AppCompatTextView \"我的路线（9/10）\""));
        assertEquals(9, LastData.getRouteCondition().size());
    }
}
