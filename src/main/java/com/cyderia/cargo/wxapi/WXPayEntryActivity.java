/*
 * Relays the payment result that the WeChat SDK delivers to this activity to the rest of the app
 * as a broadcast limited to this package. The launching intent goes to handleIntent in onCreate,
 * or the newer intent in onNewIntent, and the SDK calls back onResp. onResp broadcasts the error
 * code and message, then finishes the activity. Callers register a receiver with
 * registerWxpayReceiver before paying, read the result with parseCode and parseMessage, and
 * unregister with the same activity and receiver.
 */
package com.cyderia.cargo.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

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
	public static final int CODE_CANCEL = -2;
	public static final int CODE_SUCCESS = BaseResp.ErrCode.ERR_OK;

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_pay_entry);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent just handled when the running activity
		// is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		notifyWxpayResult(resp);
	}

	private void notifyWxpayResult(BaseResp resp) {
		Intent intent = new Intent(ACTION_WXPAY_RESULT);
		// Setting the package keeps the broadcast from reaching receivers in other apps.
		intent.setPackage(getPackageName());
		intent.putExtra(FIELD_OF_CODE, resp.errCode);
		intent.putExtra(FIELD_OF_MSG, resp.errStr);
		sendBroadcast(intent);
		// The activity only carries the result, so it closes right after broadcasting.
		finish();
	}

	public static void registerWxpayReceiver(Activity activity, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_WXPAY_RESULT);
		// From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
	}

	public static void unregisterWxpayReceiver(Activity activity, BroadcastReceiver receiver) {
		activity.unregisterReceiver(receiver);
	}

	public static int parseCode(Intent data) {
		// A result intent without a code extra reads as CODE_SUCCESS.
		return data.getIntExtra(FIELD_OF_CODE, CODE_SUCCESS);
	}

	public static String parseMessage(Intent data) {
		return data.getStringExtra(FIELD_OF_MSG);
	}
}
