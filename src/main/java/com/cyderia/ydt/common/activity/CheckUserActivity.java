/*
 * Looks up a phone number with userCore.checkUser and shows the outcome in resultView, which is
 * made visible only after a success. A null result means the number is not registered and is shown
 * as a red warning. Any other string is shown as it is, in green. Errors show the server's message
 * in a dialog.
 */
package com.cyderia.ydt.common.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class CheckUserActivity extends BaseActivity<CheckUserViewFinder> {

    @Auto
    public UserCore userCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_check_user;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWhiteStatusBar();
        finder.titleView.setText("防骗技巧");
    }

    public void checkUser(View view) {
        String phone = finder.phoneView.getText().toString();
        // The request is sent only when the field is non-empty.
        if (checkEmpty(finder.phoneView, "请输入手机号码")) {
            return;
        }

        showWaiting();
        userCore.checkUser(phone, checkUserListener);
    }

    private ActionListener<String> checkUserListener = new ActionListener<String>() {
        @Override
        public void onSuccess(String data) {
            hideWaiting();
            // A null result means the number was not found; any non-null string is shown as the
            // result text.
            if (data == null) {
                finder.resultView.setText("检测结果 :\n该手机号码没有在一点通注册，请谨慎交易");
                finder.resultView.setTextColor(Color.parseColor("#ff4500"));
            } else {
                finder.resultView.setText("检测结果 :\n" + data);
                finder.resultView.setTextColor(Color.parseColor("#45c01a"));
            }
            // resultView is shown only here, so an error leaves it as it was.
            finder.resultView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(CheckUserActivity.this).setTitle("检测失败").setContent(message).show();
        }
    };
}
