/*
 * Checks whether a real name and an ID-card number match. Once both fields are non-empty, it hides
 * the keyboard and asks for a payment password in a bottom window. It then sends the password,
 * name, ID and a fixed string literal to moneyCore.checkIdentity. Success shows a green match
 * message. Error code 2 offers recharge, code 3 reports a wrong payment password, and any other
 * code is shown in red as a mismatch.
 */
package com.cyderia.ydt.common.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.helper.InputMethodHelper;
import com.cyderia.ydt.common.view.PasswordView;
import com.cyderia.ydt.common.window.InputPasswordWindow;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class CheckIdActivity extends BaseActivity<CheckIdViewFinder> {

    @Auto
    public MoneyCore moneyCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_check_id;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWhiteStatusBar();
        finder.titleView.setText("身份证核查");
    }

    public void checkId(View view) {
        // Both values are read here and captured as finals by the password callback, so edits made
        // after the window opens don't change what is sent.
        final String id = finder.idView.getText().toString();
        // A true result from checkEmpty stops the check before the name is read.
        if (checkEmpty(finder.idView, "请输入身份证号码")) {
            return;
        }

        final String realName = finder.nameView.getText().toString();
        if (checkEmpty(finder.nameView, "请输入真实姓名")) {
            return;
        }

        // The keyboard is hidden before the password window opens.
        InputMethodHelper.hide(this, finder.nameView);
        InputPasswordWindow inputPasswordWindow = new InputPasswordWindow(this);
        inputPasswordWindow.setOnInputListener(new PasswordView.OnInputListener() {
            @Override
            public void onInputFinish(String password) {
                // The request starts only when the password entry finishes; checkIdentityListener
                // hides the waiting indicator in both branches.
                showWaiting();
                moneyCore.checkIdentity(password, realName, id, "56888ydt", checkIdentityListener);
            }
        });
        // The window is anchored at the bottom of the activity's content root.
        inputPasswordWindow.showBottom(findViewById(android.R.id.content));
    }

    private ActionListener<Void> checkIdentityListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();

            finder.resultView.setText("核查结果：真实姓名和身份号码一致");
            finder.resultView.setTextColor(Color.parseColor("#45c01a"));

        }

        @Override
        public void onError(final int code, String message) {
            hideWaiting();
            // Any code other than 2 or 3 falls through to the mismatch text, and the server
            // message is not shown.
            if (code == 2) {
                TipDialog.create(CheckIdActivity.this).setTitle("核查失败").setContent("您的账户余额不足，请充值后重新提交核查").setOkButtonListener("立即充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        go(RechargeActivity.class);
                    }
                }).setCancelButtonTip("取消").show();
            } else if (code == 3) {
                TipDialog.create(CheckIdActivity.this).setTitle("核查失败").setContent("支付密码错误").show();
            } else {
                finder.resultView.setText("核查结果：真实姓名和身份号码不一致");
                finder.resultView.setTextColor(Color.parseColor("#ff4500"));
            }
        }
    };

}
