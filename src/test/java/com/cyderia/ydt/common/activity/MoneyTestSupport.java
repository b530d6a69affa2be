package com.cyderia.ydt.common.activity;

import com.cyderia.lib.util.PayPasswordUtil;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

/** Test setup for the money screens: a fresh platform, a shipper logged in on the login screen. */
final class MoneyTestSupport {
    static final String USER = "shipper1";
    static final String MOBILE = "13800138001";
    static final String SIX = "tap number1_view\ntap number2_view\ntap number3_view\ntap number4_view\ntap number5_view\ntap number6_view\n";

    /** balance in fen; payPassword null for none */
    static Host logIn(int balance, String payPassword) throws Exception {
        return logIn(balance, payPassword, null);
    }

    /** message: a driver's message published before the log-in, null for none */
    static Host logIn(int balance, String payPassword, String message) throws Exception {
        Platform.reset();
        Store.reset();
        Platform.get().register(USER, "pass1234", MOBILE, 0x010100, 0);
        Platform.get().register("driver1", "pass1234", "13900139001", 0x030100, 1);
        Store.MoneyAccount a = new Store.MoneyAccount();
        a.balance = balance;
        if (payPassword != null) {
            a.payPassword = PayPasswordUtil.EncodePayPassword(payPassword);
        }
        Store.get().money.put(USER, a);
        if (message != null) {
            Platform.get().publish("driver1", 0, 0x010100, 0x030100, message, "13900139001");
        }
        Host host = new Host().open();
        host.script("type username_view " + USER + "\ntype password_view pass1234\ntap login_button\nwait 2\ntap me_tab");
        return host;
    }

    static Store.MoneyAccount account() {
        return Store.get().money.get(USER);
    }

    /** the six digits typed on the pay password window */
    static String digits(String six) {
        StringBuilder b = new StringBuilder();
        for (char c : six.toCharArray()) {
            b.append("tap number").append(c).append("_view\n");
        }
        return b.toString();
    }
}
