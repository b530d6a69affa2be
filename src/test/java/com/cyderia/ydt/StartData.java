package com.cyderia.ydt;

import com.cyderia.data.local.preferences.MoneyData;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

/** Tests on the start's data: a fresh device and platform, with the accounts the start holds. */
public final class StartData {

    private StartData() {
    }

    /** the host on stubs/accounts.txt, and on the messages of stubs/messages.txt when asked */
    public static Host open(boolean messages) throws Exception {
        Platform.reset();
        Store.reset();
        // a fresh device: the app keeps the last money session outside what a test resets
        MoneyData.clear();
        System.setProperty("stub.accounts", "stubs/accounts.txt");
        if (messages) {
            System.setProperty("stub.messages", "stubs/messages.txt");
        }
        try {
            return new Host().open();
        } finally {
            System.clearProperty("stub.accounts");
            System.clearProperty("stub.messages");
        }
    }
}
