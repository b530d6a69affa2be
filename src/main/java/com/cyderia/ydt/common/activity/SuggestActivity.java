/*
 * Collects a feedback title and body, shows how many of 200 characters are left as the body is
 * edited, and sends both with the signed-in user's name and phone numbers through the injected
 * user core. submit checks the title and then the body, and shows a waiting state before the
 * request. The shared listener clears that state and reports the outcome in a dialog.
 */
package com.cyderia.ydt.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.User;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class SuggestActivity extends BaseActivity<SuggestViewFinder> implements TextWatcher {

    @Auto
    public UserCore userCore;

    /**
     * Both callbacks clear the waiting state shown in submit before opening the result dialog. On
     * failure the dialog shows the message from the core.
     */
    private ActionListener<Void> submitSuggestListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();
            TipDialog.create(SuggestActivity.this)
                    .setTitle("反馈成功")
                    .setContent("感谢您提供宝贵的意见，我们会尽快与您联系！")
                    .show();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(SuggestActivity.this)
                    .setTitle("反馈失败")
                    .setContent(message)
                    .show();
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWhiteStatusBar();
        finder.titleView.setText("意见反馈");
        // This activity is its own watcher, so afterTextChanged refreshes the remaining count
        // after every edit of the body.
        finder.contentView.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The remaining count is 200 minus the current body length. For example, 150 typed
        // characters show 50.
        finder.remainView.setText(String.valueOf(200 - finder.contentView.length()));
    }

    public void submit(View view) {
        String title = finder.subtitleView.getText().toString();
        // The body runs only when checkEmpty reports false for the title, and the content gets the
        // same check next. The title is validated first, so its prompt wins when both are empty.
        if (!checkEmpty(finder.subtitleView, "请输入标题")) {
            String content = finder.contentView.getText().toString();
            if (!checkEmpty(finder.contentView, "请输入内容")) {
                User user = UserManager.getUser();
                String name = user.username;
                // Mobile and landline are joined with no separator, and each is added only when
                // non-null and non-empty. Mobile "A" and tel "B" give "AB", and a user with
                // neither sends an empty string.
                StringBuilder mobileBuilder = new StringBuilder();
                if (user.mobile != null && user.mobile.length() > 0) {
                    mobileBuilder.append(user.mobile);
                }
                if (user.tel != null && user.tel.length() > 0) {
                    mobileBuilder.append(user.tel);
                }
                String mobile = mobileBuilder.toString();
                String client = "56888一拼通Android端1.0.78";
                // The listener hides this waiting state on both success and error.
                showWaiting();
                userCore.submitSuggest(title, content, mobile, client, name, submitSuggestListener);
            }
        }
    }
}
