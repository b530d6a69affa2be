package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.ydt.StartData;
import com.cyderia.stubs.server.Store;

/** Test setup for the money screens: the start's accounts (stubs/accounts.txt), driven as a user drives the app. */
final class MoneyTestSupport {
    static final String USER = "shipper1";
    static final String MOBILE = "13900000001";
    static final String LOG_OUT = "tap me_tab\ntap more_layout\ntap logout_button\nwait 1\n";
    /** a driver publishes a message from the publish tab */
    static final String PUBLISH = "tap publish_tab\nwait 1\ntap publish_button\nwait 1\ntap from_layout\nwait 1\ntype search_view 浦东\n"
            + "wait 1\nitem filter_view 1\nwait 1\ntap to_layout\nwait 1\nitem filter_view 1\nwait 1\ntap ok_button\nwait 2\n";
    /** the shipper pays row n of the search tab a fee of %s yuan by balance, pay password 123456 */
    static final String PAY = "tap search_tab\nwait 2\nitem list_view %d\nwait 2\ntap pay_button\nwait 2\ntype money_view %s\n"
            + "tap pay_money_layout\ntap pay_button\nwait 2\n" + digits("123456") + "wait 2\nwait 2\n";

    /** the host on the start's accounts */
    static Host start() throws Exception {
        return StartData.open(false);
    }

    /** logs the user in (password 123456) to the me tab; sets the pay password 123456 in the wallet when asked */
    static Host logIn(Host host, String user, boolean payPassword) {
        host.script("type username_view " + user + "\ntype password_view 123456\ntap login_button\nwait 3\ntap me_tab");
        if (payPassword) {
            String mobile = Platform.get().account(user).mobile;
            host.script("tap money_layout\nwait 2\ntap ok_button\ntap get_check_code_button\nwait 2");
            host.script("type check_code_view " + code(mobile) + "\ntap new_password_view\n" + digits("123456")
                    + "tap confirm_password_view\n" + digits("123456") + "tap set_button\nwait 2\nback");
        }
        return host;
    }

    static Host logIn(String user, boolean payPassword) throws Exception {
        return logIn(start(), user, payPassword);
    }

    /** the last check code sent to the mobile (printed on the start's standard error) */
    static String code(String mobile) {
        synchronized (Store.get()) {
            return Store.get().checkCodes.get(mobile);
        }
    }

    static long balance(String user) {
        synchronized (Store.get()) {
            return Store.get().money.get(user).balance;
        }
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
