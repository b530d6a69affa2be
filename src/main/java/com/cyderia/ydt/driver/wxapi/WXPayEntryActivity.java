/*
 * Relays WeChat SDK responses as a local broadcast to the rest of the app. onCreate and
 * onNewIntent pass the incoming intent to the SDK api, which calls onResp with the result.
 * notifyWxpayResult packs the error code and message under fixed extra keys, broadcasts them and
 * closes the activity. Callers listen with registerWxpayReceiver and decode the broadcast with
 * parseCode and parseMessage. All of these share one action string and one pair of keys.
 */
package com.cyderia.ydt.driver.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cyderia.ydt.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String ACTION_WXPAY_RESULT = "com.cyderia.ydt.wxapi.wxpay_result";
    private static final String FIELD_OF_CODE = "code";
    private static final String FIELD_OF_MSG = "message";
    /**
     * Values that a receiver can compare the result of parseCode against.
     */
    public static final int CODE_CANCEL = -2;
    public static final int CODE_SUCCESS = 0;

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_entry);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent call returns this newest intent
        // rather than the one that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response, whatever its errCode, is broadcast, so receivers must check the code
        // themselves.
        notifyWxpayResult(baseResp);
    }

    private void notifyWxpayResult(BaseResp baseResp) {
        Intent intent = new Intent(ACTION_WXPAY_RESULT);
        intent.putExtra(FIELD_OF_CODE, baseResp.errCode);
        intent.putExtra(FIELD_OF_MSG, baseResp.errStr);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Finishing right after the broadcast means this activity lives only long enough to handle
        // one response.
        finish();
    }


    /**
     * The receiver only gets broadcasts sent inside this app process, because both ends go through
     * the same LocalBroadcastManager.
     */
    public static void registerWxpayReceiver(Activity activity, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter(ACTION_WXPAY_RESULT);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }

    public static void unregisterWxpayReceiver(Activity activity, BroadcastReceiver receiver) {
        // Unregistering needs the same receiver instance that was passed to registerWxpayReceiver.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    public static int parseCode(Intent data) {
        // When the extra is absent the result is 0, the same value as CODE_SUCCESS.
        return data.getIntExtra(FIELD_OF_CODE, 0);
    }

    public static String parseMessage(Intent data) {
        return data.getStringExtra(FIELD_OF_MSG);
    }

}
