/*
 * Start-up screen that asks for storage, location, phone state and call permissions, then prepares
 * local state and connects before trying an automatic login. Once all permissions pass, the MPC
 * connection is started, records and stored money data are cleared, and the local server is
 * launched; a finished connection leads to tryLogin. Stored credentials trigger a single login
 * attempt guarded by isLogin and raced against a 30-second timeout on the handler; success opens
 * the main consignor screen, while an error, timeout, missing credentials or a failed connection
 * all open the login screen, and every path closes this one.
 */
package com.cyderia.ydt.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.RecordCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.local.preferences.MoneyData;
import com.cyderia.data.local.preferences.UserData;
import com.cyderia.mpc.CellLocationInfo;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.helper.PermissionHelper;
import com.cyderia.ydt.common.helper.SettingHelper;
import com.cyderia.ydt.common.server.AppServer;
import com.cyderia.ydt.consignor.ConsignorActivity;
import com.soltevio.view.finder.AutoFind;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 欢迎界面
 */
@AutoFind
public class WelcomeActivity extends MpcActivity<WelcomeViewFinder> implements PermissionHelper.OnPermissionCallback {

    /**
     * Login timeout in milliseconds: 30 × 1000 = 30000, i.e. 30 seconds.
     */
    private static final long WAIT_TIME = 30 * 1000;

    // 申请所需权限
    private String[] PERMISSIONS = new String[] {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CALL_PHONE
    };

    /**
     * Created in onCreate and used only to post and remove timeOutRunnable.
     */
    private Handler handler;
    /**
     * Set on the first login call and never cleared, so further serviceConnected callbacks cannot
     * start a second login or a second timeout.
     */
    private boolean isLogin;

    @Auto
    public RecordCore recordCore;
    @Auto
    public UserCore userCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the layout is inflated.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        setWhiteStatusBar();

        finder.backgroundView.setImageResource(R.drawable.welcome_consignor);
        finder.tipView.setText("正在初始化");

        // 创建 Handler 实例
        handler = new Handler();

        // 申请权限
        PermissionHelper.requestPermission(this, PERMISSIONS, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper inspects the grant results and calls back onPermissionAccept or
        // onPermissionRefuse on this activity.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionAccept(int requestCode, String... permissions) {

        // 连接 MPC
        connectMpc();

        // 清除记录
        recordCore.clearRecord();

        // 清除零钱数据
        MoneyData.clear();

        // 启动本地服务
        AppServer.start(this);
        AppServer.startCheckNewOrder(this);
    }

    @Override
    public void onPermissionRefuse(int requestCode, String... permission) {
        // The dialog's dismiss listener closes the screen whichever button was pressed, so
        // choosing settings also ends this start-up attempt.
        TipDialog.create(this)
                .setTitle("提示")
                .setContent("由于部分权限没有通过，一点通可能会无法正常运行，请先设置权限")
                .setOkButtonListener("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingHelper.goSetting(WelcomeActivity.this);
                    }
                })
                .setCancelButtonTip("取消")
                .setOnDismissListener(new TipDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(boolean isClickOk) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected boolean autoConnect() {
        // Keeps the base class from connecting on its own so the connection waits for permission
        // approval.
        return false;
    }

    @Override
    protected void serviceConnected() {
        tryLogin();
    }

    @Override
    protected void failToConnectMpc() {
        // Without a connection, automatic login is skipped and the user goes straight to the
        // manual login screen.
        go(LoginActivity.class);
        finish();
    }

    private void tryLogin() {

        finder.tipView.setText("准备登录");

        // 当前 SharedPreferences 里保存了用户信息
        if (UserData.hasUserInfo()) {
            // 自动登录
            login();
        } else {
            // 跳转登录页面，输入帐号密码
            go(LoginActivity.class);
            finish();
        }
    }

    // 登录
    private void login() {
        if (!isLogin) {
            isLogin = true;
            String username = UserData.getUsername();
            String password = UserData.getPassword();
            // The last saved location and the current cell location are sent with the credentials.
            LocationMessage locationMessage = LastData.getLocationMessage();
            CellLocationInfo locationInfo = CellLocationInfo.get(this);
            userCore.login(username, password, locationMessage, locationInfo, loginListener);
            finder.tipView.setText("正在登录");

            // Tags later crash reports with this username.
            CrashReport.setUserId(username);

            // 30秒后超时登录
            handler.postDelayed(timeOutRunnable, WAIT_TIME);
        }
    }

    // 登录回调
    private ActionListener<Void> loginListener = new ActionListener<Void>() {
        // Runs when the stored credentials log in; hides the waiting indicator, opens the main
        // screen and cancels the pending timeout before closing.
        @Override
        public void onSuccess(Void data) {
            // 取消等待
            hideWaiting();

            // 进入主界面
            go(ConsignorActivity.class);

            // 移除超时Runnable
            handler.removeCallbacks(timeOutRunnable);

            // 关闭当前页面
            finish();
        }

        // Any error code falls back to manual login, with the timeout cancelled first so it cannot
        // open a second login screen.
        @Override
        public void onError(int code, String message) {
            // 取消等待
            hideWaiting();

            // 进入登录页面
            go(LoginActivity.class);

            // 移除超时Runnable
            handler.removeCallbacks(timeOutRunnable);

            // 关闭当前页面
            finish();
        }
    };

    // 超时登录Runnable
    private Runnable timeOutRunnable = new Runnable() {
        // Runs only if WAIT_TIME passes with no login result, sending the user to the manual login
        // screen.
        @Override
        public void run() {
            // 进入登录页面
            go(LoginActivity.class);

            // 关闭当前页面
            finish();
        }
    };
}
