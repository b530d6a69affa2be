/*
 * Drives the consignor app through a Robolectric host script to check the list of finished (done)
 * messages and the often-used list built from it. Each test resets the platform, registers a
 * shipper account, empties the app's publish-history table, logs in and publishes through the
 * shared PUBLISH steps. The host prints a text dump of the screen at each "show", and the output
 * is split on "screen: ", so index 1 is the first dump, index 2 the next, and so on. Every
 * assertion passes the whole output as its message, so a failure prints every screen.
 */
package com.cyderia.ydt.common.fragment;

import com.cyderia.data.database.DaoManager;
import com.cyderia.data.database.dao.PublishBoxHistoryDao;
import com.cyderia.data.database.module.PublishBoxHistory;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishedFragmentTest {

    /**
     * Steps for one publish: open the form, type the %s text into the origin search and take row 1
     * of the filter list, take row 1 again for the destination, then confirm. The waits let the
     * paused looper run each screen change.
     */
    private static final String PUBLISH = "tap publish_button\nwait 1\ntap from_layout\nwait 1\ntype search_view %s\nwait 1\nitem filter_view 1\nwait 1\n"
            + "tap to_layout\nwait 1\nitem filter_view 1\nwait 1\ntap ok_button\nwait 2\n";

    @Test
    public void aDoneMessageIsSavedAsOftenEditedFromTheOftenListAndDeleted() throws Exception {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        // The history table lives in the app's database, which Platform.reset() does not touch, so
        // rows from earlier tests would otherwise show in the list.
        DaoManager.getDaoSession().getPublishBoxHistoryDao().deleteAll();
        String out = new Host().open().script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n"
                + "tap publish_tab\nwait 1\n" + String.format(PUBLISH, "浦东") + String.format(PUBLISH, "宝山")
                + "tap done_button\nwait 2\ntap done_button\nwait 2\ntap published_view\nwait 2\nshow\n"
                + "tap save_often_button\nwait 1\ntap delete_button\nwait 2\nshow\ntap often_publish_view\nwait 2\nshow\ntap edit_button\nwait 2\nshow");
        String[] screens = out.split("screen: ");
        // Both publishes were marked done, so the list has two rows, with the 浦东 message,
        // published first, expected at row 1.
        assertTrue(out, screens[1].contains("list_view[1] \"上海 | → | 上海 | [出口],浦东新区装箱,到上海二号码头."));
        // After the save-often and delete taps only the 浦东 row is left, so both taps acted on the
        // 宝山 row at the top.
        assertTrue(out, screens[2].contains("list_view[0] \"上海 | → | 上海 | [出口],浦东新区装箱,到上海二号码头.") && !screens[2].contains("list_view[1]"));
        // The often list still holds the 宝山 message that was saved before it was deleted, with the
        // edit and delete actions at the end of its row.
        assertTrue(out, screens[3].contains("list_view[0] \"上海 | → | 上海 | [出口],宝山区装箱,到上海二号码头. | ") && screens[3].contains(" | 编辑 | 删除\""));
        // Editing from the often list opens the publish form filled from the saved message, with
        // 宝山区 as the origin.
        assertTrue(out, screens[4].startsWith("com.cyderia.ydt.common.activity.PublishBoxActivity"));
        assertTrue(out, screens[4].contains("from_view AppCompatTextView \"上海 宝山区\""));
    }

    @Test
    public void theFromAndKeyFiltersNarrowTheList() throws Exception {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        PublishBoxHistoryDao dao = DaoManager.getDaoSession().getPublishBoxHistoryDao();
        dao.deleteAll();
        Host host = new Host().open();
        // The replace adds a remark step before confirming. The key 平板车 typed into the editor ends
        // up in the content, and ok_button is tapped twice, once for the remark editor and once
        // for the form.
        host.script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\ntap publish_tab\nwait 1\n"
                + String.format(PUBLISH.replace("tap ok_button", "tap remark_view\ntype editor_view 平板车\ntap ok_button\ntap ok_button"), "浦东")
                + "tap done_button\nwait 2\n");
        // a second done message from 宁波 (0x060200), without the key
        PublishBoxHistory other = dao.loadAll().get(0);
        // detach takes the loaded entity out of the DAO session's identity scope, and the null id
        // makes insert store it as a new row instead of an update.
        dao.detach(other);
        other.setId(null);
        other.setFrom(0x060200);
        other.setContent("[出口],宁波装箱,到上海二号码头.");
        dao.insert(other);
        // First filter: three picks in the origin grid, then show. Second: clear the origin, pick
        // entry 4 of the key grid, confirm and show.
        String out = host.script("tap published_view\nwait 2\n"
                + "tap from_layout\nitem can_select_grid_view 6\nitem can_select_grid_view 2\nitem can_select_grid_view 0\nwait 1\nshow\n"
                + "tap from_layout\ntap clear_button\ntap key_layout\nitem car_name_grid_view 4\ntap ok_button\nwait 1\nshow");
        String[] screens = out.split("screen: ");
        // Only the copied row, whose origin was changed, matches the picked origin.
        assertTrue(out, screens[1].contains("list_view[0] \"浙江宁波 | → | 上海 | [出口],宁波装箱") && !screens[1].contains("list_view[1]"));
        // With the origin cleared and the key set, only the UI-published row matches, because the
        // copy's content was replaced with one that lacks the key.
        assertTrue(out, screens[2].contains("key_view AppCompatTextView \"平板车\"")
                && screens[2].contains("list_view[0] \"上海 | → | 上海 | [出口],浦东新区装箱,到上海二号码头,平板车.") && !screens[2].contains("list_view[1]"));
    }
}
