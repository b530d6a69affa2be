package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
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
public class CancelMoneyOrderActivityTest {

    @Test
    public void theDriverCancelsALoadingOrderWithAReasonAndThePayerGetsTheMoneyBack() throws Exception {
        Platform.reset();
        Store.reset();
        Platform.get().register(MoneyTestSupport.USER, "pass1234", MoneyTestSupport.MOBILE, 0x010100, 0);
        Platform.get().register("driver1", "pass1234", "13900139001", 0x030100, 1);
        Store.get().money.put(MoneyTestSupport.USER, new Store.MoneyAccount());
        // paid by the shipper to driver1 and loading: 12 yuan held by the platform
        Store.Order o = new Store.Order();
        o.number = "T" + (Store.get().nextOrder++);
        o.payer = MoneyTestSupport.USER;
        o.payee = "driver1";
        o.amount = 1200;
        o.remarks = "";
        o.content = "北京到上海 货车 求货";
        o.msgId = "1";
        o.state = 2;
        o.time = System.currentTimeMillis();
        Store.get().orders.add(o);

        String out = new Host().open().script("type username_view driver1\ntype password_view pass1234\ntap login_button\nwait 2\ntap me_tab\n"
                + "item order_view 0\nwait 2\nitem list_view 0\nwait 2\ntap cancel_button\nitem reason_list_view 1\ntap submit_button\nwait 2\nshow");
        assertEquals(7, o.state);
        assertEquals(1200L, MoneyTestSupport.account().balance);
        assertTrue(out, out.startsWith("screen: " + MoneyRecordDetailActivity.class.getName()));
        assertTrue(out, out.contains("状　态：已取消") && out.contains("原　因：因厂家原因取消订单") && out.contains("toast: \"取消成功\""));
    }
}
