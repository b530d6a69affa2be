/*
 * Takes the identity or UserDetail from the saved state when there is one, otherwise from the
 * intent, so a recreated screen keeps a detail it already loaded. With a detail in hand,
 * showLocation writes the info text and puts one marker on the map. With only an identity,
 * UserCore.getUserDetail fetches the detail first; its listener then calls showLocation, or closes
 * the screen on error. The MapView receives the activity's resume, pause and destroy calls.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.module.UserDetail;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.view.finder.AutoFind;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a driver's last reported position on the map. Started with either the driver's identity,
 * whose detail is loaded first, or a UserDetail that already holds the position.
 */
@AutoFind
public class DriverTrackActivity extends BaseActivity<DriverTrackViewFinder> {
    /**
     * Same key for the intent extra and the saved bundle, so onCreate reads either source the same
     * way.
     */
    private static final String FIELD_IDENTITY = "identity_field";
    private static final String FIELD_USER_DETAIL = "user_detail_field";

    private String identity;
    private UserDetail userDetail;
    /**
     * Taken from the MapView in onCreate, before any showLocation call can draw on it.
     */
    private BaiduMap map;

    @Auto
    public UserCore userCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_driver_track;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved bundle wins over the intent, so a detail fetched by identity
        // is not requested again.
        if (savedInstanceState != null) {
            identity = savedInstanceState.getString(FIELD_IDENTITY);
            userDetail = (UserDetail) savedInstanceState.getSerializable(FIELD_USER_DETAIL);
        } else {
            identity = getIntent().getStringExtra(FIELD_IDENTITY);
            userDetail = (UserDetail) getIntent().getSerializableExtra(FIELD_USER_DETAIL);
        }

        setWhiteStatusBar();
        finder.titleView.setText("司机位置");
        map = finder.mapView.getMap();

        // A detail is used in preference to an identity when both are present; with neither, there
        // is no driver to show.
        if (userDetail != null) {
            showLocation();
        } else if (identity != null) {
            showWaiting();
            userCore.getUserDetail(identity, getUserDetailListener);
        } else {
            toast("司机不明确");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is resumed after super, and paused and destroyed before super, mirroring the
        // activity's own order.
        finder.mapView.onResume();
    }

    @Override
    protected void onPause() {
        finder.mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        finder.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(FIELD_IDENTITY, identity);
        // userDetail may still be null if the fetch has not finished; the identity then starts a
        // new fetch after recreation.
        outState.putSerializable(FIELD_USER_DETAIL, userDetail);
        super.onSaveInstanceState(outState);
    }

    private void showLocation() {
        StringBuilder builder = new StringBuilder();
        builder.append(TextUtils.isEmpty(userDetail.realname) ? userDetail.username : userDetail.realname);
        if (!TextUtils.isEmpty(userDetail.carno)) {
            builder.append(" ").append(userDetail.carno);
        }

        // A position of 0,0 means the driver has never reported one.
        if (userDetail.ylat == 0 && userDetail.xlng == 0) {
            builder.append("\n暂无该司机的位置信息");
            finder.infoView.setText(builder.toString());
            return;
        }

        // Formats time as epoch milliseconds in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        builder.append("\n最后定位时间：").append(sdf.format(new Date(userDetail.time)));
        finder.infoView.setText(builder.toString());

        LatLng latLng = new LatLng(userDetail.ylat, userDetail.xlng);
        // Clearing first means a repeated call leaves one marker rather than stacking them.
        map.clear();
        map.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_location)));
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 14));
    }

    private ActionListener<UserDetail> getUserDetailListener = new ActionListener<UserDetail>() {
        @Override
        public void onSuccess(UserDetail data) {
            hideWaiting();
            // Stored before showLocation reads it; from here on, onSaveInstanceState keeps it.
            userDetail = data;
            showLocation();
        }

        @Override
        public void onError(int errorCode, String message) {
            hideWaiting();
            toast("获取司机位置失败");
            // With no detail there is nothing to draw, so the screen closes.
            finish();
        }
    };

    /**
     * Passes only the identity, which makes onCreate fetch the detail.
     */
    public static void startActivity(Activity activity, String identity) {
        Intent intent = new Intent(activity, DriverTrackActivity.class);
        intent.putExtra(FIELD_IDENTITY, identity);
        activity.startActivity(intent);
    }

    /**
     * Passes a ready detail, so onCreate draws at once without a request.
     */
    public static void startActivity(Activity activity, UserDetail userDetail) {
        Intent intent = new Intent(activity, DriverTrackActivity.class);
        intent.putExtra(FIELD_USER_DETAIL, userDetail);
        activity.startActivity(intent);
    }
}
