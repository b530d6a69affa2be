/*
 * Fills PutMsgActivity's form after login, submits it, then uses the single search on the comment
 * to check that the new message is stored and found.
 */
package com.cyderia.ydt;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PutMsgActivityTest {

    @Test
    public void aPublishedMessageIsStoredAndFoundBySearch() throws Exception {
        MainActivityTest.setUp();
        // Picks the destination from gvLoc items 6 then 1, the goods from grid1 item 2 with amount
        // 30, adds the comment and the first listed phone, submits, then searches for the comment.
        String out = new Host().open().script(MainActivityTest.LOGIN + "tap btnPutMsg\nshow\n"
                + "tap btnTo\nitem gvLoc 6\nitem gvLoc 1\ntap btnOk\n"
                + "tap btnHave\nitem grid1 2\ntype edtHave 30\ntype edtComment 急走\n"
                + "tap btnTel\nitem select_dialog_listview 0\ntap button1\nshow\ntap btnSubmit\nwait 2\n"
                + "tap btnSingleSearch\ntype edtKey 急走\ntap btnAdd\ntap btnSubmit\nwait 2\nshow");

        assertTrue(out, out.contains("screen: " + PutMsgActivity.class.getName()));
        // The stored text must hold the picked goods with the amount 30 and the comment.
        assertTrue(out, Platform.get().messages().stream().anyMatch(m -> m.content.contains("粮食30吨") && m.content.contains("急走")));
        assertTrue(out, out.contains("共1条"));
        assertTrue(out, out.contains("→广东深圳 | "));
    }
}
