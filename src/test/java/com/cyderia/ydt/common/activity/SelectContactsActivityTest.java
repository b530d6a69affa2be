/*
 * Logs in, goes from the contacts tab to adding a familiar car and opens the contact picker. It
 * checks the picker's rows, picks one entry, and then checks that the picked number fills the
 * phone field once the picker is finished.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SelectContactsActivityTest {

    @Test
    public void aPickedContactsNumberFillsTheFamiliarCarsPhone() throws Exception {
        Platform.reset();
        Store.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        // the device's contacts (stubs/contacts.txt), grouped by the names' first letters
        String out = new Host().open().script("type username_view 13800000001\ntype password_view 123456\n"
                + "tap login_button\nwait 3\ntap contacts_tab\nwait 2\ntap add_button\nwait 1\n"
                + "tap select_contacts_view\nwait 2\nshow\nitem list_view 3\nshow\ntap finish_button\nwait 1\nshow");

        assertTrue(out, out.contains("list_view[1] \"李明 | 13700000009\""));
        // One pick turns the finish label into a count of 1. Finishing returns to the add screen,
        // where phone_view holds the picked contact's number.
        assertTrue(out, out.contains("finish_button AppCompatTextView \"添加(1)\""));
        assertTrue(out, out.contains("phone_view AppCompatEditText \"13900000002\""));
    }
}
