/*
 * Holds one process-wide User in an eagerly created static instance: getUser returns the cached
 * value, loading it from UserData whenever the cache is null, and updateUser replaces it.
 */
package com.cyderia.data.local.single;

import com.cyderia.data.local.preferences.UserData;
import com.cyderia.data.module.User;

public class UserManager {

    private User user;
    private static UserManager instance = new UserManager();

    private void update(User user) {
        this.user = user;
    }

    private User get() {
        // A null result from UserData leaves the cache empty, so the next call asks UserData
        // again.
        if (user == null) {
            user = UserData.getUser();
        }
        return user;
    }

    public static void updateUser(User user) {
        instance.update(user);
    }

    public static User getUser() {
        return instance.get();
    }

}
