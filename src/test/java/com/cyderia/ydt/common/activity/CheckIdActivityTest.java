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
public class CheckIdActivityTest {

    private static final String ID = "11010519491231002X";
    private static final String CHECK = "item service_view 1\ntype id_view " + ID + "\ntype name_view 张三\ntap check_button\n";

    private static Host logInWithAKnownPerson(int balance) throws Exception {
        Host host = MoneyTestSupport.logIn(balance, "123456");
        Store.Auth auth = new Store.Auth();
        auth.realName = "张三";
        auth.idNo = ID;
        Store.get().auth.put("driver1", auth);
        return host;
    }

    @Test
    public void aMatchingNameAndIdIsConfirmedAndTheFeeIsPaidFromTheBalance() throws Exception {
        Host host = logInWithAKnownPerson(1000);

        String out = host.script(CHECK + MoneyTestSupport.digits("123456") + "wait 2\nshow");

        assertTrue(out, out.contains("核查结果：真实姓名和身份号码一致"));
        assertTrue(MoneyTestSupport.account().balance < 1000L);
    }

    @Test
    public void tooLittleBalanceOrAWrongPasswordIsRefusedWithItsOwnMessage() throws Exception {
        Host host = logInWithAKnownPerson(0);

        String out = host.script(CHECK + MoneyTestSupport.digits("123456") + "wait 2\nshow");
        assertTrue(out, out.contains("您的账户余额不足，请充值后重新提交核查"));

        out = host.script("tap cancel_button\ntap check_button\n" + MoneyTestSupport.digits("999999") + "wait 2\nshow");
        assertTrue(out, out.contains("content_view AppCompatTextView \"支付密码错误\""));
        assertEquals(0L, MoneyTestSupport.account().balance);
    }
}
