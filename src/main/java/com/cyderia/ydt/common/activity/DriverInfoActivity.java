/*
 * Shows a driver's profile, started either with a bare identity string or with a serialized
 * familiar-driver record, and restores whichever it got from saved state when recreated. When an
 * id is known (the identity, or the record's driveruni), it fetches the user detail
 * asynchronously, fills the views from it, reverse-geocodes the last position, and loads an
 * evaluation page whose script can call resize. A record without driveruni is drawn from its own
 * fields and offers an SMS invitation instead. Remove, remark and invite actions show a waiting
 * indicator until their ActionListener answers, and remove and remark edits report RESULT_OK to
 * the caller.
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyderia.core.DriverCore;
import com.cyderia.core.SystemCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.FamiliarDriver;
import com.cyderia.data.module.User;
import com.cyderia.data.module.UserDetail;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.helper.InvitationHelper;
import com.cyderia.ydt.common.view.RoundTransform;
import com.cyderia.ydt.common.window.InputTextWindow;
import com.soltevio.view.finder.AutoFind;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 司机详情
 */

@AutoFind
public class DriverInfoActivity extends BaseActivity<DriverInfoViewFinder> {
    /**
     * The same key serves as the Intent extra written by startActivity and as the saved-state key,
     * so onCreate reads either source with one constant.
     */
    private static final String FIELD_IDENTITY = "identity_field";
    private static final String FIELD_FAMILIAR_DRIVER = "familiar_driver_field";

    @Auto
    public UserCore userCore;
    @Auto
    public DriverCore driverCore;
    @Auto
    public SystemCore systemCore;

    /**
     * Set only for record launches; remove, editRemark and the remark listener write into it and
     * send it to the server.
     */
    private FamiliarDriver driver;
    private String identity;
    /**
     * Filled from the record when it has no driveruni, or from the fetched detail's mobile; until
     * then it stays null and call and invitation do nothing.
     */
    private String phone;
    /**
     * Created lazily on the first reverse geocode and released in onDestroy.
     */
    private GeoCoder geoCoder;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_driver_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is read before the Intent so a recreated activity keeps what it was shown
        // with.
        if (savedInstanceState != null) {
            identity = savedInstanceState.getString(FIELD_IDENTITY);
            driver = (FamiliarDriver) savedInstanceState.getSerializable(FIELD_FAMILIAR_DRIVER);
        } else {
            identity = getIntent().getStringExtra(FIELD_IDENTITY);
            driver = (FamiliarDriver) getIntent().getSerializableExtra(FIELD_FAMILIAR_DRIVER);
        }

        // With neither input there is nothing to display, so the activity closes at once.
        if (identity == null && driver == null) {
            finish();
        } else {
            setWhiteStatusBar();
            finder.titleView.setText("司机简介");

            String id = null;
            // An identity launch carries no record, so the record-only controls (remove, remark,
            // invitation) are hidden and the rest waits on the detail fetch.
            if (identity != null) {
                id = identity;
                showWaiting();
                userCore.getUserDetail(id, getUserDetailListener);

                finder.removeLayout.setVisibility(View.GONE);
                finder.remarkLayout.setVisibility(View.GONE);
                finder.invitationButton.setVisibility(View.GONE);
            } else {
                if (driver != null) {
                    // A record with driveruni loads like an identity launch; without one it is
                    // drawn from its own fields, and location and evaluation are hidden because
                    // there is no id to look them up by.
                    if (!TextUtils.isEmpty(driver.driveruni)) {
                        id = driver.driveruni;
                        showWaiting();
                        userCore.getUserDetail(id, getUserDetailListener);
                    } else {
                        phone = driver.phone;
                        initView(driver);
                        finder.locationLayout.setVisibility(View.GONE);
                        finder.evaluationLayout.setVisibility(View.GONE);
                    }
                }
            }

            // With an id, the page is loaded with the id appended and this activity is exposed to
            // its script as App so the page can call resize; only drivers without an id get the
            // invitation button.
            if (id != null) {
                String url = "http://share.example/Driver/EvaluationPer.aspx?Tid=1&UniKey=" + id;
                finder.webView.addJavascriptInterface(this, "App");
                finder.webView.getSettings().setJavaScriptEnabled(true);
                finder.webView.setWebChromeClient(new WebChromeClient());
                finder.webView.loadUrl(url);

                finder.invitationButton.setVisibility(View.GONE);
            } else {
                finder.invitationButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes under the same keys as the extras, so the first branch of onCreate reads them
        // back unchanged.
        outState.putSerializable(FIELD_IDENTITY, identity);
        outState.putSerializable(FIELD_FAMILIAR_DRIVER, driver);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Nulling after destroy lets parseLngLat build a fresh geocoder instead of reusing a
        // destroyed one.
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        super.onDestroy();
    }

    /**
     * Avatar is requested at size 96 with rounded corners; usridchecked equal to 1 shows verified,
     * any other value unverified; empty car text becomes "-", and length and load get one decimal,
     * e.g. carlen 9.6 shows "9.6米".
     */
    private void initView(UserDetail user) {
        int headCorner = getResources().getDimensionPixelOffset(R.dimen.head_corner);
        String headUrl = ImageUtil.getImageUrl(user.ident, "ydt", 96);
        Picasso.with(this).load(headUrl).transform(new RoundTransform(headCorner)).placeholder(R.drawable.icon_default_head).into(finder.headView);
        finder.nameView.setText(user.username);

        if (user.usridchecked == 1) {
            finder.userStateView.setImageResource(R.drawable.icon_ok);
            finder.userStateTextView.setText("已实名认证");
            finder.userStateTextView.setTextColor(Color.parseColor("#7cbf39"));
        } else {
            finder.userStateView.setImageResource(R.drawable.icon_no);
            finder.userStateTextView.setText("没有实名认证");
            finder.userStateTextView.setTextColor(Color.parseColor("#999999"));
        }

        finder.carNoView.setText(TextUtils.isEmpty(user.carno) ? "-" : user.carno);
        finder.carNameView.setText(TextUtils.isEmpty(user.carname) ? "-" : user.carname);
        finder.carLengthView.setText(String.format("%.1f米", user.carlen));
        finder.carLoadView.setText(String.format("%.1f吨", user.carload));

        // user.time is treated as epoch milliseconds, as Date requires, and shown in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        finder.lastLocTimeView.setText(sdf.format(new Date(user.time)));
        parseLngLat(user.xlng, user.ylat);
    }

    /**
     * Fallback for a record with no driveruni: it has no verification data, so it always shows
     * unverified, and length and load are appended as-is without number formatting.
     */
    private void initView(FamiliarDriver user) {
        finder.nameView.setText(user.uname);
        finder.userStateView.setImageResource(R.drawable.icon_no);
        finder.userStateTextView.setText("没有实名认证");
        finder.userStateTextView.setTextColor(Color.parseColor("#999999"));

        finder.carNoView.setText("-");
        finder.carNameView.setText(TextUtils.isEmpty(user.cartype) ? "-" : user.cartype);
        finder.carLengthView.setText(user.carlen + "米");
        finder.carLoadView.setText(user.carload + "吨");
        finder.remarkView.setText(user.remark);
    }

    /**
     * 调整webView的高度
     *
     * @param height webView的高度
     */
    @JavascriptInterface
    public void resize(final float height) {
        // JavascriptInterface methods run on a WebView background thread, so the layout change is
        // posted to the UI thread; height is scaled by display density, e.g. 200 at density 3.0
        // gives 600 px, with width set to the full screen width.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finder.webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * The geocoder and its listener are built once and reused; each result arrives asynchronously,
     * and a null result or any error code shows a parse-error message instead of an address.
     */
    private void parseLngLat(double xlng, double ylat) {
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        finder.lastLocView.setText("解析位置出错");
                    } else {
                        finder.lastLocView.setText(reverseGeoCodeResult.getAddress());
                    }
                }
            });
        }

        // LatLng takes latitude first, so the argument order is the reverse of this method's
        // parameters.
        LatLng latLng = new LatLng(ylat, xlng);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    public void remove(View view) {
        // Only records can be removed; for identity launches this does nothing. On success the
        // listener sets RESULT_OK and closes the screen.
        if (driver != null) {
            //设置添加者的uniKey
            driver.unique = UserManager.getUser().userident;
            showWaiting();
            driverCore.removeFamiliarDriver(driver, removeFamiliarDriverListener);
        }
    }

    /**
     * Offers four preset tags in an input window; the chosen text becomes the record's remark and
     * is saved through addFamiliarDriver, and the success listener then shows it.
     */
    public void editRemark(View view) {
        List<String> tagList = new ArrayList<>();
        tagList.add("中国好司机");
        tagList.add("值得信赖");
        tagList.add("送货快");
        tagList.add("态度好");

        InputTextWindow window = new InputTextWindow(this, "请输入备注", tagList);
        window.setOnEditedTextListener(new InputTextWindow.OnEditedTextListener() {
            @Override
            public void onEditedText(String text) {
                //设置添加者的uniKey
                driver.unique = UserManager.getUser().userident;
                driver.remark = text;
                showWaiting();
                driverCore.addFamiliarDriver(driver, updateFamiliarDriverListener);
            }
        });
        window.showBottom(findViewById(android.R.id.content));
    }

    public void checkEvaluation(View view) {
        // Same id rule as onCreate: identity first, then a non-empty driveruni; with neither, the
        // tap is ignored.
        String id = null;
        if (identity != null) {
            id = identity;
        } else {
            if (driver != null && !TextUtils.isEmpty(driver.driveruni)) {
                id = driver.driveruni;
            }
        }

        if (id != null) {
            String url = "http://share.example/Driver/UserEvaluation.aspx?Tid=1&UniKey=" + id;
            WebActivity.openWithUrl(this, "司机评价", url);
        }
    }

    public void checkLocation(View view) {
        // Same id resolution as checkEvaluation; the track screen receives that id.
        String id = null;
        if (identity != null) {
            id = identity;
        } else {
            if (driver != null && !TextUtils.isEmpty(driver.driveruni)) {
                id = driver.driveruni;
            }
        }

        if (id != null) {
            DriverTrackActivity.startActivity(this, id);
        }
    }

    public void invitation(View view) {
        if (phone != null) {
            sendMessage();
        }
    }

    private void sendMessage() {
        // Asks for confirmation first; only the OK button sends, with a text built from the
        // current user's real name and numeric user id.
        TipDialog.create(this).setTitle("提示").setContent("我们将会发送一条邀请短信到该司机，是否要发送短信？")
                .setOkButtonListener("发送邀请", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = UserManager.getUser();
                        showWaiting();
                        systemCore.sendMessage(phone, InvitationHelper.formatInvitationMessage(user.realname, String.valueOf(user.userid)), sendMessageListener);
                    }
                }).setCancelButtonTip("取消").show();
    }

    public void call(View view) {
        if (phone != null) {
            Utils.callMobile(this, phone);
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------

    // 获取用户详情监听
    private ActionListener<UserDetail> getUserDetailListener = new ActionListener<UserDetail>() {
        @Override
        public void onSuccess(UserDetail userDetail) {
            hideWaiting();
            // For id launches this response is the only source of phone, so call and invite stay
            // inert until it arrives.
            phone = userDetail.mobile;
            initView(userDetail);
        }

        @Override
        public void onError(int errorCode, String message) {
            hideWaiting();
            toast("获取司机资料失败");
            // Without details there is nothing to show, so the screen closes after the toast.
            finish();
        }
    };

    // 移除熟车监听
    private ActionListener<Void> removeFamiliarDriverListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void unused) {
            hideWaiting();
            // RESULT_OK tells a caller that used startActivityForResult that the record changed.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onError(int errorCode, String message) {
            hideWaiting();
            TipDialog.create(DriverInfoActivity.this).setTitle("移出熟车失败").setContent(message).show();
        }
    };

    // 添加备注名
    private ActionListener<Void> updateFamiliarDriverListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void unused) {
            hideWaiting();
            toast("添加备注成功");
            // Shows the remark editRemark already stored in the record before the request;
            // RESULT_OK is set but the screen stays open.
            finder.remarkView.setText(driver.remark);
            setResult(RESULT_OK);
        }

        @Override
        public void onError(int errorCode, String message) {
            hideWaiting();
            TipDialog.create(DriverInfoActivity.this).setTitle("添加备注失败").setContent(message).show();
        }
    };

    // 发送短信监听
    private ActionListener<Void> sendMessageListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void unused) {
            hideWaiting();
            TipDialog.create(DriverInfoActivity.this).setTitle("邀请好友成功").setContent("邀请短信已经发送到该司机").show();
        }

        @Override
        public void onError(int errorCode, String message) {
            hideWaiting();
            TipDialog.create(DriverInfoActivity.this).setTitle("邀请好友失败").setContent(message).show();
        }
    };


    /**
     * Identity launch without a result; the opened screen hides the remove, remark and invitation
     * controls.
     */
    public static void startActivity(Activity activity, String identity) {
        Intent intent = new Intent(activity, DriverInfoActivity.class);
        intent.putExtra(FIELD_IDENTITY, identity);
        activity.startActivity(intent);
    }

    /**
     * Record launch for a result, so remove and remark edits can report RESULT_OK back to the
     * caller.
     */
    public static void startActivity(Activity activity, FamiliarDriver driver, int requestCode) {
        Intent intent = new Intent(activity, DriverInfoActivity.class);
        intent.putExtra(FIELD_FAMILIAR_DRIVER, driver);
        activity.startActivityForResult(intent, requestCode);
    }
}
