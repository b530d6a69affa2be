/*
 * Drives the login screen: LoginActivity reads its widgets through the inherited finder field,
 * typed as LoginViewFinder. The fields are prefilled from legacy "login" preferences at creation
 * and from UserData on every resume, and a text watcher enables the login button only while both
 * fields hold text. login() sets the isLogin flag, gathers cell and stored location data, and
 * passes the credentials to userCore with loginListener. On success the listener starts the
 * new-order check and opens ConsignorActivity; on failure it clears the flag and turns known error
 * codes into dialogs offering agent calls or a password reset. The remaining public View-taking
 * methods open registration, help, SMS self-authorization, agent calls and a server override shown
 * in tipView.
 */
package com.cyderia.ydt.common.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import com.cyderia.core.SystemCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.local.preferences.UserData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.mpc.CellLocationInfo;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.server.AppServer;
import com.cyderia.ydt.common.window.InputTextWindow;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.cyderia.ydt.consignor.ConsignorActivity;
import com.soltevio.view.finder.AutoFind;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing TextWatcher lets this one instance listen to both input fields; the LoginViewFinder
 * type argument types the inherited finder field used throughout.
 */
@AutoFind
public class LoginActivity extends MpcActivity<LoginViewFinder> implements TextWatcher {
    @Auto
    public SystemCore systemCore;
    /**
     * Not assigned in this class; userCore must be non-null by the time login() runs, since it is
     * dereferenced there.
     */
    @Auto
    public UserCore userCore;
    /**
     * Blocks overlapping login requests: it is set only after both fields pass their checks and is
     * cleared only in onError, because on success the activity finishes.
     */
    private boolean isLogin;

    /**
     * The views in this layout must carry the id names that LoginViewFinder looks up by string.
     */
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // finder is never assigned here, so it must be populated by the time super.onCreate
        // returns, before the lines below touch its views.
        super.onCreate(savedInstanceState);
        finder.logoIcon.setImageResource(R.mipmap.icon_app);
        finder.titleView.setText("一拼通1.0.78");
        // One watcher on both fields means afterTextChanged re-evaluates the button after an edit
        // to either one.
        finder.usernameView.addTextChangedListener(this);
        finder.passwordView.addTextChangedListener(this);
        // Shows the stored server value raw, without the "IP : " prefix that setServerIP adds when
        // the value changes.
        finder.tipView.setText(LastData.getServer());
        // Legacy values are applied first; onResume runs after onCreate and replaces them whenever
        // UserData holds credentials.
        supportOld();
        // The privacy dialog appears only until agreement has been saved.
        showPrivacyTip();
    }

    /**
     * 兼容老版本的数据
     */
    private void supportOld() {
        // Mode 0 is private mode; each key fills its field only when its stored value is
        // non-empty, so a missing or blank value leaves the field as the layout defines it.
        SharedPreferences sharedPreferences = getSharedPreferences("login", 0);
        String username = sharedPreferences.getString("user", "");
        if (!TextUtils.isEmpty(username)) {
            finder.usernameView.setText(username);
        }
        String password = sharedPreferences.getString("pwd", "");
        if (!TextUtils.isEmpty(password)) {
            finder.passwordView.setText(password);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on each return to this screen, so credentials saved by a
        // previous login() override the legacy ones; the button state is set directly for the
        // restored text.
        if (UserData.hasUserInfo()) {
            finder.usernameView.setText(UserData.getUsername());
            finder.passwordView.setText(UserData.getPassword());
            finder.loginButton.setEnabled(finder.usernameView.length() > 0 && finder.passwordView.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: username "a" and an empty password give false, so the button stays disabled
        // until a character is typed in the password field.
        finder.loginButton.setEnabled(finder.usernameView.length() > 0 && finder.passwordView.length() > 0);
    }

    public void resetPassword(View view) {
        go(ResetPasswordActivity.class);
    }

    public void login(View view) {
        // A second tap while a request is still pending does nothing.
        if (isLogin) {
            return;
        }
        String username = finder.usernameView.getText().toString();
        // A true result from checkEmpty ends the attempt before isLogin is set, so a later tap can
        // still proceed.
        if (checkEmpty(finder.usernameView, "请输入用户名")) {
            return;
        }
        String password = finder.passwordView.getText().toString();
        if (checkEmpty(finder.passwordView, "请输入密码")) {
            return;
        }
        isLogin = true;

        // The current cell info and the last stored location message are both sent with the
        // request.
        CellLocationInfo locationInfo = CellLocationInfo.get(this);
        LocationMessage locationMessage = LastData.getLocationMessage();
        // The waiting indicator is hidden in both branches of loginListener.
        showWaiting();
        userCore.login(username, password, locationMessage, locationInfo, loginListener);
        // Credentials are saved as soon as the request is sent, before its outcome is known, so
        // onResume restores them even after a failed attempt.
        UserData.saveUserInfo(username, password);
        // Tags crash reports with the username being logged in.
        CrashReport.setUserId(username);
    }

    public void register(View view) {
        go(RegisterActivity.class);
    }

    public void contactService(View view) {
        User user = UserManager.getUser();
        // With no user or no agent phone, a fixed service number is dialled; otherwise the agent
        // phones are listed under the agent site's name and the chosen one is dialled.
        if (user == null || user.agenttel == null) {
            Utils.callMobile(this, "000-00000000");
        } else {
            String siteName = MpcHelper.siteIdToName(user.agentsite);
            String[] mobiles = MobileUtil.filterMobiles(user.getAgentTel());
            List<String> mobileList = new ArrayList<>();
            // The filtered phone array is copied into a List because ListOptionWindow takes a
            // List.
            for (String mobile : mobiles) {
                mobileList.add(mobile);
            }
            ListOptionWindow optionWindow = new ListOptionWindow(this, siteName + "代理", mobileList);
            optionWindow.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
                @Override
                public void onListOptionItemSelected(int position, String option) {
                    Utils.callMobile(LoginActivity.this, option);
                }
            });
            optionWindow.showBottom(findViewById(android.R.id.content));
        }
    }

    public void goHelp(View view) {
        WebActivity.openWithUrl(this, "使用帮助", "http://help.example/cargohelp.aspx");
    }

    /**
     * 自助授权
     */
    public void goAuthorize(View view) {
        TipDialog.create(this).setTitle("自助授权")
                .setContent(Html.fromHtml("编辑短信<font color='#ff4500'>qcid#用户名</font>发送到00000000000，是否发送短信？\n\n提示：授权需要几分钟时间，请耐心等待"))
                .setOkButtonListener("自助授权", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The SMS body is "qcid#" followed by the current username, so "abc" gives
                        // "qcid#abc" and an empty field leaves just "qcid#".
                        String smsBody = "qcid#";
                        String username = finder.usernameView.getText().toString();
                        if (username != null) {
                            smsBody += username;
                        }
                        Utils.turnToSendSms(LoginActivity.this, "00000000000", smsBody);
                    }
                })
                .setCancelButtonTip("取消").show();
    }

    public void setServerIP(View view) {
        List<String> serverList = new ArrayList<>();
        // Offers this single preset option alongside free text entry.
        serverList.add("清空");
        InputTextWindow inputTextWindow = new InputTextWindow(this, "请输入应急IP", serverList);
        inputTextWindow.setText(LastData.getServer());
        inputTextWindow.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        inputTextWindow.setOnEditedTextListener(new InputTextWindow.OnEditedTextListener() {
            @Override
            public void onEditedText(String text) {
                String ip = text;
                LastData.saveServer(ip);
                if (ip.length() > 0) {
                    ip = "IP : " + ip;
                }
                finder.tipView.setText(ip);
            }
        });
        inputTextWindow.showBottom(findViewById(android.R.id.content));
    }

    private void showPrivacyTip() {
        // Agreeing saves the agreement so the dialog stops appearing; the exit button finishes the
        // activity without saving, so the dialog returns on the next launch.
        if (!LastData.isAgreement()) {
            String privacy = "本软件尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本软件会按照本隐私权政策的规定使用和披露您的个人信息。但本软件将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本软件不会将这些信息对外披露或向第三方提供。本软件会不时更新本隐私权政策。您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。\n" +
                    "1.适用范围\n" +
                    "a)在您使用本软件网络服务，本软件自动接收并记录的您的手机上的信息，包括但不限于您的健康数据、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；\n" +
                    "2.信息的使用\n" +
                    "a)在获得您的数据之后，本软件会将其上传至服务器，以生成您的排行榜数据，以便您能够更好地使用服务。\n" +
                    "3.信息披露\n" +
                    "a)本软件不会将您的信息披露给不受信任的第三方。\n" +
                    "b)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n" +
                    "c)如您出现违反中国有关法律、法规或者相关规则的情况，需要向第三方披露；\n" +
                    "4.信息存储和交换\n" +
                    "本软件收集的有关您的信息和资料将保存在本软件及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本软件收集信息和资料所在地的境外并在境外被访问、存储和展示。\n" +
                    "5.信息安全\n" +
                    "a)在使用本软件网络服务进行网上交易时，您不可避免的要向交易对方或潜在的交易对方披露自己的个人信息，如联络方式或者邮政地址。请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，请您立即联络本软件客服，以便本软件采取相应措施。\n";

            TipDialog.create(this).setTitle("用户隐私政策协议")
                    .setScrollContent(privacy)
                    .setContentGravity(Gravity.LEFT)
                    .setOkButtonListener("同意协议并使用", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LastData.saveAgreement();
                        }
                    })
                    .setCancelButtonListener("退出APP", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * As a field initializer it exists from construction, before any login() call passes it to
     * userCore.
     */
    private ActionListener<Void> loginListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();
            // Starts the new-order check, then opens the consignor screen and finishes this one so
            // it leaves the back stack.
            AppServer.startCheckNewOrder(LoginActivity.this);
            go(ConsignorActivity.class);
            finish();
        }

        @Override
        public void onError(int code, String message) {
            // Clearing the flag first allows another attempt, whichever error arrived.
            isLogin = false;
            hideWaiting();
            if (code == -24) { // 本地账号在别的设备上登录
                // For this code the server message carries the agent phone numbers; they are
                // listed only after the user taps the contact button.
                String[] mobiles = MobileUtil.filterMobiles(message); // 代理电话
                final List<String> mobileList = new ArrayList<>();
                for (String mobile : mobiles) {
                    mobileList.add(mobile);
                }

                TipDialog.create(LoginActivity.this).setTitle("登录失败")
                        .setContent("您注册的账号已在另一台设备登录，请联系代理授权使用")
                        .setOkButtonListener("立即联系", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ListOptionWindow window = new ListOptionWindow(LoginActivity.this, "代理电话", mobileList);
                                window.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
                                    @Override
                                    public void onListOptionItemSelected(int position, String option) {
                                        Utils.callMobile(LoginActivity.this, option);
                                    }
                                });
                                window.showBottom(findViewById(android.R.id.content));
                            }
                        }).setCancelButtonTip("取消").show();

            } else if (code == -23) { // 密码错误


                // This dialog only offers navigation to the reset screen; the fields keep the
                // rejected password.
                TipDialog.create(LoginActivity.this).setTitle("登录失败")
                        .setContent("密码错误，是否需要重置密码？")
                        .setOkButtonListener("立即重置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                go(ResetPasswordActivity.class);
                            }
                        }).setCancelButtonTip("取消").show();

            } else if (code == 13) {
                // Same flow as code -24, with the message parsed for agent phones, but the prompt
                // asks the user to have the agent open the service.
                String[] mobiles = MobileUtil.filterMobiles(message); // 代理电话
                final List<String> mobileList = new ArrayList<>();
                for (String mobile : mobiles) {
                    mobileList.add(mobile);
                }
                TipDialog.create(LoginActivity.this).setTitle("登录失败")
                        .setContent("您注册的账号需要代理开通服务，是否联系代理开通？")
                        .setOkButtonListener("立即联系", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ListOptionWindow window = new ListOptionWindow(LoginActivity.this, "代理电话", mobileList);
                                window.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
                                    @Override
                                    public void onListOptionItemSelected(int position, String option) {
                                        Utils.callMobile(LoginActivity.this, option);
                                    }
                                });
                                window.showBottom(findViewById(android.R.id.content));
                            }
                        }).setCancelButtonTip("取消").show();
            } else {
                // Any other code shows the server message unchanged, in a dialog with no extra
                // actions.
                TipDialog.create(LoginActivity.this).setTitle("登录失败").setContent(message).show();
            }
        }
    };

}
