/*
 * Fills in the publish form and checks what reaches the Platform. OPEN_FORM logs in and opens the
 * form. FROM_TO picks the from and to places, and each test adds its own fields. The tests check
 * the assembled content string, the from and to values stored on the message, and the publishing
 * list row. They also cover a return dock in the other message type, the disabled button, and
 * refusal of a repeated message. Setup resets the Platform and clears the local publish history.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishBoxActivityTest {

    /**
     * ship1 is the user registered in setUp.
     */
    private static final String OPEN_FORM = "type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n"
            + "tap publish_tab\nwait 1\ntap publish_button\nwait 1\n";
    /** from: a city picked on the place tree, then a dock; to: a dock of the user's city */
    private static final String FROM_TO = "tap from_layout\nwait 1\ntap title_view\nwait 1\ntype search_view 宁波\nitem filter_view 0\n"
            + "type search_view 码头\nwait 1\nitem filter_view 1\nwait 1\ntap to_layout\nwait 1\nitem filter_view 1\nwait 1\n";

    @Before
    public void setUp() {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        // the app's database outlives a test in this JVM, the platform's message ids do not
        com.cyderia.data.database.DaoManager.getDaoSession().getPublishBoxHistoryDao().deleteAll();
    }

    @Test
    public void aFilledFormIsPublishedOnThePlatformAndListedAsPublishing() throws Exception {
        // Besides from and to, the script sets time rows 1 and 0, box option 1, freight 800, load
        // 10 to 20, and the remark 急走. It also taps often_publish_layout before publishing.
        String out = new Host().open().script(OPEN_FORM + FROM_TO
                + "tap time_layout\nitem list_view 1\ntap sub_time_view\nitem list_view 0\ntap box_view\nitem option_grid_view 1\n"
                + "tap freight_view\ntype editor_view 800\ntap ok_button\n"
                + "tap load_view\ntype begin_view 10\ntype end_view 20\ntap ok_button\n"
                + "tap remark_view\ntype editor_view 急走\ntap ok_button\ntap often_publish_layout\n"
                + "tap ok_button\nwait 2\nshow");
        assertEquals(1, Platform.get().messages().size());
        Platform.Message m = Platform.get().messages().get(0);
        // Each form value lands in the content in order: type tag, time, from dock, destination,
        // load range as "10-20吨", freight as "运费800元", then the remark, ending with '.'.
        assertEquals("[出口]现在早班,浙江宁波宁波码头装箱,到上海二号码头,10-20吨,运费800元,急走.", m.content);
        assertEquals(0x060200, m.from);
        assertEquals(0x030100, m.to);
        // The list row joins the from city, an arrow, the to city and the full content with " | ".
        assertTrue(out, out.contains("list_view[0] \"宁波 | → | 上海 | " + m.content));
    }

    @Test
    public void aReturnDockIsWrittenWholeAtTheEndOfTheContent() throws Exception {
        // type2_view switches the form to the other type. take_view then picks dock 1 as the
        // return dock, and it is written whole at the end of the content.
        new Host().open().script(OPEN_FORM + "tap type2_view\n" + FROM_TO
                + "tap take_view\nwait 1\nitem filter_view 1\nwait 1\ntap ok_button\nwait 2\n");
        assertEquals(1, Platform.get().messages().size());
        assertEquals("[进口],上海二号码头到浙江宁波宁波码头,上海二号码头还箱.", Platform.get().messages().get(0).content);
    }

    @Test
    public void withoutFromAndToTheButtonIsOffAndTheSameMessageTwiceIsRefused() throws Exception {
        Host host = new Host().open();
        // With no places chosen, the tap is refused by the host and the dump marks the button
        // [off].
        String out = host.script(OPEN_FORM + "tap ok_button\nshow");
        assertTrue(out, out.contains("error: ok_button is disabled"));
        assertTrue(out, out.contains("ok_button AppCompatTextView \"发布\" [off]"));

        // The same places are submitted twice. The second submit is cancelled with a tip, so the
        // Platform keeps one message.
        out = host.script(FROM_TO + "tap ok_button\nwait 2\ntap publish_button\nwait 1\n" + FROM_TO + "tap ok_button\nwait 2\nshow");
        assertTrue(out, out.contains("相同的信息在最近发布成功，本次发布被取消"));
        assertEquals(1, Platform.get().messages().size());
    }
}
