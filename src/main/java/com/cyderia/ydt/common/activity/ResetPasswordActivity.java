/*
 * Resets a forgotten password in two stages. next checks the username and fetches the phone
 * numbers bound to it. Success fills in the first number, shows the section for the code and new
 * password, and swaps the next button for the reset button. The user can pick another bound number
 * through selectMobile and request an SMS code for the shown number. reset then requires a
 * password of at least six characters and a code that systemCore.checkCode accepts before calling
 * userCore.resetPassword. On success the new credentials are saved through UserData and the screen
 * closes.
 */
package com.cyderia.ydt.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.SystemCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.preferences.UserData;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.List;

@AutoFind
public class ResetPasswordActivity extends BaseActivity<ResetPasswordViewFinder> {
    @Auto
    public SystemCore systemCore;
    @Auto
    public UserCore userCore;

    /**
     * The phone numbers bound to the entered username. Only getBindingMobilesListener assigns it,
     * so it is null until next succeeds, and selectMobile lists it.
     */
    private List<String> mobileList;

    private ActionListener<Long> getCheckCodeListener = new ActionListener<Long>() {
        @Override
        public void onSuccess(Long data) {
            hideWaiting();
            if (data == 0)
                toast("验证码已经发到" + finder.mobileView.getText().toString() + "\n请注意查收");
            else
                toast("请在" + data + "秒后重新获取");
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            toast("验证码发送失败\n请重新获取");
        }
    };

    /**
     * Any error is treated as the username having no bound number, and the dialog offers to phone
     * customer service.
     */
    public ActionListener<List<String>> getBindingMobilesListener = new ActionListener<List<String>>() {
        @Override
        public void onSuccess(List<String> data) {
            hideWaiting();
            mobileList = data;
            // The first bound number becomes the default, and the later code request and reset use
            // whatever number is shown.
            finder.mobileView.setText(mobileList.get(0));
            finder.nextLayout.setVisibility(View.VISIBLE);
            finder.nextButton.setVisibility(View.GONE);
            finder.resetButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(ResetPasswordActivity.this).setTitle("获取数据失败")
                    .setContent("由于您的用户名没有绑定手机号码，请联系客服手动修改密码！")
                    .setOkButtonListener("立即联系", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.callMobile(ResetPasswordActivity.this, "010-55501234");
                        }
                    })
                    .setCancelButtonTip("取消")
                    .show();
        }
    };

    private ActionListener<Void> resetPasswordListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();
            String username = finder.userView.getText().toString();
            String password = finder.passwordView.getText().toString();
            UserData.saveUserInfo(username, password);
            toast("重置成功");
            finish();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(ResetPasswordActivity.this).setTitle("重置密码失败")
                    .setContent(message)
                    .show();
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();
        finder.titleView.setText("重置密码");
        // Pre-fills the username saved by an earlier login or reset through UserData.
        if (UserData.hasUserInfo()) {
            finder.userView.setText(UserData.getUsername());
        }
    }

    public void getCheckCode(View view) {
        String mobile = finder.mobileView.getText().toString();
        showWaiting();
        systemCore.getCheckCode(mobile, getCheckCodeListener);
    }

    public void selectMobile(View view) {
        ListOptionWindow optionWindow = new ListOptionWindow(this, "选择绑定的手机号码", mobileList);
        optionWindow.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
            @Override
            public void onListOptionItemSelected(int position, String option) {
                finder.mobileView.setText(option);
            }
        });
        // The option window is anchored at the activity's content root.
        optionWindow.showBottom(findViewById(android.R.id.content));
    }

    public void next(View view) {
        boolean valid = true;
        valid = valid && !checkEmpty(finder.userView, "请输入用户名");

        if (!valid) return;

        String user = finder.userView.getText().toString();
        showWaiting();
        userCore.getBindingMobiles(user, getBindingMobilesListener);
    }

    public void reset(View view) {
        boolean valid = true;
        // Checks run in order: an empty password, then one shorter than six characters (five is
        // rejected), then the verification code.
        valid = valid && !checkEmpty(finder.passwordView, "请输入新密码");

        if (!valid) return;

        String username = finder.userView.getText().toString();
        String mobile = finder.mobileView.getText().toString();
        String password = finder.passwordView.getText().toString();
        if (password.length() < 6) {
            toast("密码不能少于6位");
            return;
        }
        String checkCode = finder.checkCodeView.getText().toString();
        // The code is checked against the number currently shown. Changing the number through
        // selectMobile after requesting a code therefore checks it against the new number.
        if (!systemCore.checkCode(mobile, checkCode)) {
            toast("验证码错误，请重新输入或获取");
            finder.checkCodeView.requestFocus();
            return;
        }

        showWaiting();
        userCore.resetPassword(username, password, mobile, resetPasswordListener);
    }
}
