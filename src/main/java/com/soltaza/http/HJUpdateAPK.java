/*
 * Offers an app update through a dialog with three callbacks and, when the user picks the in-app
 * download, fetches the package on a background thread into the app's files folder. A recent
 * partial file is resumed with an HTTP Range request. The worker reports progress, completion or
 * failure as messages to a main-looper Handler, which moves the progress bar, hands the finished
 * file to the system installer, or reopens the update dialog to offer a retry. The listener hears
 * updateAPKFinish(false) when a non-forced update is declined or cancelled, or when the finished
 * file can't be installed. Launching the installer or the browser, and refusing a forced update,
 * each end the process with System.exit(0).
 */
package com.soltaza.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.wrapper.dialog.HJDialogManager;
import com.soltaza.wrapper.dialog.HJUpdateDialog;
import com.soltaza.wrapper.util.HJLog;
import com.soltaza.wrapper.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class HJUpdateAPK {
    /**
     * When true, declining or cancelling ends the process instead of notifying the listener.
     */
    private boolean isForceUpdate;
    /**
     * Where the package is downloaded from, and also the address opened externally by the third
     * dialog callback.
     */
    private String updateURL;
    private Context context;
    /**
     * Progress dialog of the current download; null before the first download and after installApk
     * clears it.
     */
    private ProgressDialog mDownloadDialog;
    /**
     * Worker of the latest download, kept so the cancel button can stop it.
     */
    private HJDownloadApkThread mHjDownloadApkThread;
    /**
     * Called with no null check, so it must be set whenever isForceUpdate is false.
     */
    private OnHJUpdateAPKListener updateAPKListener;

    public HJUpdateAPK(Context context, boolean isForceUpdate, String updateURL, OnHJUpdateAPKListener updateAPKListener) {
        this.context = context;
        this.isForceUpdate = isForceUpdate;
        this.updateURL = updateURL;
        this.updateAPKListener = updateAPKListener;
    }


    /**
     * Also used by showRedownload with a retry question as the title. The first callback declines,
     * the second downloads in-app, the third opens updateURL externally; which button shows each
     * is decided by HJUpdateDialog.
     */
    public void showUpdata(String dialogTitle) {
        HJDialogManager.showUpdateDialog(context, dialogTitle, new HJUpdateDialog.OnClickListener() {
            @Override
            public void onClick() {
                if(isForceUpdate) {
                    // A forced update gives no way to keep running without updating.
                    System.exit(0);
                } else {
                    updateAPKListener.updateAPKFinish(false);
                }
            }
        }, new HJUpdateDialog.OnClickListener() {
            @Override
            public void onClick() {
                showDownloadDialog();
            }
        }, new HJUpdateDialog.OnClickListener() {
            @Override
            public void onClick() {
                // Any app that handles ACTION_VIEW for this URL gets it, then the process ends
                // whether or not the update was forced.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateURL)));
                System.exit(0);
            }
        });
    }

    /**
     * The dialog is shown before the worker starts, so the first progress message finds it. Each
     * call creates a new dialog and a new worker, replacing both fields.
     */
    protected void showDownloadDialog() {
        mDownloadDialog = new ProgressDialog(context);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setTitle("正在下载更新包，请稍候");
        mDownloadDialog.setIcon(android.R.drawable.ic_dialog_info);
        mDownloadDialog.setIndeterminate(false);
        // Back key and outside taps don't close it; it goes away through its button, installApk or
        // showRedownload.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.setProgress(0);
        mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mHjDownloadApkThread != null) {
                    // stop only sets a flag. The worker sees it after its next write, and a
                    // stopped worker sends no further message from its copy loop.
                    mHjDownloadApkThread.stop();
                }
                if(isForceUpdate) {
                    System.exit(0);
                } else {
                    updateAPKListener.updateAPKFinish(false);
                }
            }
        });
        mDownloadDialog.show();
        // The Handler is bound to the main looper, so its callbacks touch the dialogs on the UI
        // thread although the worker posts from its own thread. Message codes other than these
        // three are ignored.
        mHjDownloadApkThread = new HJDownloadApkThread(updateURL, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HJApi.REFRESH_DOWNLOAD_PROGRESS:
                        refreshDownloadDialog(msg.getData());
                        break;
                    case HJApi.UPDATE_DOWNLOAD_FINISH:
                        installApk(msg.getData());
                        break;
                    case HJApi.UPDATE_DOWNLOAD_ERROR:
                        showRedownload();
                        break;
                }
            }
        });
        new Thread(mHjDownloadApkThread).start();
    }

    protected void showRedownload() {
        // Acts only while the progress dialog is showing. After a cancel the button has already
        // closed it, so a late error from the stopped worker reopens nothing.
        if (null != mDownloadDialog && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
            showUpdata("更新失败，请检查您的网络，是否重新下载？");
        }

    }

    protected void installApk(Bundle data) {
        if (null != mDownloadDialog && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
        // Cleared so later progress or error messages find no dialog and do nothing.
        mDownloadDialog = null;
        String partPath = data.getString("filePath");
        HJLog.d("installApk:" + partPath);
        // With no path or no file there is nothing to install: the listener hears false and the
        // process keeps running.
        if (TextUtils.isEmpty(partPath)) {
            updateAPKListener.updateAPKFinish(false);
        } else {
            File partFile = new File(partPath);
            if (!partFile.exists()) {
                updateAPKListener.updateAPKFinish(false);
            } else {
                // only the extension is replaced: the folder names may hold dots
                String apkPath = partPath.substring(0, partPath.lastIndexOf(".")) + ".apk";
                // For example, files/download/<md5>.apkpart becomes files/download/<md5>.apk in
                // the same folder.
                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                partFile.renameTo(apkFile);


                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = get24UriForFile(context, apkFile);
                    //Granting Temporary Permissions to a URI
                    if (null == apkUri) {
                        HJLog.e("7.0获取apkUri失败");
                        updateAPKListener.updateAPKFinish(false);
                        return;
                    }
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // Needed because context may not be an Activity, and starting an activity from
                    // any other context requires a new task.
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    context.startActivity(install);
                } else {
                    // the installer reads the file from the app's own folder, so it may read (not write) it
                    apkFile.setReadable(true, false);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
                    context.startActivity(install);
                }

                // Reached on both branches once the installer has been launched; the listener is
                // not called on this path.
                System.exit(0);
            }
        }
    }

    /**
     * Loads the support-library FileProvider by reflection, so the class only has to be present at
     * run time. It tries the authorities <package>.fileprovider, <package>.provider and
     * <package>.file.path.share in that order; for package com.example.app the first try is
     * com.example.app.fileprovider. Returns null if the class or its getUriForFile method is
     * missing, or if no authority resolves the file.
     */
    private Uri get24UriForFile(Context context, File file) {
        String[] strings = new String[]{"fileprovider", "provider", "file.path.share"};
        Uri uri = null;
        Class cls = null;
        try {
            cls = Class.forName("android.support.v4.content.FileProvider");
        } catch (Exception e) {
            HJLog.exception(e);
        }

        Method method = null;
        if (cls != null) {
            try {
                method = cls.getDeclaredMethod("getUriForFile", Context.class, String.class, File.class);
            } catch (Exception e) {
                HJLog.exception(e);
            }
        }
        if (cls == null || method == null) {
            HJLog.e("FileProviderClass==null||getUriForFileMethod==null");
            return null;
        }
        // try each known authority suffix until one resolves
        for (int i = 0; i < strings.length; i++) {
            String authority = context.getPackageName() + "." + strings[i];
            try {
                // getUriForFile is static, so the first argument is ignored. An authority the app
                // doesn't declare makes the call throw; the exception is logged and the next
                // suffix is tried.
                uri = (Uri) method.invoke(cls, context, authority, file);
            } catch (Exception e) {
                HJLog.exception(e);
            }
            if (uri != null) {
                break;
            }
        }
        return uri;
    }


    protected void refreshDownloadDialog(Bundle data) {
        // getInt gives 0 when the key is missing, and 0 never moves the bar.
        int progress = data.getInt("progress");
        if (progress > 0 && null != mDownloadDialog && mDownloadDialog.isShowing()) {
            mDownloadDialog.setProgress(progress);
        }
    }

    /**
     * Inner class, so it reads the outer context for the save folder. It sends
     * REFRESH_DOWNLOAD_PROGRESS with an int "progress", UPDATE_DOWNLOAD_FINISH with a "filePath"
     * string, or UPDATE_DOWNLOAD_ERROR with no data.
     */
    class HJDownloadApkThread implements Runnable {
        /**
         * Separate from the outer field, so replacing it with the redirect target while resuming
         * leaves the outer updateURL unchanged.
         */
        private String updateURL;
        private Handler mHandler;
        /**
         * volatile so a stop() from the UI thread is seen by the download thread.
         */
        private volatile boolean cancelUpdate = false;

        public HJDownloadApkThread(String updateURL, Handler handler) {
            this.mHandler = handler;
            this.updateURL = updateURL;
        }

        public void stop() {
            cancelUpdate = true;
        }

        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // Downloads only while external storage reports MEDIA_MOUNTED; otherwise it sends
                // an error at once.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // the app's own folder: no other app can change the package before it is installed
                    String mSavePath = context.getFilesDir() + "/download";
                    File file = new File(mSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    URL url = new URL(updateURL);
                    conn = (HttpURLConnection) url.openConnection();
                    long apkLength;
                    long apkPartLength = 0;
                    int progress = 0;
                    // The name comes from the MD5 of the URL, so the same URL maps to the same
                    // part file across runs and can be resumed, while a new URL starts a new file.
                    String apkName = MD5Util.MD5(updateURL) + ".apkpart";
                    File apkFile = new File(mSavePath, apkName);
                    HJLog.d(apkFile.getPath());
                    if (apkFile.exists()) {
                        // a partial download younger than one day may be resumed
                        if ((apkFile.lastModified() + 24 * 60 * 60 * 1000L) > System.currentTimeMillis()) {
                            // A HEAD request learns the address reached after redirects and the
                            // full length without fetching the body; 15-second connect and read
                            // timeouts apply.
                            conn.setRequestMethod("HEAD");
                            conn.setInstanceFollowRedirects(true);
                            conn.setConnectTimeout(15 * 1000);
                            conn.setReadTimeout(15 * 1000);
                            int code = conn.getResponseCode();
                            HJLog.d("http code:" + code);
                            // getResponseCode returns -1 only when the reply isn't valid HTTP; any
                            // real status, even 404 or 500, carries on.
                            if (code < 0) {
                                mHandler.sendEmptyMessage(HJApi.UPDATE_DOWNLOAD_ERROR);
                                return;
                            }
                            updateURL = conn.getURL().toString();
                            HJLog.d("redirect to:" + updateURL);
                            apkLength = conn.getContentLength();
                            HJLog.d("apkLength:" + apkLength);
                            apkPartLength = apkFile.length();
                            HJLog.d("apk part size:" + apkPartLength);
                            conn.disconnect();
                            // Equal sizes mean the part is already complete, e.g. 1,048,576 bytes
                            // on disk and a Content-Length of 1,048,576, so it is finished without
                            // a second request. An unknown length (-1) never matches.
                            if (apkPartLength == apkLength) {
                                Bundle data = new Bundle();
                                data.putString("filePath", apkFile.getPath());
                                Message msg = new Message();
                                msg.what = HJApi.UPDATE_DOWNLOAD_FINISH;
                                msg.setData(data);
                                mHandler.sendMessage(msg);
                                return;
                            } else {
                                // A new connection is opened because the HEAD one was closed.
                                // After 524,288 bytes the header is "bytes=524288-", which asks
                                // for the rest.
                                conn = (HttpURLConnection) new URL(updateURL).openConnection();
                                conn.setRequestProperty("Range", "bytes=" + apkPartLength + "-");
                            }
                        } else {
                            HJLog.d("apk part is too old:" + new Date(apkFile.lastModified()).toString());
                            // After deleting, the download starts from zero with apkPartLength
                            // still 0.
                            apkFile.delete();
                        }
                    }
                    // Applied to whichever connection conn now holds: a plain request, or the
                    // Range request for a resume.
                    conn.setInstanceFollowRedirects(true);
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(15 * 1000);
                    int code = conn.getResponseCode();
                    HJLog.d("http code:" + code);
                    if (code < 0) {
                        mHandler.sendEmptyMessage(HJApi.UPDATE_DOWNLOAD_ERROR);
                        return;
                    }
                    HJLog.d("Content-Range:" + conn.getHeaderField("Content-Range"));
                    // A server that ignores Range sends the whole file without Content-Range, and
                    // appending that would corrupt the part. So the part is deleted and an error
                    // is sent, and the next attempt starts from zero.
                    if (apkPartLength > 0 && conn.getHeaderField("Content-Range") == null) {
                        HJLog.d("not support Content-Range:" + updateURL);
                        apkFile.delete();
                        mHandler.sendEmptyMessage(HJApi.UPDATE_DOWNLOAD_ERROR);
                        return;
                    }
                    apkLength = conn.getContentLength();
                    HJLog.d("apk size:" + apkLength);
                    // With Range, Content-Length counts only the remaining bytes, so the stored
                    // part is added back: 524,288 on disk plus 524,288 remaining gives 1,048,576.
                    // On a fresh download with no length given, apkLength is -1, so progress stays
                    // at 0 and the length check at the end is skipped.
                    apkLength += apkPartLength;
                    is = conn.getInputStream();
                    // Append mode puts resumed bytes after the existing part.
                    fos = new FileOutputStream(apkFile, true);
                    byte buf[] = new byte[65536];
                    int numread;
                    do {
                        numread = is.read(buf);
                        apkPartLength += numread > 0 ? numread : 0;
                        // The integer percent of the total, e.g. 786,432 of 1,048,576 gives 75. A
                        // message goes out only when it rises, so there are at most about a
                        // hundred of them.
                        int progressNew = (int) ((float) apkPartLength / (float) apkLength * 100.0f);
                        if (progressNew > progress) {
                            progress = progressNew;
                            Bundle data = new Bundle();
                            data.putInt("progress", progress);
                            Message msg = new Message();
                            msg.what = HJApi.REFRESH_DOWNLOAD_PROGRESS;
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                        }
                        // read returns -1 at end of stream. A total that differs from the expected
                        // length is sent as an error, and the part file is kept for a later
                        // resume.
                        if (numread <= 0) {
                            fos.close();
                            is.close();
                            HJLog.d("download size:" + apkPartLength);
                            if (apkLength > 0 && apkPartLength != apkLength) {
                                mHandler.sendEmptyMessage(HJApi.UPDATE_DOWNLOAD_ERROR);
                                break;
                            }
                            Bundle data = new Bundle();
                            data.putString("filePath", apkFile.getPath());
                            Message msg = new Message();
                            msg.what = HJApi.UPDATE_DOWNLOAD_FINISH;
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                            break;
                        }

                        // The cancel flag is checked after each write, so a cancelled download
                        // keeps its part file and sends no message.
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                } else {
                    mHandler.sendEmptyMessage(HJApi.UPDATE_DOWNLOAD_ERROR);
                }

            } catch (Exception e) {
                // Any exception, such as a bad URL, a timeout or an I/O error, is sent as an
                // error, and the part file is kept.
                HJLog.e(e.toString(), e);
                mHandler.sendEmptyMessage(HJApi.UPDATE_DOWNLOAD_ERROR);
            } finally {
                // Runs on every path, including the early returns, so the last connection and both
                // streams are closed.
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    HJLog.exception(e);
                }
            }
        }
    }

    public interface OnHJUpdateAPKListener {
        /**
         * Only false is passed in this file.
         */
        public void updateAPKFinish(boolean isSuccess);
    }
}
