/*
 * Checks the consignor's service tab. The first test reads the ad descriptions in the slider and
 * opens the first service tile, which leads to a WebActivity with its title. The second registers
 * Resumed to get the resumed activity and click the slide shown at that moment. It then expects
 * the web page's title to match that slide's description.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.ydt.R;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServiceFragmentTest {

    @Test
    public void theServedAdsShowInTheSliderAndATileOpensItsPage() throws Exception {
        Platform.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);

        // item service_view 0 opens the first tile, and the final show captures the page it leads
        // to.
        String out = new Host().open().script("type username_view 13800000001\ntype password_view 123456\n"
                + "tap login_button\nwait 3\ntap service_tab\nwait 3\nshow\nitem service_view 0\nwait 2\nshow");

        assertTrue(out, out.contains("description AppCompatTextView \"钱包担保交易，安全放心\""));
        assertTrue(out, out.contains("description AppCompatTextView \"邀请司机注册，熟车管理更方便\""));
        assertTrue(out, out.contains("service_view[1] \"物流园区\""));
        assertTrue(out, out.contains("screen: com.cyderia.ydt.common.activity.WebActivity"));
        assertTrue(out, out.contains("title_view AppCompatTextView \"常用查询\""));
    }

    @Test
    public void tappingAnAdOpensItsPage() throws Exception {
        Platform.reset();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        final Activity[] resumed = new Activity[1];
        // Registered before the host opens, so that after the script resumed[0] holds the activity
        // that contains the slider.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new SearchBoxFragmentTest.Resumed(resumed));
        Host host = new Host().open();
        host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 3\ntap service_tab\nwait 3");

        // the user touches the ad the slider shows
        SliderLayout slider = resumed[0].findViewById(R.id.slider_layout);
        // the slider moves on by itself: the ad is the one shown when touched
        String ad = slider.getCurrentSlider().getDescription();
        // The click goes straight to the slide's view; the next script only waits and dumps the
        // screen that results.
        slider.getCurrentSlider().getView().performClick();
        String out = host.script("wait 2\nshow");

        assertTrue(out, out.startsWith("screen: com.cyderia.ydt.common.activity.WebActivity"));
        // The page title must equal the description read from the slide just before the click.
        assertTrue(out, out.contains("title_view AppCompatTextView \"" + ad + "\""));
    }
}
