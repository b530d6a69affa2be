package com.cyderia.ydt.common.fragment;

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
public class SearchBoxFragmentTest {

    private static final String LOGIN = "type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n";

    @Before
    public void setUp() {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        Platform.get().register("ship2", "pw2", "13800000002", 0x030100, 0);
    }

    @Test
    public void theFeedListsAnotherAccountsMessageAndRefreshAddsOnlyNewOnes() throws Exception {
        Platform.get().publish("ship2", 4, 0x030101, 0x060200, "[出口]浦东装箱,到宁波,运费800元.", "13800000002");
        Host host = new Host().open();
        String out = host.script(LOGIN + "show");
        assertTrue(out, out.contains("total_view AppCompatTextView \"共1条\""));
        assertTrue(out, out.contains("浦东装箱,到宁波"));

        Platform.get().publish("ship2", 4, 0x030101, 0x050200, "[出口]浦东装箱,到苏州.", "13800000002");
        out = host.script("wait 45\nshow");
        assertTrue(out, out.contains("到苏州"));
    }

    @Test
    public void aKeyThatMatchesNothingLeavesTheListEmpty() throws Exception {
        Platform.get().publish("ship2", 4, 0x030101, 0x060200, "[出口]浦东装箱,到宁波.", "13800000002");
        String out = new Host().open().script(LOGIN + "tap key_view\ntype define_view 冷藏\ntap add_button\ntap ok_button\nwait 2\nshow");
        assertTrue(out, out.contains("total_view AppCompatTextView \"共0条\""));
        assertFalse(out, out.contains("list_view[0]"));
    }
}
