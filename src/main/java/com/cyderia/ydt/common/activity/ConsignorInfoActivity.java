/*
 * Shows one consignor's profile screen: an identity, name and number arrive in the launching
 * intent or in saved state, and the activity finishes if identity or name is missing. It loads an
 * evaluation web page keyed by identity into a WebView, and the page can call resize through the
 * "App" JavaScript bridge to set the view's height. At the same time it fetches the user record by
 * name. A waiting indicator stays up until the listener either fills the views via initView or
 * finishes the activity. The shared field info is null until that fetch succeeds, and call reads
 * it later.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.module.UserInfo;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.RoundTransform;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.soltevio.view.finder.AutoFind;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class ConsignorInfoActivity extends BaseActivity<ConsignorInfoViewFinder> {

    /**
     * These keys serve both as intent extra names and as saved-state keys, so startActivity,
     * onCreate and onSaveInstanceState must all use the same constants.
     */
    private static final String FIELD_OF_IDENTITY = "identity_field";
    private static final String FIELD_OF_NAME = "name_field";
    private static final String FIELD_OF_NUMBER = "number_field";

    private String identity;
    private String name;
    private String number;

    /**
     * This is set only in getUserInfoListener.onSuccess, and initView and call dereference it.
     */
    private UserInfo info;

    /**
     * No code in this class assigns it; onCreate uses it to request the profile.
     */
    @Auto public UserCore userCore;

    @Override protected int getActivityLayout() {
        return R.layout.activity_consignor_info;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent, so values written by onSaveInstanceState are used
        // after the activity is recreated.
        if (savedInstanceState != null) {
            identity = savedInstanceState.getString(FIELD_OF_IDENTITY);
            name = savedInstanceState.getString(FIELD_OF_NAME);
            number = savedInstanceState.getString(FIELD_OF_NUMBER);
        }
        else {
            identity = getIntent().getStringExtra(FIELD_OF_IDENTITY);
            name = getIntent().getStringExtra(FIELD_OF_NAME);
            number = getIntent().getStringExtra(FIELD_OF_NUMBER);
        }

        // Only identity and name are required; number may still be null here.
        if (identity == null || name == null) {
            finish();
            return;
        }

        setWhiteStatusBar();

        finder.titleView.setText("货主简介");

        String url = "http://share.example/Driver/EvaluationPer.aspx?Tid=2&UniKey=" + identity;

        // This exposes this activity's @JavascriptInterface methods, here resize, to page script
        // as the global object App. JavaScript must be enabled for the page to call it.
        finder.webView.addJavascriptInterface(this, "App");
        finder.webView.getSettings().setJavaScriptEnabled(true);
        finder.webView.setWebChromeClient(new WebChromeClient());
        finder.webView.loadUrl(url);

        // The listener hides this on both success and error.
        showWaiting();

        userCore.getUserInfo(name, getUserInfoListener);

    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putString(FIELD_OF_IDENTITY, identity);
        outState.putString(FIELD_OF_NAME, name);
        outState.putString(FIELD_OF_NUMBER, number);
        super.onSaveInstanceState(outState);
    }

    // Called from the page script to fit the web view to its content height
    @JavascriptInterface public void resize(final float height) {
        // WebView bridge calls arrive off the UI thread, so the layout change is posted to it. The
        // page reports height in density-independent units, and it is scaled to pixels, e.g. 300
        // at density 2.0 gives 600 px, with width set to the full screen width.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                finder.webView.setLayoutParams(new LinearLayout.LayoutParams(
                        getResources().getDisplayMetrics().widthPixels,
                        (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * A field initializer runs before onCreate, so this listener already exists when getUserInfo
     * is called.
     */
    private ActionListener<UserInfo> getUserInfoListener = new ActionListener<UserInfo>() {
        @Override public void onSuccess(UserInfo data) {
            hideWaiting();
            info = data;
            initView();
        }

        @Override public void onError(int code, String message) {
            hideWaiting();
            toast("获取货主资料失败");
            finish();
        }
    };

    private void initView() {
        final int headCorner = getResources().getDimensionPixelOffset(R.dimen.head_corner);
        // The avatar URL is built from identity with size 96, and the placeholder shows until
        // Picasso finishes loading.
        String headUrl = ImageUtil.getImageUrl(identity, "ydt", 96);
        Picasso.with(this).load(headUrl).transform(new RoundTransform(headCorner))
                .placeholder(R.drawable.icon_default_head).into(finder.headView);
        finder.nameView.setText(name);
        String realName = info.realname;
        // The number suffix is added only when a real name exists, e.g. realname "Li" and number
        // "123" show as "Li (123)". An empty or null real name is set unchanged.
        if (!TextUtils.isEmpty(realName)) {
            realName += " ("+number+")";
        }
        finder.realNameView.setText(realName);
        // Only the value 1 counts as verified; any other value takes the unverified branch.
        if (info.usridchecked == 1) {
            finder.userStateView.setImageResource(R.drawable.icon_ok);
            finder.userStateTextView.setText("已实名认证");
            finder.userStateTextView.setTextColor(Color.parseColor("#7cbf39"));
        } else {
            finder.userStateView.setImageResource(R.drawable.icon_no);
            finder.userStateTextView.setText("没有实名认证");
            finder.userStateTextView.setTextColor(Color.parseColor("#999999"));
        }
        finder.companyView.setText(info.company);
        finder.addressView.setText(info.address);
    }

    public void checkEvaluation(View view) {
        String url = "http://share.example/Driver/UserEvaluation.aspx?Tid=2&UniKey=" + identity;
        WebActivity.openWithUrl(this, "货主评价", url);
    }

    /**
     * Numbers are gathered from tel1, tel2 and mobile in that order, each split by
     * MobileUtil.filterMobiles. Duplicates are kept, and if all three are empty the window opens
     * with an empty list.
     */
    public void call(View view) {
        List<String> mobileList = new ArrayList<>();

        if (!TextUtils.isEmpty(info.tel1)) {
            String[] mobiles = MobileUtil.filterMobiles(info.tel1);
            for (String mobile : mobiles) {
                mobileList.add(mobile);
            }
        }
        if (!TextUtils.isEmpty(info.tel2)) {
            String[] mobiles = MobileUtil.filterMobiles(info.tel2);
            for(String mobile : mobiles){
                mobileList.add(mobile);
            }
        }
        if (!TextUtils.isEmpty(info.mobile)) {
            String[] mobiles = MobileUtil.filterMobiles(info.mobile);
            for(String mobile : mobiles){
                mobileList.add(mobile);
            }
        }

        ListOptionWindow optionWindow = new ListOptionWindow(this, "联系货主", mobileList);
        optionWindow.setOnListOptionItemSelectedListener(
                new ListOptionWindow.OnListOptionItemSelectedListener() {
                    @Override public void onListOptionItemSelected(int position, String option) {
                        // The chosen option string itself is passed as the number to dial.
                        Utils.callMobile(ConsignorInfoActivity.this, option);
                    }
                });
        optionWindow.showBottom(findViewById(android.R.id.content));
    }

    /**
     * Writes the three extras under the same keys onCreate reads. A null identity or name makes
     * the new activity finish at once.
     */
    public static void startActivity(Activity activity,String identity,String name,String number){
        Intent intent = new Intent(activity,ConsignorInfoActivity.class);
        intent.putExtra(FIELD_OF_IDENTITY,identity);
        intent.putExtra(FIELD_OF_NAME,name);
        intent.putExtra(FIELD_OF_NUMBER,number);
        activity.startActivity(intent);
    }

}
