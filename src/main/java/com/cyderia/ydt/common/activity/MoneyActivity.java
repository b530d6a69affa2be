/*
 * Shows the user's account balance and links to record, recharge, withdrawal and pay-password
 * screens. onCreate shows a waiting indicator and loads the account through moneyCore.
 * loadAccountListener stores the result, shows the balance and, if no pay password is set, offers
 * to set one. A failed load closes the screen, and any child screen that returns RESULT_OK
 * triggers the same load again.
 */
package com.cyderia.ydt.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.preferences.MoneyData;
import com.cyderia.data.module.MoneyResult;
import com.cyderia.lib.util.StringUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class MoneyActivity extends BaseActivity<MoneyViewFinder> {

    @Auto
    public MoneyCore moneyCore;

    private MoneyResult accountResult;

    private ActionListener<MoneyResult> loadAccountListener = new ActionListener<MoneyResult>() {
        @Override
        public void onSuccess(MoneyResult data) {
            hideWaiting();
            accountResult = data;
            // info is parsed and divided by 100 before display: "12360" becomes 123.6 and is shown
            // as "123.6"; the format uses the default locale.
            finder.accountView.setText(String.format("%.1f", Float.parseFloat(accountResult.info)/100));
            if (!MoneyData.isPayPassword()) {
                TipDialog.create(MoneyActivity.this)
                        .setTitle("温馨提示")
                        .setContent("您尚未设置支付密码，为了您的账户安全，请点击设置完成支付密码设置")
                        .setOkButtonListener("去设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // true is passed here, the same value setPayPassword passes when
                                // no pay password is set yet.
                                SetPayPasswordActivity.startActivity(MoneyActivity.this, true);
                            }
                        })
                        .setCancelButtonTip("下次再说")
                        .show();
            }
        }

        @Override
        public void onError(int code, String note) {
            hideWaiting();
            toast("加载账户信息失败");
            // Closes the screen on any load failure, including a reload after a child screen
            // returned RESULT_OK.
            finish();
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_money;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWaiting();
        moneyCore.loadAccount(loadAccountListener);
    }

    public void detail(View v) {
        MoneyRecordActivity.startActivity(this, 6);
    }

    public void recharge(View v) {
        goForResult(RechargeActivity.class, 0);
    }

    public void takeMoney(View v) {
        // Passes the raw info value, not the figure divided by 100 shown in accountView.
        TakeMoneyActivity.startActivity(this, StringUtil.parseFloat(accountResult.info), 0);
    }

    public void setPayPassword(View v) {
        SetPayPasswordActivity.startActivity(this, !MoneyData.isPayPassword());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so a RESULT_OK from any screen started for a result
        // reloads the balance.
        if (resultCode == RESULT_OK) {
            showWaiting();
            moneyCore.loadAccount(loadAccountListener);
        }
    }
}
