/*
 * Logs in through MoneyTestSupport and walks from the money screen into card binding. A card
 * number the lookup knows yields a bank name, and once the branch, holder, phone and id are filled
 * in the card is bound: the flow returns to withdrawal with the number masked, and the Store
 * account holds the full number. A number the lookup does not know stops at the lookup, and no
 * card is stored.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindBankCardActivityTest {

    /**
     * OPEN ends on the binding screen, and each test adds its card number and place after it.
     */
    private static final String OPEN = "tap money_layout\nwait 2\ntap take_money_layout\nwait 2\ntap bind_card_layout\n";

    @Test
    public void aCardLookedUpByNumberAndPlaceIsBoundAndShownForWithdrawal() throws Exception {
        Host host = MoneyTestSupport.logIn(MoneyTestSupport.USER, true);

        String out = host.script(OPEN + "type card_number_view 6222021234567890123\ntap location_view\nwait 1\n"
                + "item province_view 1\nitem city_view 0\nitem county_view 0\ntap ok_view\nwait 1\ntap next_button\nwait 2\nshow");
        assertTrue(out, out.contains("bank_view AppCompatTextView \"中国工商银行\""));

        out = host.script("tap sub_bank_view\nitem list_view 1\ntype user_view 张三\ntype mobile_view 13800138001\n"
                + "type id_view 11010519491231002X\ntap bind_button\nwait 2\nshow");
        assertTrue(out, out.startsWith("screen: " + TakeMoneyActivity.class.getName()));
        // The mask keeps the first three and the last three digits of the 19-digit number: 622 and
        // 123.
        assertTrue(out, out.contains("card_number_view AppCompatTextView \"622***123\""));
        assertTrue(out, out.contains("card_bank_view AppCompatTextView \"中国工商银行\""));
        assertEquals("6222021234567890123", MoneyTestSupport.account().card.get("BankNo"));
    }

    @Test
    public void aCardNumberTheLookUpDoesNotKnowIsRefused() throws Exception {
        Host host = MoneyTestSupport.logIn(MoneyTestSupport.USER, true);

        // The same place is picked as in the first test, so only the number differs.
        String out = host.script(OPEN + "type card_number_view 12\ntap location_view\nwait 1\n"
                + "item province_view 1\nitem city_view 0\nitem county_view 0\ntap ok_view\nwait 1\ntap next_button\nwait 2\nshow");
        assertTrue(out, out.contains("获取银行卡信息失败"));
        assertEquals(null, MoneyTestSupport.account().card);
    }
}
