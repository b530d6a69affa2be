/*
 * Registers a viewer and a publisher who has a real name and an address, and publishes one message
 * with two phones. As the viewer, the test opens that message, opens the publisher's info, calls
 * the first phone and opens the evaluation page. The screen dumps cover the text. A lifecycle
 * callback on the application keeps the last resumed activity, so the test can reach the web view
 * afterwards and read the URL it loaded.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.ydt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ConsignorInfoActivityTest {

    /**
     * Callbacks sets this on every resume, so after the script it holds the evaluation page.
     */
    private Activity resumed;

    @Test
    public void thePublisherShowsHisInfoCallsAChosenNumberAndOpensHisEvaluationPage() throws Exception {
        Platform.reset();
        Platform.get().register("ship1", "pw1", "13800000001", 0x030100, 0);
        Platform.Account publisher = Platform.get().register("ship2", "pw2", "13900000002", 0x030100, 0);
        publisher.realName = "张三";
        publisher.address = "上海市宝山区";
        // The two phones are joined by a semicolon; the call list offers each of them, and item 0
        // dials the first.
        Platform.get().publish("ship2", 4, 0x030100, 0x050100, "上海到南京 钢材12吨", "13900000002;13900000009");
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Callbacks());
        String out = new Host().open().script("type username_view ship1\ntype password_view pw1\ntap login_button\nwait 3\n"
                + "item list_view 0\nwait 2\ntap check_user_layout\nwait 2\nshow\ntap call_button\nitem list_view 0\n"
                + "tap evaluation_layout\nwait 1\nshow");
        String[] screens = out.split("screen: ");
        assertTrue(out, screens[1].startsWith(ConsignorInfoActivity.class.getName()));
        // The name line pairs the real name with the account's phone in brackets.
        assertTrue(out, screens[1].contains("real_name_view AppCompatTextView \"张三 (13900000002)\""));
        assertTrue(out, screens[1].contains("address_view AppCompatTextView \"上海市宝山区\""));
        assertTrue(out, out.contains("intent: android.intent.action.CALL tel:13900000002"));
        assertTrue(out, screens[2].startsWith(WebActivity.class.getName()) && screens[2].contains("title_view AppCompatTextView \"货主评价\""));

        // shadowOf gives Robolectric's shadow of the web view, which records the last URL the view
        // was asked to load.
        String url = shadowOf((WebView) resumed.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Only the prefix is checked, up to Tid=2 and the UniKey parameter name.
        assertTrue(url, url.startsWith("http://share.example/Driver/UserEvaluation.aspx?Tid=2&UniKey="));
    }

    /**
     * Only onActivityResumed does any work; the other methods are empty because the interface
     * requires them.
     */
    private class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityResumed(Activity activity) { resumed = activity; }
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
