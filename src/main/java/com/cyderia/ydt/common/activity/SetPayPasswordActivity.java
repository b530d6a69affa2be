/*
 * Sets or changes the user's payment password after checking an SMS code sent to one of the user's
 * mobile numbers. Callers open the screen with startActivity, whose isFirstSet flag hides the
 * old-password row; the flag survives recreation through the saved Bundle. Password fields are
 * filled through InputPasswordWindow popups rather than typed directly. setPassword checks the
 * code, the required fields and the confirmation before calling moneyCore.setPayPassword. On
 * success it sets the local MoneyData flag and closes; on failure it shows the error message in a
 * dialog.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.SystemCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.preferences.MoneyData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.PasswordView;
import com.cyderia.ydt.common.window.InputPasswordWindow;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.List;

@AutoFind
public class SetPayPasswordActivity extends BaseActivity<SetPayPasswordViewFinder> {
    private static final String FIELD_IS_FIRST_SET = "is_first_set_field";

    private boolean isFirstSet;

    @Auto
    public MoneyCore moneyCore;
    @Auto
    public SystemCore systemCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();
        finder.titleView.setText("设置支付密码");

        if (savedInstanceState != null) {
            isFirstSet = savedInstanceState.getBoolean(FIELD_IS_FIRST_SET);
        } else {
            isFirstSet = getIntent().getBooleanExtra(FIELD_IS_FIRST_SET, false);
        }
        // A first set has no old password, so its row and divider line are hidden.
        if (isFirstSet) {
            finder.oldPasswordLayout.setVisibility(View.GONE);
            finder.oldPasswordLineView.setVisibility(View.GONE);
        }
        List<String> mobiles = UserManager.getUser().getMobiles();
        // A check code needs a mobile number, so with none on the account the screen closes right
        // away; otherwise the first number is preselected.
        if (mobiles.size() == 0) {
            toast("设置失败，请联系客服添加手机号码");
            finish();
        } else {
            finder.mobileView.setText(mobiles.get(0));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FIELD_IS_FIRST_SET, isFirstSet);
    }

    /**
     * Lets the user switch to another of the account's numbers; the choice only changes
     * mobileView, which getCheckCode and setPassword read.
     */
    public void selectMobile(View view) {
        List<String> mobiles = UserManager.getUser().getMobiles();
        ListOptionWindow optionWindow = new ListOptionWindow(this, "请选择验证的手机号码", mobiles);
        optionWindow.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
            @Override
            public void onListOptionItemSelected(int position, String option) {
                finder.mobileView.setText(option);
            }
        });
        optionWindow.showBottom(findViewById(android.R.id.content));
    }

    public void getCheckCode(View view) {
        showWaiting();
        // The number is read from mobileView at tap time, so the code goes to whichever number is
        // shown then.
        systemCore.getCheckCode(finder.mobileView.getText().toString(), getCheckCodeListener);
    }

    // 获取验证码
    private ActionListener<Long> getCheckCodeListener = new ActionListener<Long>() {
        @Override
        public void onSuccess(Long data) {
            hideWaiting();
            // 0 means the code was sent. Any other value is the wait in seconds before the next
            // request, e.g. 45 yields a toast asking to retry in 45 seconds.
            if (data == 0) {
                toast("验证码已经发到" + finder.mobileView.getText().toString() + "\n请注意查收");
            } else {
                toast("请在" + data + "秒后重新获取");
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            hideWaiting();
            toast("验证码发送失败\n请重新获取");
        }
    };

    /**
     * All three password rows share inputPassword, and the tapped view itself receives the entered
     * text.
     */
    public void inputOldPassword(View view) {
        inputPassword((TextView) view);
    }

    public void inputNewPassword(View view) {
        inputPassword((TextView) view);
    }

    public void inputConfirmPassword(View view) {
        inputPassword((TextView) view);
    }

    /**
     * The popup writes the finished password straight into the tapped TextView, which setPassword
     * later reads.
     */
    private void inputPassword(final TextView passwordView) {
        InputPasswordWindow inputPasswordWindow = new InputPasswordWindow(this);
        inputPasswordWindow.setOnInputListener(new PasswordView.OnInputListener() {
            @Override
            public void onInputFinish(String password) {
                passwordView.setText(password);
            }
        });
        inputPasswordWindow.showBottom(findViewById(android.R.id.content));
    }

    public void setPassword(View view) {
        String mobile = finder.mobileView.getText().toString();
        String checkCode = finder.checkCodeView.getText().toString();
        // The check code is verified through systemCore before any password field is checked; a
        // wrong code sends focus back to the code field.
        if (!systemCore.checkCode(mobile, checkCode)) {
            toast("验证码错误");
            finder.checkCodeView.requestFocus();
        } else if ((isFirstSet || !checkEmpty(finder.oldPasswordView, "请输入原密码"))
                && !checkEmpty(finder.newPasswordView, "请输入新密码")
                && !checkEmpty(finder.confirmPasswordView, "请输入确认密码")) {
            // Reached only when checkEmpty returned false for every field it was called on. &&
            // stops at the first failing check, and isFirstSet skips the old-password check.
            String oldPassword = finder.oldPasswordView.getText().toString();
            String newPassword = finder.newPasswordView.getText().toString();
            String confirmPassword = finder.confirmPasswordView.getText().toString();

            // On a mismatch both new-password fields are cleared so the pair is entered again, and
            // nothing is sent.
            if (!newPassword.equals(confirmPassword)) {
                toast("新密码与确认密码不一致");
                finder.newPasswordView.setText("");
                finder.newPasswordView.requestFocus();
                finder.confirmPasswordView.setText("");
            } else {
                showWaiting();
                moneyCore.setPayPassword(oldPassword, newPassword, setPayPasswordListener);
            }
        }
    }

    // 设置密码
    private ActionListener<Void> setPayPasswordListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();
            // Records locally that a payment password now exists, then closes the screen.
            MoneyData.savePayPassword(true);
            toast("设置支付密码成功");
            SetPayPasswordActivity.this.finish();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            hideWaiting();
            // On failure the screen stays open with the entered values, so the user can try again.
            TipDialog.create(SetPayPasswordActivity.this)
                    .setTitle("设置支付密码失败")
                    .setContent(errorMessage)
                    .show();
        }
    };

    /**
     * isFirstSet true hides the old-password row; unlike the location picker, this screen is
     * started without expecting a result.
     */
    public static void startActivity(Activity activity, boolean isFirstSet) {
        Intent intent = new Intent(activity, SetPayPasswordActivity.class);
        intent.putExtra(FIELD_IS_FIRST_SET, isFirstSet);
        activity.startActivity(intent);
    }
}
