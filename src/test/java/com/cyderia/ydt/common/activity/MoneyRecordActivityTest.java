package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoneyRecordActivityTest {

    /** a transporting order of the shipper to driver1, 12 yuan held by the platform */
    private static Store.Order transporting() {
        Store store = Store.get();
        Store.Order o = new Store.Order();
        o.number = "T" + (store.nextOrder++);
        o.payer = MoneyTestSupport.USER;
        o.payee = "driver1";
        o.amount = 1200;
        o.remarks = "";
        o.content = "北京到上海 货车 求货";
        o.msgId = "1";
        o.state = 6;
        o.time = System.currentTimeMillis();
        store.orders.add(o);
        return o;
    }

    @Test
    public void anOrderOpensFromItsTabAndIsCompletedThere() throws Exception {
        Host host = MoneyTestSupport.logIn(0, "123456");
        Store.Order o = transporting();

        String out = host.script("item order_view 0\nwait 2\nshow\nitem list_view 0\nwait 2\nshow");
        assertTrue(out, out.contains("list_view[0] \"货车 | driver1 |"));
        assertTrue(out, out.contains("screen: " + MoneyRecordDetailActivity.class.getName()));
        assertTrue(out, out.contains("状　态：运输中"));

        // completing pays the driver and offers the evaluation page
        out = host.script("tap complete_button\nwait 2\nshow");
        assertEquals(3, o.state);
        assertEquals(1200L, Store.get().money.get("driver1").balance);
        assertTrue(out, out.startsWith("screen: " + WebActivity.class.getName()));
        assertTrue(out, out.contains("评价司机"));
    }

    @Test
    public void aRefundRequestMovesTheOrderToRefunding() throws Exception {
        Host host = MoneyTestSupport.logIn(0, "123456");
        Store.Order o = transporting();

        String out = host.script("item order_view 0\nwait 2\nitem list_view 0\nwait 2\ntap refund_button\n"
                + "type editor_view 货已经被拉走\ntap ok_button\nwait 2\nshow");
        assertEquals(4, o.state);
        assertTrue(out, out.contains("状　态：退款中"));
    }
}
