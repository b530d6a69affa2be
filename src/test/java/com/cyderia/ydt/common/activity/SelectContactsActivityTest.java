package com.cyderia.ydt.common.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SelectContactsActivityTest {

    /** The device's contacts: two phone numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"Wang", "139 0000 0002"});
            c.addRow(new Object[]{"Li", "13700000009"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedContactsNumberFillsTheFamiliarCarsPhone() throws Exception {
        Platform.reset();
        Store.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String out = new Host().open().script("type username_view 13800000001\ntype password_view 123456\n"
                + "tap login_button\nwait 3\ntap contacts_tab\nwait 2\ntap add_button\nwait 1\n"
                + "tap select_contacts_view\nwait 2\nshow\nitem list_view 3\nshow\ntap finish_button\nwait 1\nshow");

        assertTrue(out, out.contains("list_view[1] \"Li | 13700000009\""));
        assertTrue(out, out.contains("finish_button AppCompatTextView \"添加(1)\""));
        assertTrue(out, out.contains("phone_view AppCompatEditText \"13900000002\""));
    }
}
