/*
 * Login screen that restores the server, user and, optionally, password from the "login"
 * preferences. A login press sets up FmpClient with the server, calls CurrentLocation and runs
 * FmpcUserLogin in LoginTask off the UI thread. On success it saves the fields, opens MainActivity
 * and finishes; an outdated-client error offers an upgrade, and other errors show a message. Each
 * resume runs UpCheckTask, which reads a version file from the download server and shows release
 * notes if it names a newer version. UpAppTask downloads the newer package to external storage,
 * launches the installer and finishes.
 */
package com.cyderia.ydt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderia.cargo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class LoginActivity extends CustomActivity
{
    private EditText edtServer;
    private EditText edtUser;
    private EditText edtPwd;
    private CheckBox chkSavePwd;
    private TextView tvVerInfo;

    //--------------------------------------------------------------------
    // 覆盖Activity方法
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // 取页面控件
        edtServer = (EditText)findViewById(R.id.edtServer);
        edtUser = (EditText)findViewById(R.id.edtUser);
        edtPwd = (EditText)findViewById(R.id.edtPwd);
        chkSavePwd = (CheckBox)findViewById(R.id.chkSavePwd);
        tvVerInfo = (TextView)findViewById(R.id.tvVerInfo);
        // 取login参数文件中的相关数据项填入页面
        SharedPreferences cfg = getSharedPreferences("login", MODE_PRIVATE);
        edtServer.setText(cfg.getString("server", ""));
        edtUser.setText(cfg.getString("user", ""));
        boolean savepwd = cfg.getBoolean("savepwd", false);
        // The password is put back only when savepwd was stored as true.
        if (savepwd) edtPwd.setText(cfg.getString("pwd", ""));
        chkSavePwd.setChecked(savepwd);
        // UpCheckTask replaces this label when it finds a newer version.
        tvVerInfo.setText(getString(R.string.app_name)+getString(R.string.ver)+getString(R.string.about_text));

        // 设置按钮事件
        ((Button)findViewById(R.id.btnLogin)).setOnClickListener(new LoginClick());
        ((Button)findViewById(R.id.btnUpdate)).setOnClickListener(new UpAppClick());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        (new UpCheckTask()).execute();
    }


    //---------------------------------------------------------------------
    private class LoginClick implements View.OnClickListener
    {
        public void onClick(View v)
        {
            if (NetAvailable())
            {
                String usr = edtUser.getText().toString().trim();
                String pwd = edtPwd.getText().toString();
                // The user name is trimmed but the password is not, so spaces count; if either is
                // empty nothing happens and no message is shown.
                if (usr.length() > 0 && pwd.length() > 0)
                {
                    String svr = edtServer.getText().toString().trim();
                    // These run on the UI thread before the task starts, so FmpcUserLogin in
                    // doInBackground runs after the server is set.
                    FmpClient.FmpcInit(LoginActivity.this);
                    FmpClient.FmpcSetSvr(svr);
                    // 登录前先确定所在地点并准备好
                    CurrentLocation();
                    new LoginTask().execute(usr, pwd);
                }
            }
            else
                MsgHint(getString(R.string.nonet));
        }
    }

    //---------------------------------------------------------------------
    // 登录的异步线程任务
    private class LoginTask extends AsyncTask<String, Integer, Integer>
    {
        private ProgressDialog dlgWait;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The indeterminate progress dialog is dismissed in onPostExecute on every result.
            dlgWait = ProgressDialog.show(LoginActivity.this, getString(R.string.l_login_wait_title),
                    getString(R.string.l_login_wait), true);
        }

        @Override
        protected Integer doInBackground(String... params) { return FmpClient.FmpcUserLogin(params[0], params[1]); }

        protected void onPostExecute(Integer result)
        {
            dlgWait.dismiss();
            dlgWait = null;
            if (result.intValue() == 0)
            {
                // 登录成功后保存输入参数并转到主功能页面
                SharedPreferences cfg = getSharedPreferences("login", MODE_PRIVATE);
                SharedPreferences.Editor edi = cfg.edit();
                edi.putString("server", edtServer.getText().toString());
                edi.putString("user", edtUser.getText().toString());
                // The pwd key is written in every case; only the savepwd flag decides whether
                // onCreate puts it back in the field.
                edi.putString("pwd", edtPwd.getText().toString());
                edi.putBoolean("savepwd", chkSavePwd.isChecked());
                edi.commit();
                edtServer = null;
                edtUser = null;
                edtPwd = null;
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses MainActivity instead of creating another
                // instance if it is already on top of the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();   // 本页面只一次，登录成功后即不再可见
            }
            else
            {
                // A non-zero result marks the client as outdated; the dialog's positive button
                // uses UpAppClick as a DialogInterface listener and starts the upgrade.
                if (FmpClient.ErrIsOutdated(result) != 0)
                    new AlertDialog.Builder(LoginActivity.this)
                            .setIcon(R.drawable.ic_launcher)
                            .setTitle(R.string.l_up_timeout_title)
                            .setMessage(R.string.l_up_timeout)
                            .setPositiveButton(R.string.ok, new UpAppClick())
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                else
                {
                    String em = FmpClient.ErrMsg(result);
                    // When an agent site is reported, a line is added with the site name, the
                    // service label and the agent's phone number.
                    if (FmpClient.FmpcAgentSite() != 0)
                        em += '\n'+ FmpClient.MsgSiteIdToName(FmpClient.FmpcAgentSite())+
                                getString(R.string.l_login_service)+FmpClient.FmpcAgentTel();
                    MsgDlg(getString(R.string.l_login_err_title), em);
                }
            }
            super.onPostExecute(result);
        }
    }

    //---------------------------------------------------------------------
    // 升级按钮事件
    private class UpAppClick implements View.OnClickListener, DialogInterface.OnClickListener
    {
        /**
         * Shared by the button handler and the dialog handler, so both upgrade paths check the
         * network the same way.
         */
        private void execute()
        {
            if (NetAvailable())
                (new UpAppTask()).execute();
            else
                MsgHint(getString(R.string.nonet));
        }

        // 直接按钮事件用于手动升级
        public void onClick(View v) { execute(); }

        // alertDialog的点击事件用于超期提示后接受升级
        public void onClick(DialogInterface dialog, int which) { execute(); }
    }

    //---------------------------------------------------------------------
    // 升级的异步任务线程，启动安装后finish()退出
    private class UpAppTask extends AsyncTask<Integer, Integer, String>
    {
        private ProgressDialog dlgWait;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dlgWait = ProgressDialog.show(LoginActivity.this, getString(R.string.l_up_wait_title),
                    getString(R.string.l_up_wait), true);
        }

        @Override
        protected String  doInBackground(Integer... params)
        {
            String ret;
            // The download only runs with external storage mounted; otherwise the l_up_err_no_sd
            // message is returned.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if(sdCardExist)
            {
                try
                {
                    HttpGet hReq = new HttpGet("http://downloads.example/cargosoft/ADCargo.txt");
                    HttpResponse hResp = new DefaultHttpClient().execute(hReq);
                    if (hResp.getStatusLine().getStatusCode() == 200)
                    {
                        String vs = EntityUtils.toString(hResp.getEntity(), "gbk");  // 服务器上是GBK文件
                        if (vs.startsWith("VER"))
                        {
                            // For a file starting "VER1203" the new version is "1203", compared as
                            // a string with R.string.ver: "1203".compareTo("1150") > 0 starts the
                            // download. With four digits on both sides string order matches
                            // numeric order. A file shorter than seven characters makes substring
                            // throw, and the catch below returns that error text.
                            String nv = vs.substring(3,7);  // 前3个字符是VER标识，后4个字符是新版本号
                            String ov = getString(R.string.ver);
                            if (nv.compareTo(ov) > 0)
                            {
                                // The package file name carries the new version, e.g. "1203" gives
                                // ADCargo1203.apk.
                                URL url = new URL("http://downloads.example/cargosoft/ADCargo"+nv+".apk");
                                URLConnection cnt = url.openConnection();
                                cnt.connect();
                                InputStream ws = cnt.getInputStream();
                                if (ws != null)
                                {
                                    File sd = Environment.getExternalStorageDirectory();
                                    File f = new File(sd, getString(R.string.l_up_save_name)+".apk");
                                    try
                                    {
                                        FileOutputStream fs = new FileOutputStream(f);
                                        try
                                        {
                                            int r;
                                            byte[] buf = new byte[512];
                                            // Copies in 512-byte chunks until read returns -1 at
                                            // end of stream; the inner finally closes the file and
                                            // the outer one closes the input stream, even if a
                                            // write fails.
                                            for (r = ws.read(buf); r > 0; r = ws.read(buf))
                                                fs.write(buf, 0, r);
                                        }
                                        finally
                                        {
                                            fs.close();
                                        }
                                    }
                                    finally
                                    {
                                        ws.close();
                                    }
                                    // 安装该文件
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Hands the saved file to the system package installer through
                                    // an ACTION_VIEW intent with the package-archive MIME type.
                                    intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                                    startActivity(intent);
                                    // null tells onPostExecute the download succeeded, so it
                                    // finishes the activity.
                                    ret = null;
                                }
                                else
                                    throw new RuntimeException(getString(R.string.l_up_err_net));
                            }
                            else
                                ret = getString(R.string.l_up_err_no_new);
                        }
                        else
                            ret = getString(R.string.l_up_err_verfile);
                    }
                    else
                        ret = getString(R.string.l_up_err_url);
                }
                catch (Exception e)
                {
                    // Any failure becomes the returned error text, using toString when the
                    // exception has no message.
                    ret = e.getMessage() != null ? e.getMessage() : e.toString();
                }
            }
            else
                ret = getString(R.string.l_up_err_no_sd);
            return ret;
        }

        @Override
        protected void onPostExecute(String result)
        {
            dlgWait.dismiss();
            dlgWait = null;
            if (result == null)
                finish();   // 成功下载则退出原Activity
            else
                MsgDlg(getString(R.string.l_up_err_title), result);
            super.onPostExecute(result);
        }
    }

    //---------------------------------------------------------------------
    // 更新检查，进入页面执行，发现新版本则更新版本信息标签，否则什么也不做
    private class UpCheckTask extends AsyncTask<Integer, Integer, String>
    {
        @Override
        protected String doInBackground(Integer... params)
        {
            // Every failure path yields null, so a failed check leaves the version label
            // unchanged.
            String ret;
            try
            {
                HttpGet hReq = new HttpGet("http://downloads.example/cargosoft/ADCargo.txt");
                HttpResponse hResp = new DefaultHttpClient().execute(hReq);
                if (hResp.getStatusLine().getStatusCode() == 200)
                {
                    String vs = EntityUtils.toString(hResp.getEntity(), "gbk");  // 服务器上是GBK文件
                    if (vs.startsWith("VER"))
                    {
                        String nv = vs.substring(3, 7);  // 前3个字符是VER标识，后4个字符是新版本号
                        String ov = getString(R.string.ver);
                        if (nv.compareTo(ov) > 0)
                            ret = getString(R.string.l_curver)+ov+
                                    getString(R.string.l_newver)+nv+
                                    getString(R.string.l_whatnew)+
                                    vs.replace("\r\n", "\n").substring(7); // 因为TXT文件用/r/n做换行，所以替换为/n
                        else
                            ret = null;
                    }
                    else
                        ret = null;
                }
                else
                    ret = null;
            }
            catch (Exception e)
            {
                ret = null;
            }

            // 从网络取得新版本号等升级信息，如果比R.string.ver新代表需要更新
            return ret ;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // null keeps the text set in onCreate.
            if (result != null) tvVerInfo.setText(result);
            super.onPostExecute(result);
        }
    }
}
