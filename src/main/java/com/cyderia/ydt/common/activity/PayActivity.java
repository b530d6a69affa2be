/*
 * Collects an amount and a remark for a SearchItem and pays the MessageInfo's user, either by
 * WeChat or from the account balance. On start it checks the payee with moneyCore.checkUser, and
 * the screen closes if that check fails. pay then calls getTNumber, and its result goes to
 * payMoney together with the chosen pay type. The balance path first asks for a password in a
 * bottom window and ends by opening MoneyRecordActivity. The WeChat path passes the payMoney
 * result to PayHelper.payByWX and waits for a broadcast. The receiver for that broadcast is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.preferences.MoneyData;
import com.cyderia.data.module.MessageInfo;
import com.cyderia.data.module.MoneyCheckUserResult;
import com.cyderia.data.module.SearchItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.helper.PayHelper;
import com.cyderia.ydt.common.view.PasswordView;
import com.cyderia.ydt.common.window.InputPasswordWindow;
import com.cyderia.ydt.driver.wxapi.WXPayEntryActivity;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class PayActivity extends BaseActivity<PayViewFinder> {

    /**
     * The same keys are read from the Intent extras and from a saved bundle.
     */
    private static final String FIELD_ITEM = "item_field";
    private static final String FIELD_INFO = "info_field";

    @Auto
    public MoneyCore moneyCore;

    private SearchItem item;
    private MessageInfo info;

    /**
     * Null until checkUser succeeds; getTNumber receives whatever value it holds when pay is
     * tapped.
     */
    private MoneyCheckUserResult userResult;

    /**
     * Both objects are read back with getSerializableExtra, so they travel as Serializable extras.
     */
    public static void startActivity(Activity activity, SearchItem item, MessageInfo info) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(FIELD_ITEM, item);
        intent.putExtra(FIELD_INFO, info);
        activity.startActivity(intent);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_pay;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            item = (SearchItem) savedInstanceState.getSerializable(FIELD_ITEM);
            info = (MessageInfo) savedInstanceState.getSerializable(FIELD_INFO);
        } else {
            item = (SearchItem) getIntent().getSerializableExtra(FIELD_ITEM);
            info = (MessageInfo) getIntent().getSerializableExtra(FIELD_INFO);
        }
        // Both objects are required, and if either is missing the screen closes without checking
        // the payee.
        if (item == null || info == null) {
            finish();
        } else {
            setWhiteStatusBar();
            finder.titleView.setText("支付信息费");
            finder.contentView.setText(item.content);
            // Paired with the unregister call in onDestroy. It is registered only on this path,
            // before the payee check starts.
            WXPayEntryActivity.registerWxpayReceiver(this, wxPayReceiver);

            showWaiting();
            // The waiting indicator stays up until checkUserListener answers.
            moneyCore.checkUser(info.user, checkUserListener);
        }
    }

    @Override
    protected void onDestroy() {
        WXPayEntryActivity.unregisterWxpayReceiver(this, wxPayReceiver);
        super.onDestroy();
    }

    /**
     * This handler and selectPayMoney keep the two checkboxes mutually exclusive, and tapping an
     * option that is already checked leaves both boxes unchanged.
     */
    public void selectPayWeChat(View view) {
        if (!finder.payTypeWechat.isChecked()) {
            finder.payTypeWechat.setChecked(true);
            finder.payTypeMoney.setChecked(false);
        }
    }

    public void selectPayMoney(View view) {
        if (!finder.payTypeMoney.isChecked()) {
            finder.payTypeWechat.setChecked(false);
            finder.payTypeMoney.setChecked(true);
        }
    }

    public void pay(View view) {
        // Paying from the balance needs a pay password. Until one exists, the dialog offers
        // SetPayPasswordActivity, which receives the negated flag, and that flag is true on this
        // path.
        if (finder.payTypeMoney.isChecked() && !MoneyData.isPayPassword()) {
            TipDialog.create(this)
                    .setTitle("提示")
                    .setContent("您当前还没设置密码，请先设置密码")
                    .setOkButtonListener("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetPayPasswordActivity.startActivity(PayActivity.this, !MoneyData.isPayPassword());
                        }
                    })
                    .show();
        } else if (!checkEmpty(finder.moneyView, "请输入信息费金额")) {
            final String money = finder.moneyView.getText().toString();
            final String remark = finder.remarkView.getText().toString();
            showWaiting();
            moneyCore.getTNumber(money, userResult, item, remark, getTNumberListener);
        }
    }

    private ActionListener<MoneyCheckUserResult> checkUserListener = new ActionListener<MoneyCheckUserResult>() {
        @Override
        public void onSuccess(MoneyCheckUserResult data) {
            hideWaiting();
            userResult = data;
            // Shows the payee as user name followed by real name in parentheses.
            finder.userView.setText(userResult.UserName + " (" + userResult.RealName + ")");
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            toast("检查收款人失败");
            // The screen cannot pay without a checked payee, so it closes.
            finish();
        }
    };

    private ActionListener<String> getTNumberListener = new ActionListener<String>() {
        @Override
        public void onSuccess(final String data) {
            // The fields are read again when the callback runs, so the values sent are those on
            // screen at that moment.
            final String money = finder.moneyView.getText().toString();
            final String remark = finder.remarkView.getText().toString();
            if (finder.payTypeWechat.isChecked()) {
                // Pay type 1 sends an empty password, and the waiting indicator stays up until
                // payMoneyListener answers.
                moneyCore.payMoney(money, data, remark, "", 1, "56888ydt", payMoneyListener);
            } else if (finder.payTypeMoney.isChecked()) {
                // The indicator is hidden while the user types the password and shown again when
                // input finishes.
                hideWaiting();
                InputPasswordWindow window = new InputPasswordWindow(PayActivity.this);
                window.setOnInputListener(new PasswordView.OnInputListener() {
                    @Override
                    public void onInputFinish(String password) {
                        showWaiting();
                        // Pay type 2 sends the entered password with the number returned by
                        // getTNumber.
                        moneyCore.payMoney(money, data, remark, password, 2, "56888ydt", payMoneyListener);
                    }
                });
                window.showBottom(findViewById(android.R.id.content));
            }
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(PayActivity.this)
                    .setTitle("支付信息费失败")
                    .setContent(message)
                    .show();
        }
    };

    private ActionListener<String> payMoneyListener = new ActionListener<String>() {
        @Override
        public void onSuccess(String data) {
            // The branch follows the checkbox state when the callback runs, not the state at the
            // moment pay was tapped.
            if (finder.payTypeWechat.isChecked()) {
                hideWaiting();
                // The WeChat result does not arrive here but through wxPayReceiver.
                PayHelper.payByWX(PayActivity.this, data);
            } else if (finder.payTypeMoney.isChecked()) {
                System.err.println("余额支付成功");
                MoneyRecordActivity.startActivity(PayActivity.this, 6);
                // The record screen opens and this one closes, so the balance path does not come
                // back here.
                finish();
            }
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(PayActivity.this)
                    .setTitle("支付信息费失败")
                    .setContent(message)
                    .show();
        }
    };

    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Code 0 counts as success and -2 as a cancel, and any other code is treated as a
            // failure and shows the parsed message.
            int code = WXPayEntryActivity.parseCode(intent);
            String message = WXPayEntryActivity.parseMessage(intent);
            if (code == 0) {
                System.err.println("微信支付成功");
                MoneyRecordActivity.startActivity(PayActivity.this, 6);
                finish();
            } else if (code == -2) {
                // After a cancel the screen stays open so the user can try again.
                toast("您已取消微信支付");
                System.err.println("微信支付取消");
            } else {
                TipDialog.create(PayActivity.this)
                        .setTitle("支付信息费失败")
                        .setContent(message)
                        .show();
                System.err.println("微信支付失败：" + message);
            }
        }
    };

}
