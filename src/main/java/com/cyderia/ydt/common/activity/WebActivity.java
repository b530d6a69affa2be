/*
 * Shows a web page, either from a URL or from an HTML string, inside a WebView under a title, with
 * a waiting indicator until loading finishes. Title, URL and body come from the intent the static
 * open methods build, or from saved state after recreation, and are written back on save under the
 * same keys. Page scripts can call back into the activity through the bridge named App; a
 * successful evaluation there sends a broadcast that other screens subscribe to through the static
 * register and unregister helpers, then closes the page.
 */
package com.cyderia.ydt.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyderia.ydt.R;
import com.soltevio.view.finder.AutoFind;

/**
 * Web界面
 */
@AutoFind
public class WebActivity extends BaseActivity<WebViewFinder> {

    /**
     * Action of the broadcast sent by notifyEvaluateSuccess and matched by the filter built in
     * registerUpdateEvaluateReceiver.
     */
    private static final String ACTION_EVALUATE = "evaluate";

    /**
     * These keys name both the intent extras set by openWithUrl/openWithBody and the Bundle
     * entries written in onSaveInstanceState, so one set of reads serves either source.
     */
    private static final String FIELD_TITLE = "title_field";
    private static final String FIELD_URL = "url_field";
    private static final String FIELD_BODY = "body_field";

    private String title;
    private String url;
    private String body;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the intent, so a recreated activity reloads what it last
        // held.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(FIELD_TITLE);
            url = savedInstanceState.getString(FIELD_URL);
            body = savedInstanceState.getString(FIELD_BODY);
        } else {
            title = getIntent().getStringExtra(FIELD_TITLE);
            url = getIntent().getStringExtra(FIELD_URL);
            body = getIntent().getStringExtra(FIELD_BODY);
        }

        // finish only schedules closing; onCreate carries on, and with both values null the two
        // load branches below are skipped.
        if (url == null && body == null) {
            finish();
        }

        setWhiteStatusBar();

        finder.titleView.setText(title);

        // 初始化WebView
        WebSettings webSettings = finder.webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持JS
        webSettings.setSupportZoom(true); // 设置支持手势缩放
        webSettings.setBuiltInZoomControls(true); //设置是否显示缩放按钮
        webSettings.setDisplayZoomControls(false); // 设置不显示缩放按钮，支持缩放手势
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放。大视图模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //让网页自适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true); //设置是否开启 DOM 存储功能
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不启用缓存
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON); // 启用插件
        webSettings.setGeolocationEnabled(true); //开启地理定位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Makes this activity's @JavascriptInterface methods callable from page scripts as App,
        // for example App.notifyEvaluateSuccess().
        finder.webView.addJavascriptInterface(this, "App"); // APP API 接口，js 调用 native code
        finder.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the indicator shown by the showWaiting call at the end of onCreate once
                // the page reports full progress.
                if (newProgress == 100) {
                    hideWaiting();
                }
            }
        });
        // An empty WebViewClient keeps links followed in the page inside this WebView instead of
        // handing them to an outside browser.
        finder.webView.setWebViewClient(new WebViewClient() {});

        // 加载页面
        if (url != null && !"".equals(url)) {
            finder.webView.loadUrl(url);
        }
        // The body load is issued after the URL load, so when both are given the body is the later
        // request.
        if (body != null && !"".equals(body)) {
            finder.webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        }

        showWaiting();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the same three values read in onCreate so recreation restores them rather than
        // rereading the intent.
        outState.putString(FIELD_TITLE, title);
        outState.putString(FIELD_URL, url);
        outState.putString(FIELD_BODY, body);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's own history first and only leaves the screen once there
        // is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && finder.webView.canGoBack()) {
            finder.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @JavascriptInterface
    public void notifyEvaluateSuccess() {
        // JavaScript bridge calls arrive on a thread owned by the WebView, not the main thread, so
        // the toast, broadcast and finish are posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                toast("评价成功");

                // 发送广播
                Intent intent = new Intent(ACTION_EVALUATE);
                // Receivers registered through registerUpdateEvaluateReceiver get this broadcast
                // before the page closes.
                sendBroadcast(intent);

                // 关闭当前页面
                finish();
            }
        });
    }

    // 打开页面（url）
    public static void openWithUrl(Context context, String title, String url) {
        // Sets only the URL extra, so onCreate sees a null body and loads from the address.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(FIELD_TITLE, title);
        intent.putExtra(FIELD_URL, url);
        context.startActivity(intent);
    }

    // 打开页面（body）
    public static void openWithBody(Context context, String title, String body) {
        // Sets only the body extra, so onCreate renders the HTML string with a null base URL.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(FIELD_TITLE, title);
        intent.putExtra(FIELD_BODY, body);
        context.startActivity(intent);
    }

    // 注册广播
    public static void registerUpdateEvaluateReceiver(Context context, BroadcastReceiver receiver) {
        // The filter matches only ACTION_EVALUATE, the broadcast sent after a successful
        // evaluation.
        IntentFilter intentFilter = new IntentFilter(ACTION_EVALUATE);
        context.registerReceiver(receiver, intentFilter);
    }

    // 取消注册
    public static void unregisterUpdateEvaluateReceiver(Context context, BroadcastReceiver receiver) {
        // Pass the same receiver instance given to registerUpdateEvaluateReceiver; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }
}
