/*
 * Drives the logged-in message list through three kinds of search and reads the results from the
 * screen dump: browsing another site from the site grid, a single search with several keys, and
 * the full search that combines an or-list of places with an and-list of cargo keys. Each test
 * calls MainActivityTest.setUp and then puts MainActivityTest.LOGIN in front of its own script, so
 * every script starts on the message list.
 */
package com.cyderia.ydt;

import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

/** The site selector, the single search and the search, all reached from the message list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchActivityTest {

    @Test
    public void browsingAnotherSiteShowsItsMessagesOnly() throws Exception {
        MainActivityTest.setUp();
        String out = new Host().open().script(MainActivityTest.LOGIN
                + "tap btnBrowse\nitem gvSite 5\nitem gvSite 0\ntap btnOk\nwait 2\nshow");

        // Row 0 of lvMain is the header with the site and its message count, and the message rows
        // follow it.
        assertTrue(out, out.contains("lvMain[0] \"浙江杭州 | 共1条"));
        assertTrue(out, out.contains("lvMain[1] \"货源 浙江杭州→广东广州 | "));
    }

    @Test
    public void singleSearchFindsAnyOfItsKeys() throws Exception {
        MainActivityTest.setUp();
        // The key holds two terms split by a full-width comma; both kinds of message are found, so
        // the terms match as alternatives.
        String out = new Host().open().script(MainActivityTest.LOGIN
                + "tap btnSingleSearch\ntype edtKey 平板车，钢材3吨\ntap btnAdd\ntap btnSubmit\nwait 2\nshow");

        assertTrue(out, out.contains("lvMain[0] \"江苏南京 | 共2条"));
        assertTrue(out, out.contains("江宁到济南 平板车"));
        assertTrue(out, out.contains("南京到广州 钢材3吨"));
    }

    @Test
    public void searchJoinsTreeGridAndKeysNationwideAndHistoryRepeatsIt() throws Exception {
        MainActivityTest.setUp();
        // One host runs all three scripts, so the saved search history carries from the first
        // script into the last.
        Host host = new Host().open();
        // or: the cities of 浙江 from the address tree; and: 化肥 from the cargo grid; nationwide
        String out = host.script(MainActivityTest.LOGIN + "tap btnSearch\ntap btnArea\n"
                + "tap btnLoc0\nitem grid1 5\ntap btnAddLoc1All\ntap btnIsAnd\ntap btnCargo\nitem grid1 4\nshow\ntap btnSubmit\nwait 2\nshow");
        // A key that no message carries gives a zero count and a single row reading 0 after the
        // header, with no row below it.
        String none = host.script("tap btnSearch\ntype edtKey 大象\ntap btnAdd\ntap btnSubmit\nwait 2\nshow");
        // Entry 1 of the history dialog replays this test's first search, as the result row it
        // brings back shows.
        String again = host.script("tap btnSearch\ntap btnHistory\nitem select_dialog_listview 1\nwait 2\nshow");

        // This dump is taken before submit, so it shows what the tree and the grid put into the
        // two key lists.
        assertTrue(out, out.contains("grdOrKey[0] \"杭州\""));
        assertTrue(out, out.contains("lvAndKey[0] \"化肥\""));
        assertTrue(out, out.contains("共1条"));
        assertTrue(out, out.contains("lvMain[1] \"货源 浙江杭州→广东广州 | "));
        assertTrue(none, none.contains("共0条"));
        assertTrue(none, none.contains("lvMain[1] \"0\"") && !none.contains("lvMain[2]"));
        assertTrue(again, again.contains("lvMain[1] \"货源 浙江杭州→广东广州 | "));
    }
}
