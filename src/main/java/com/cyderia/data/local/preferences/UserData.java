/*
 * Stores the login name and password as strings and the current user as a JSON object in the
 * shared preferences.
 */
package com.cyderia.data.local.preferences;

import com.cyderia.data.module.User;

public class UserData {

    private static final String KEY_LAST_USERNAME = "com.cyderia.ydt.username";
    private static final String KEY_LAST_PASSWORD = "com.cyderia.ydt.password";
    private static final String KEY_LAST_USER = "com.cyderia.ydt.user";

    public static void saveUserInfo(String username, String password) {
        PreferencesHelper.save(KEY_LAST_USERNAME, username);
        PreferencesHelper.save(KEY_LAST_PASSWORD, password);
    }

    /**
     * True only when both keys exist; an empty saved string still counts as present.
     */
    public static boolean hasUserInfo() {
        String username = PreferencesHelper.load(KEY_LAST_USERNAME, String.class);
        String password = PreferencesHelper.load(KEY_LAST_PASSWORD, String.class);
        return username != null && password != null;
    }

    public static String getUsername() {
        return PreferencesHelper.load(KEY_LAST_USERNAME, String.class);
    }

    public static String getPassword() {
        return PreferencesHelper.load(KEY_LAST_PASSWORD, String.class);
    }

    /**
     * formatSelf runs on the passed user before serialization, so whatever it changes is what gets
     * stored.
     */
    public static void saveUser(User user) {
        user.formatSelf();
        PreferencesHelper.saveObject(KEY_LAST_USER, user);
    }

    /**
     * Returns null when no user has been saved or the stored JSON cannot be parsed.
     */
    public static User getUser() {
        return PreferencesHelper.loadObject(KEY_LAST_USER, User.class);
    }

}
