/*
 * Every three minutes starts a fresh location client and lets it run until it reports a GPS or
 * network fix. A fix becomes a LocationMessage that is broadcast within the app as a JSON string
 * and saved as the last known location. After more than five failed readings the client is stopped
 * until the next cycle. Receivers subscribe with register and decode the broadcast with
 * parseLocationMessage.
 */
package com.cyderia.ydt.common.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.mpc.LocationType;

public class LocationServer extends SubServer implements ServerTimer.TimerHandler {
    private static final String ACTION_LOCATION = "com.cyderia.ydt.common.server.location";

    private static final String FIELD_OF_LOCATION_MESSAGE = "location_message_key";

    private ServerTimer timer;

    private LocationClient locationClient;

    /**
     * Counts failed readings in the current run; reset on a fix or when the limit stops the
     * client.
     */
    private int getFailCount;

    private BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            //定位类型: 61GPS、161网络
            int type = location.getLocType();
            // Only these two types count as a fix; any other type counts as a failure.
            if (type == 61 || type == 161) {
                getFailCount = 0;
                LocationMessage locationMessage = new LocationMessage(longitude, latitude);
                if (location.getLocType() == 61) {
                    locationMessage.setType(LocationType.BAIDU_GPS);
                } else {
                    locationMessage.setType(LocationType.BAIDU_NETWORK);
                }
                locationMessage.setProvince(location.getProvince());
                locationMessage.setCity(location.getCity());
                locationMessage.setTime(System.currentTimeMillis());
                // The client is set to report every 1000 ms, so stopping it here keeps one fix per
                // cycle.
                stopLocation();
                sendBroadcast(locationMessage);
                LastData.saveLocationMessage(locationMessage);
                System.err.println("获取定位成功");
            } else {
                getFailCount++;
                // Example: five failures leave the client running; the sixth resets the count to 0
                // and stops it.
                if (getFailCount > 5) {
                    getFailCount = 0;
                    stopLocation();
                }
                System.err.println("获取定位失败"+getFailCount+"次");
            }
        }
    };

    public LocationServer(Context context) {
        super(context);

        timer = new ServerTimer(this);
        // The first location request starts immediately rather than after three minutes.
        timer.sendEmptyMessage(0);
    }

    @Override
    public void destroy() {
        // This ends the 3-minute cycle and stops any running client; pending messages are dropped.
        timer.removeCallbacksAndMessages(null);
        stopLocation();
        super.destroy();
    }

    @Override
    public void handle(Message message) {
        startLocation();
        // 3 * 60 * 1000 = 180000 ms; the next cycle is scheduled whether or not this one gets a
        // fix.
        timer.sendEmptyMessageDelayed(0, 3 * 60 * 1000);
    }

    private void startLocation() {
        // Releases a client left running by the previous cycle, which happens when it got neither
        // a fix nor six failures.
        stopLocation();
        locationClient = new LocationClient(context);
        locationClient.setLocOption(getLocationClientOption());
        // The listener is registered on each new client and unregistered again in stopLocation.
        locationClient.registerLocationListener(bdLocationListener);
        locationClient.start();
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(bdLocationListener);
            // Clearing the field makes a second stop call do nothing.
            locationClient = null;
        }
    }

    private LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList()中获得
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        return option;
    }

    private void sendBroadcast(LocationMessage locationMessage) {
        Intent intent = new Intent(ACTION_LOCATION);
        // The message is sent as a JSON string, so parseLocationMessage turns it back into a
        // LocationMessage.
        intent.putExtra(FIELD_OF_LOCATION_MESSAGE, JSON.toJSONString(locationMessage));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void register(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_LOCATION);
        context.registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static LocationMessage parseLocationMessage(Intent intent) {
        return JSON.parseObject(intent.getStringExtra(FIELD_OF_LOCATION_MESSAGE), LocationMessage.class);
    }
}
