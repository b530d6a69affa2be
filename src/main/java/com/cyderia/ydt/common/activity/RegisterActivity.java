/*
 * Registers a new account by phone number. Typing the number enables the code button at exactly 11
 * characters and pre-fills the password with the number's last six characters. The code button
 * first asks userCore whether the number is already registered. An unregistered number, or a
 * failed lookup, goes on to request an SMS code, while a registered number offers to log in with
 * the default password. register checks every field and verifies the code through
 * systemCore.checkCode, then submits the mobile, the password and the location id chosen in
 * SelectLocationActivity.
 */
package com.cyderia.ydt.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import com.cyderia.core.SystemCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.UserData;
import com.cyderia.data.module.LocationItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class RegisterActivity extends BaseActivity<RegisterViewFinder> implements TextWatcher {
    @Auto
    public SystemCore systemCore;
    @Auto
    public UserCore userCore;

    /**
     * The location id set in onActivityResult, with county ids replaced by their parent. It stays
     * 0 until a location is picked, but register refuses to run while locationView is empty.
     */
    private int location;

    /**
     * A null data means the number is not registered. On that path the waiting indicator stays
     * visible because getCheckCodeListener hides it after the code request.
     */
    private ActionListener<String> checkMobileListener = new ActionListener<String>() {
        @Override
        public void onSuccess(String data) {
            String username = finder.mobileView.getText().toString();
            // Derives the default password shown in the dialog, for example 12345678901 gives
            // 678901.
            String password = username.substring(username.length() - 6);
            if (data == null) { // 没有注册，继续注册流程
                getCheckCode(username);
            } else { // 已经注册，提示登陆
                hideWaiting();
                TipDialog.create(RegisterActivity.this).setTitle("提示")
                        .setContent("手机号" + username + "已经注册！\n默认密码为手机后六位：" + password + "\n是否去登录？")
                        .setContentGravity(Gravity.LEFT)
                        .setOkButtonListener("立即登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stores the number and the default password through UserData
                                // before closing this screen.
                                UserData.saveUserInfo(username, password);
                                finish();
                            }
                        })
                        .setCancelButtonTip("取消")
                        .show();
            }
        }

        @Override
        public void onError(int code, String message) {
            String username = finder.mobileView.getText().toString();
            getCheckCode(username);
        }
    };

    private ActionListener<Long> getCheckCodeListener = new ActionListener<Long>() {
        @Override
        public void onSuccess(Long data) {
            hideWaiting();
            // data is a wait in seconds. 0 means the code was sent, and for example 45 tells the
            // user to retry in 45 seconds.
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

    private ActionListener<String> registerListener = new ActionListener<String>() {
        @Override
        public void onSuccess(String data) {
            hideWaiting();
            String username = finder.mobileView.getText().toString();
            String password = finder.passwordView.getText().toString();
            UserData.saveUserInfo(username, password);
            TipDialog.create(RegisterActivity.this).setTitle("注册成功")
                    .setContent("您的登陆用户名是：" + username + "\n大约30秒后可以使用该账号登录，如果长时间不能登陆，请联系总部客服：\n010-55501234，010-55501235")
                    .setContentGravity(Gravity.LEFT)
                    .setOkButtonListener("返回登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .show();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(RegisterActivity.this).setTitle("注册失败")
                    .setContent(message)
                    .show();
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();
        finder.titleView.setText("注册新用户");
        finder.mobileView.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String mobile = finder.mobileView.getText().toString();
        // The button is enabled only at exactly 11 characters, so both shorter and longer input
        // disable it.
        finder.getCheckCodeButton.setEnabled(mobile.length() == 11);

        // Numbers shorter than six characters are copied whole, so "123" stays "123" and
        // 12345678901 becomes 678901. Every edit to the number overwrites whatever is in the
        // password field.
        String password = mobile.length() < 6 ? mobile : mobile.substring(mobile.length() - 6);
        finder.passwordView.setText(password);
    }

    /**
     * Click handler for the code button. It shows the waiting indicator, which is hidden either by
     * getCheckCodeListener or by the already-registered branch of checkMobileListener. The private
     * String overload below is the second step, which requests the SMS.
     */
    public void getCheckCode(View view) {
        String mobile = finder.mobileView.getText().toString();
        showWaiting();
        userCore.checkMobile(mobile, checkMobileListener);
    }

    private void getCheckCode(String mobile) {
        systemCore.getCheckCode(mobile, getCheckCodeListener);
    }

    public void selectLocation(View view) {
        goForResult(SelectLocationActivity.class, 20);
    }

    public void register(View view) {
        boolean valid = true;
        // Each && skips the later checks once one field is empty, so checking stops at the first
        // empty field.
        valid = valid && !checkEmpty(finder.mobileView, "请输入手机号码");
        valid = valid && !checkEmpty(finder.checkCodeView, "请输入验证码");
        valid = valid && !checkEmpty(finder.passwordView, "请输入密码");
        valid = valid && !checkEmpty(finder.locationView, "请选择注册城市");
        if (!valid) return;

        String mobile = finder.mobileView.getText().toString();
        String password = finder.passwordView.getText().toString();
        String checkCode = finder.checkCodeView.getText().toString();
        // The code is verified by systemCore.checkCode against the current mobile text before any
        // network call, and a mismatch returns focus to the code field.
        valid = systemCore.checkCode(mobile, checkCode);
        if (!valid) {
            toast("验证码错误，请重新输入或获取");
            finder.checkCodeView.requestFocus();
            return;
        }

        showWaiting();
        userCore.register(mobile, password, location, registerListener);
    }

    public void readAgreement(View view) {
        WebActivity.openWithUrl(this, "阅读注册协议", "file:///android_asset/Agreement.html");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored. Request code 20 matches the one passed by
        // selectLocation.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 20:
                LocationItem locationItem = SelectLocationActivity.parseLocationItem(data);
                location = locationItem.id;
                // A county id is replaced by its parent's, so the stored id and the displayed name
                // both refer to the parent location.
                if (MpcHelper.isCounty(location))
                    location = MpcHelper.getParentLoc(location);
                String locationName = MpcHelper.locIdToName(location);
                finder.locationView.setText(locationName);
                break;
        }
    }
}
