/*
 * Lets the user top up their balance through WeChat Pay. The recharge button handler first
 * requires a pay password, then checks the amount field, asks moneyCore for a recharge order and
 * passes the returned string to PayHelper.payByWX. The payment result arrives later as a broadcast
 * that wxPayReceiver handles. That receiver is registered in onCreate and unregistered in
 * onDestroy, so results are only heard while this activity exists. A successful payment sets
 * RESULT_OK and closes the screen, so the caller can tell the balance changed.
 */
package com.cyderia.ydt.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.preferences.MoneyData;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.helper.PayHelper;
import com.cyderia.ydt.driver.wxapi.WXPayEntryActivity;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class RechargeActivity extends BaseActivity<RechargeViewFinder> {
    @Auto
    public MoneyCore moneyCore;

    /**
     * Answers moneyCore.recharge. On success, data is passed unchanged to PayHelper.payByWX to
     * start the WeChat payment, and the waiting indicator is hidden first because the user leaves
     * this screen.
     */
    private ActionListener<String> rechargeListener = new ActionListener<String>() {
        @Override
        public void onSuccess(String data) {
            hideWaiting();
            PayHelper.payByWX(RechargeActivity.this, data);
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(RechargeActivity.this).setTitle("充值失败")
                    .setContent(message)
                    .show();
        }
    };

    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A code of 0 means paid and -2 means the user cancelled; any other code counts as a
            // failure and shows the parsed message. Only the paid case sets a result and finishes.
            int code = WXPayEntryActivity.parseCode(intent);
            String message = WXPayEntryActivity.parseMessage(intent);
            if (code == 0) {
                System.err.println("微信支付成功");
                RechargeActivity.this.setResult(RESULT_OK);
                finish();
            } else if (code == -2) {
                toast("您已取消微信支付");
                System.err.println("微信支付取消");
            } else {
                TipDialog.create(RechargeActivity.this).setTitle("充值失败")
                        .setContent(message)
                        .show();
                System.err.println("微信支付失败：" + message);
            }
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();
        finder.titleView.setText("充值");
        com.cyderia.cargo.wxapi.WXPayEntryActivity.registerWxpayReceiver(this, wxPayReceiver);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the receiver from outliving the activity that
        // created it.
        com.cyderia.cargo.wxapi.WXPayEntryActivity.unregisterWxpayReceiver(this, wxPayReceiver);
        super.onDestroy();
    }

    public void recharge(View view) {
        boolean isPayPassword = MoneyData.isPayPassword();
        // Without a pay password the flow stops here. The flag handed to SetPayPasswordActivity is
        // read again at click time, not when the dialog is built.
        if (!isPayPassword) {
            TipDialog.create(this).setTitle("提示")
                    .setContent("您当前还没设置密码，请先设置密码")
                    .setOkButtonListener("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetPayPasswordActivity.startActivity(RechargeActivity.this, !MoneyData.isPayPassword());
                        }
                    })
                    .show();
            return;
        }
        // A true result from checkEmpty blocks the request. The amount is sent as the raw field
        // text, with no numeric parsing here.
        boolean valid = !checkEmpty(finder.moneyView, "请输入充值金额");
        if (valid) {
            String money = finder.moneyView.getText().toString();
            showWaiting();
            String appId = "YOUR_APP_ID";
            moneyCore.recharge(money, appId, rechargeListener);
        }
    }

}
