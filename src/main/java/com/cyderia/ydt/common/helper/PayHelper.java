package com.cyderia.ydt.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayHelper {

    /**
     * Same action and extras as both WXPayEntryActivity classes, so a declined request reaches
     * the screens that wait for a WeChat pay result.
     */
    private static final String ACTION_WXPAY_RESULT = "com.cyderia.ydt.wxapi.wxpay_result";
    private static final String FIELD_OF_CODE = "code";
    private static final String FIELD_OF_MSG = "message";

    /**
     * json holds the pay request from the money service: appid, partnerid, prepayid, package,
     * noncestr, timestamp and sign. The outcome arrives through the WXPayEntryActivity broadcast;
     * when WeChat cannot take the request, a failure is broadcast here instead.
     */
    public static void payByWX(Activity activity, String json) {
        JSONObject object = JSON.parseObject(json);
        PayReq req = new PayReq();
        req.appId = object.getString("appid");
        req.partnerId = object.getString("partnerid");
        req.prepayId = object.getString("prepayid");
        req.packageValue = object.getString("package");
        req.nonceStr = object.getString("noncestr");
        req.timeStamp = object.getString("timestamp");
        req.sign = object.getString("sign");

        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        if (!api.isWXAppInstalled()) {
            notifyFailure(activity, "您还没有安装微信，无法使用微信支付");
        } else if (!api.sendReq(req)) {
            notifyFailure(activity, "启动微信支付失败");
        }
    }

    private static void notifyFailure(Activity activity, String message) {
        Intent intent = new Intent(ACTION_WXPAY_RESULT);
        intent.putExtra(FIELD_OF_CODE, BaseResp.ErrCode.ERR_COMM);
        intent.putExtra(FIELD_OF_MSG, message);
        // PayActivity listens through LocalBroadcastManager, RechargeActivity through a receiver
        // registered on the activity.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        Intent packageIntent = new Intent(intent);
        packageIntent.setPackage(activity.getPackageName());
        activity.sendBroadcast(packageIntent);
    }
}
