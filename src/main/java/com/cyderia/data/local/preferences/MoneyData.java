/*
 * Keeps the result of the money login: its session id, rate and pay-password flag are persisted,
 * and the save time decides when a new login is due. The session id is also held in a static field
 * so later reads can skip preferences.
 */
package com.cyderia.data.local.preferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MoneyData {

    private static final String KEY_LOGIN_MONEY_TIME = "com.cyderia.cet.data.login_money_time";

    private static final String KEY_LOGIN_MONEY_SID = "com.cyderia.cet.data.login_money_sid";

    private static final String KEY_MONEY_RATE = "com.cyderia.cet.data.money_rate";

    private static final String KEY_IS_PAY_PASSWORD = "com.cyderia.cet.data.is_pay_password";

    /**
     * In-memory copy of the session id, set by saveLoginMoneyResult or loaded on demand by
     * getMoneySID.
     */
    private static String sid;

    public static void saveLoginMoneyResult(String loginMoneySID, boolean isPayPassword, String rate) {
        sid = loginMoneySID;
        PreferencesHelper.save(KEY_LOGIN_MONEY_TIME, System.currentTimeMillis());
        PreferencesHelper.save(KEY_LOGIN_MONEY_SID, loginMoneySID);
        PreferencesHelper.save(KEY_MONEY_RATE, rate);
        PreferencesHelper.save(KEY_IS_PAY_PASSWORD, isPayPassword);
    }

    /**
     * True when no time is stored (0) or when the saved time falls on a different calendar day
     * from now, in the default time zone. For example, a login saved at 23:59 and checked at 00:01
     * gives true.
     */
    public static boolean isTimeLoginMoney() {
        long timeLong = PreferencesHelper.load(KEY_LOGIN_MONEY_TIME, Long.class);
        if (timeLong == 0) {
            return true;
        }

        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = date.format(new Date(System.currentTimeMillis()));
        String lastDate = date.format(new Date(timeLong));
        return !curDate.equals(lastDate);
    }

    public static String getMoneySID() {
        // An unset or empty field triggers a reload, which yields an empty string when nothing is
        // stored.
        if (sid == null || sid.length() == 0) {
            sid = PreferencesHelper.load(KEY_LOGIN_MONEY_SID, "", String.class);
        }
        return sid;
    }

    public static void savePayPassword(boolean isPayPassword) {
        PreferencesHelper.save(KEY_IS_PAY_PASSWORD, isPayPassword);
    }

    public static boolean isPayPassword() {
        return PreferencesHelper.load(KEY_IS_PAY_PASSWORD, Boolean.class);
    }

    public static String getMoneyRate() {
        return PreferencesHelper.load(KEY_MONEY_RATE, "", String.class);
    }

    /**
     * Resets only the stored time, so the next isTimeLoginMoney call returns true. The session id
     * and rate are kept.
     */
    public static void clear() {
        PreferencesHelper.save(KEY_LOGIN_MONEY_TIME, 0L);
    }

}
