/*
 * Downloads a file from a URL into the app's download folder while a popup shows progress, then
 * passes the saved path to Utils.install. show starts one DownloadTask and displays the window,
 * and the task reports byte counts to the popup on the UI thread. Dismissing by any route, the
 * operation button included, sets the task's cancel flag, and a toast appears unless the download
 * had finished.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.cyderia.lib.util.FileUtils;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.ToastView;
import com.soltevio.view.finder.AutoFind;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

@AutoFind
public class DownloadWindow extends BasePopupWindow<DownloadViewFinder> implements View.OnClickListener {

    private String url;

    @Override
    protected int getWindowLayout() {
        return R.layout.window_download;
    }

    public DownloadWindow(final Context context, String url) {
        super(context);
        this.url = url;
        setAnimationStyle(R.style.DownloadWindowAnimStyle);
        // A successful run dismisses from onPostExecute after isFinish is set, so it ends without
        // the cancelled toast.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                downloadTask.cancel();
                if (!downloadTask.isFinish()) {
                    ToastView.show(context, "更新已取消");
                }
            }
        });
        finder.operationButton.setOnClickListener(this);
        downloadTask = new DownloadTask();
    }

    /**
     * An AsyncTask can be executed only once, so show can be called at most once per window
     * instance.
     */
    public void show(View parent) {
        downloadTask.execute(url);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }


    private DownloadTask downloadTask;

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Set on the UI thread and checked between chunks in doInBackground, so cancelling takes
         * effect at the next read.
         */
        private boolean isCancel;
        private boolean isFinish;

        @Override
        protected void onPreExecute() {
            finder.progressView.setProgress(0);
            finder.tipView.setText("正在连接");
        }

        @Override
        protected String doInBackground(String... param) {
            if (param.length == 0) {
                return null;
            }
            String urlPath = param[0];
            // The timestamped name gives each download its own file in the download directory.
            String path = FileUtils.getDownloadFilePath(context) + System.currentTimeMillis() + ".apk";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlPath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                // Any status other than 200 ends the task with null, which onPostExecute shows as
                // a failure.
                if (conn.getResponseCode() == 200) {
                    int count = conn.getContentLength();
                    int current = 0;
                    is = conn.getInputStream();
                    os = new FileOutputStream(file);
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = is.read(b)) > 0) {
                        // A cancelled download stops here; the finally block then closes the
                        // streams and deletes the partial file.
                        if (isCancel) {
                            return null;
                        }
                        os.write(b, 0, len);
                        current += len;
                        publishProgress(current, count);
                    }
                    os.flush();
                    isFinish = true;
                    return path;
                } else {
                    return null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (ProtocolException e) {
                // Protocol and I/O errors fall through to the null return after cleanup.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeSilence(is);
                FileUtils.closeSilence(os);
                if (conn != null) {
                    conn.disconnect();
                }
                if (isCancel) {
                    file.delete();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values.length == 2) {
                int current = values[0];
                int count = values[1];
                finder.tipView.setText(formatSize(current) + " / " + formatSize(count));
                // Multiplying as long avoids int overflow, since 30,000,000 bytes times 100
                // exceeds the int range; 5,242,880 of 20,971,520 bytes gives 25.
                int progress = (int) (current * 100L / count);
                finder.progressView.setProgress(progress);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A cancelled run ends silently, since the popup has already been dismissed.
            if (result != null) {
                Utils.install(context, "gxt.cargo", result);
                dismiss();
            } else if (!isCancel) {
                finder.tipView.setText("下载失败");
            }
        }

        public void cancel() {
            isCancel = true;
        }

        public boolean isFinish() {
            return isFinish;
        }

        /**
         * Integer division truncates: 1,500,000 bytes becomes 1464 and then 1, shown as 1M, and
         * anything under 1024 bytes, zero included, shows as 1K.
         */
        private String formatSize(int length) {
            if (length < 1024) {
                return "1K";
            }
            length = length / 1024;
            if (length < 1024) {
                return length + "K";
            }
            length = length / 1024;
            return length + "M";
        }

    }

}
