package com.cyderia.ydt.common.fragment;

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
public class InvitationCarFragmentTest {

    private static final String LOGIN = "type username_view 13800000001\ntype password_view 123456\n"
            + "tap login_button\nwait 3\ntap contacts_tab\nwait 2\n";

    /** The shipper and one familiar car known only by its phone (no driver identity yet). */
    private Host start(String phone) throws Exception {
        Platform.reset();
        Store.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        List<Map<String, Object>> cars = new ArrayList<>();
        Map<String, Object> car = new HashMap<>();
        car.put("aid", "1");
        car.put("driveruni", "");
        car.put("uname", "老王");
        car.put("phone", phone);
        car.put("remark", "");
        cars.add(car);
        Store.get().familiar.put("13800000001", cars);
        return new Host().open();
    }

    @Test
    public void aDriverInvitedBySmsShowsInTheInvitedListOnceRegistered() throws Exception {
        Host host = start("13900000005");
        String out = host.script(LOGIN + "tap location_button\nwait 1\nshow\ntap ok_button\nwait 3\nshow\ntap ok_button");
        Platform.get().register("13900000005", "123456", "13900000005", 0x030100, 1);
        out += host.script("tap invitation_car_view\nwait 3\nshow");

        assertTrue(out, out.contains("我们将会发送一条邀请短信到该司机"));
        assertTrue(out, out.contains("邀请好友成功"));
        assertTrue(out, out.contains("list_view[0] \"13900000005"));
    }

    @Test
    public void anSmsToABadNumberGivesTheServersReason() throws Exception {
        String out = start("12345").script(LOGIN + "tap location_button\nwait 1\ntap ok_button\nwait 3\nshow");

        assertTrue(out, out.contains("邀请好友失败"));
        assertTrue(out, out.contains("手机号码格式不正确"));
    }
}
