/*
 * Withdrawal screen that shows the caller's balance, loads the bound bank card, and lets the user
 * bind another card or fill in the full balance. The balance survives recreation through saved
 * state. take checks, in order, that a pay password is set, a card is bound, and the amount is
 * non-empty, non-zero and within the balance. Only then does it ask for the password and send the
 * request. The money core reports true for success, false for an account that is not yet
 * authenticated, or an error.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.preferences.MoneyData;
import com.cyderia.data.module.BankCard;
import com.cyderia.lib.util.StringUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.PasswordView;
import com.cyderia.ydt.common.window.InputPasswordWindow;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class TakeMoneyActivity extends BaseActivity<TakeMoneyViewFinder> {
    /**
     * Used both as the intent extra and as the saved-state key for the balance.
     */
    private static final String FIELD_ACCOUNT = "account_field";

    @Auto
    public MoneyCore moneyCore;

    /**
     * Balance in hundredths and shown divided by 100. For example, 12000 displays as "120.0".
     */
    private float account;
    private BankCard bankCard;

    private ActionListener<Boolean> takeMoneyListener = new ActionListener<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            hideWaiting();
            // False means the account lacks authentication. The dialog offers the authentication
            // screen, and this screen stays open.
            if (data) {
                toast("提现成功");
                setResult(RESULT_OK);
                finish();
            } else {
                TipDialog.create(TakeMoneyActivity.this)
                        .setTitle("提现失败")
                        .setContent("您还没有认证，认证后才能提现，是否去认证？")
                        .setOkButtonListener("立即认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                go(AuthenticationActivity.class);
                            }
                        })
                        .setCancelButtonTip("取消")
                        .show();
            }
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(TakeMoneyActivity.this)
                    .setTitle("提现失败")
                    .setContent(message)
                    .show();
        }
    };

    private ActionListener<BankCard> getBankCardListener = new ActionListener<BankCard>() {
        @Override
        public void onSuccess(BankCard data) {
            hideWaiting();
            if (data != null) {
                bankCard = data;
                // Masks the card number to its first and last three characters, so
                // "6222001234567890" shows as "622***890".
                finder.cardNumberView.setText(bankCard.BankNo.substring(0, 3) + "***" + bankCard.BankNo.substring(bankCard.BankNo.length() - 3));
                finder.cardBankView.setText(bankCard.BankName);
            }
        }

        @Override
        public void onError(int code, String message) {
            // On error the card stays null, so take later asks the user to bind one.
            hideWaiting();
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_take_money;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved state takes priority over the intent extra, which defaults to 0.
        if (savedInstanceState != null) {
            account = savedInstanceState.getFloat(FIELD_ACCOUNT);
        } else {
            account = getIntent().getFloatExtra(FIELD_ACCOUNT, 0);
        }

        setWhiteStatusBar();
        finder.titleView.setText("提现");

        // The balance label shows one decimal, while takeAll fills two.
        finder.accountView.setText(String.format("%.1f", account / 100));

        // The waiting state lasts until getBankCardListener hides it on either outcome.
        showWaiting();
        moneyCore.getBankCard(getBankCardListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putFloat(FIELD_ACCOUNT, account);
        super.onSaveInstanceState(outState);
    }

    public void bindCard(View view) {
        // Request code 90 is matched in onActivityResult.
        goForResult(BindBankCardActivity.class, 90);
    }

    public void takeAll(View view) {
        // A balance of 12050 fills "120.50", and the cursor moves to the end of the text.
        String money = String.format("%.2f", account / 100);
        finder.moneyView.setText(money);
        finder.moneyView.setSelection(money.length());
    }

    public void take(View view) {
        if (!MoneyData.isPayPassword()) {
            TipDialog.create(this)
                    .setTitle("提示")
                    .setContent("您当前还没设置密码，请先设置密码")
                    .setOkButtonListener("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the password-missing flag as read at click time.
                            SetPayPasswordActivity.startActivity(TakeMoneyActivity.this, !MoneyData.isPayPassword());
                        }
                    })
                    .show();
        } else if (bankCard == null) {
            toast("请先绑定银行卡");
        } else if (!checkEmpty(finder.moneyView, "请输入提取金额")) {
            final String money = finder.moneyView.getText().toString();
            // The typed text is parsed as yuan before the zero and balance checks.
            if (StringUtil.parseFloat(money) == 0) {
                toast("提取的金额不能为0元");
                finder.moneyView.requestFocus();
            } else if (StringUtil.parseFloat(money) > account / 100) {
                // account is kept in cents, the entered amount in yuan
                toast("提取的金额不能大于余额");
                finder.moneyView.requestFocus();
            } else {
                // money is final so the password listener can capture it. The request goes out
                // only after the password entry finishes.
                InputPasswordWindow window = new InputPasswordWindow(this);
                window.setOnInputListener(new PasswordView.OnInputListener() {
                    @Override
                    public void onInputFinish(String password) {
                        showWaiting();
                        moneyCore.takeMoney(money, password, takeMoneyListener);
                    }
                });
                window.showBottom(findViewById(android.R.id.content));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 90 replaces the card. It is masked the same way as the
        // loaded card.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 90:
                    bankCard = BindBankCardActivity.parseBankCardInfo(data);
                    finder.cardNumberView.setText(bankCard.BankNo.substring(0, 3) + "***" + bankCard.BankNo.substring(bankCard.BankNo.length() - 3));
                    finder.cardBankView.setText(bankCard.BankName);
                    break;
            }
        }
    }

    /**
     * The caller passes the balance in hundredths and gets RESULT_OK back after a successful
     * withdrawal.
     */
    public static void startActivity(Activity activity, float account, int requestCode) {
        Intent intent = new Intent(activity, TakeMoneyActivity.class);
        intent.putExtra(FIELD_ACCOUNT, account);
        activity.startActivityForResult(intent, requestCode);
    }
}
