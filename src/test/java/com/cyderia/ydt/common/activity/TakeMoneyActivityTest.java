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
public class TakeMoneyActivityTest {

    @Test
    public void withACardBoundAWithdrawalLowersTheBalanceButNotWithAWrongPasswordOrMoreThanTheBalance() throws Exception {
        Host host = MoneyTestSupport.logIn(5000, "123456");
        com.cyderia.stubs.server.Store.Auth auth = new com.cyderia.stubs.server.Store.Auth();
        auth.status = 0;
        com.cyderia.stubs.server.Store.get().auth.put(MoneyTestSupport.USER, auth);
        com.cyderia.stubs.server.Store.MoneyAccount a = MoneyTestSupport.account();
        a.card = new java.util.LinkedHashMap<>();
        a.card.putAll((java.util.Map) com.alibaba.fastjson.JSON.parseObject("{\"BankName\":\"测试银行\",\"BankNo\":\"6222000011112222\",\"BankMobile\":\"13800138001\",\"RealName\":\"张三\"}"));
        String out = host.script("tap money_layout\nwait 2\ntap take_money_layout\nwait 2\ntype money_view 60\ntap take_button\nshow");
        assertTrue(out, out.contains("card_number_view AppCompatTextView \"622***222\""));
        assertTrue(out, out.contains("toast: \"提取的金额不能大于余额\""));

        out = host.script("type money_view 20\ntap take_button\n" + MoneyTestSupport.digits("999999") + "wait 2\nshow");
        assertTrue(out, out.contains("提现失败"));
        assertEquals(5000L, a.balance);

        out = host.script("tap ok_button\ntap take_button\n" + MoneyTestSupport.digits("123456") + "wait 2\nshow");
        assertTrue(out, out.contains("account_view AppCompatTextView \"30.0\""));
        assertEquals(3000L, a.balance);
    }

    @Test
    public void withNoAuthenticationSentAWithdrawalOffersToAuthenticate() throws Exception {
        Host host = MoneyTestSupport.logIn(5000, "123456");
        MoneyTestSupport.account().card = new java.util.LinkedHashMap<>(java.util.Collections.singletonMap("BankNo", "6222000011112222"));
        String out = host.script("tap money_layout\nwait 2\ntap take_money_layout\nwait 2\ntype money_view 20\ntap take_button\n"
                + MoneyTestSupport.digits("123456") + "wait 2\nshow\ntap ok_button\nshow");
        assertTrue(out, out.contains("您还没有认证，认证后才能提现，是否去认证？"));
        assertTrue(out, out.contains("screen: " + AuthenticationActivity.class.getName()));
        assertEquals(5000L, MoneyTestSupport.account().balance);
    }
}
