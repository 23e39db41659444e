/*
 * Downloads the file at updateURL into a download folder on external storage, appending to a
 * .apkpart file named by the MD5 of the URL so that an interrupted transfer can resume with an
 * HTTP Range request. run does the whole transfer on the calling thread and reports through
 * mHandler: rising progress percentages, a finish message, and an error message carrying the URL
 * and the force flag. HIDE_LOADING is sent last, unless run returned early inside the try block.
 * stop sets a volatile flag that the read loop checks after each buffer is written.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.soltaza.HJApi;
import com.soltaza.wrapper.util.HJLog;
import com.soltaza.wrapper.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class HJDownloadApkThread implements Runnable {

	private Handler mHandler;
	private String updateURL;
	/**
	 * Only copied into the error message bundle by sendErrorMsg.
	 */
	private boolean isForceUpdate = false;
	/**
	 * Volatile because stop is called from another thread while run polls this flag in the read
	 * loop.
	 */
	private volatile boolean cancelUpdate = false;

	public HJDownloadApkThread(Handler handler, String updateURL, boolean isForceUpdate) {
		this.mHandler = handler;
		this.updateURL = updateURL;
		this.isForceUpdate = isForceUpdate;
	}

	public void stop() {
		cancelUpdate = true;
	}

	@Override
	public void run() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// With no mounted external storage nothing is downloaded and only HIDE_LOADING is
			// sent.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String mSavePath = Environment.getExternalStorageDirectory() + "/download";
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdir();
				}

				HttpURLConnection conn = (HttpURLConnection) (new URL(updateURL).openConnection());

				long count = 0;
				// The same URL always gives the same part file name, which is what lets a later
				// run find and resume it.
				String apkName = MD5Util.MD5(updateURL) + ".apkpart";
				File apkpartFile = new File(mSavePath, apkName);
				HJLog.d(apkpartFile.getPath());

				if (apkpartFile.exists()) {
					// a partial download younger than one day is resumed
					if (apkpartFile.lastModified() + (24 * 60 * 60 * 1000) > System.currentTimeMillis()) {
						// A HEAD request resolves redirects first so the Range request below goes
						// to the final URL; updateURL is overwritten with it, and sendErrorMsg
						// reports that resolved URL.
						conn.setRequestMethod("HEAD");
						conn.setInstanceFollowRedirects(true);
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						int code = conn.getResponseCode();
						HJLog.d("http code:" + code);

						if (code < 0) {
							sendErrorMsg();
							return;
						}
						updateURL = conn.getURL().toString();
						HJLog.d("redirect to:" + updateURL);
						conn.disconnect();
						conn = (HttpURLConnection) (new URL(updateURL).openConnection());

						// Resume offset: a 3,000,000-byte part file requests bytes=3000000- and
						// count starts at 3,000,000, so progress includes what is already on disk.
						count = apkpartFile.length();
						HJLog.d("apk part size:" + count);
						conn.setRequestProperty("Range", "bytes=" + count + "-");
					} else {
						HJLog.d("apk part is too old:" + new Date(apkpartFile.lastModified()).toString());
						apkpartFile.delete();
					}
				}

				conn.setInstanceFollowRedirects(true);
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				int code = conn.getResponseCode();
				HJLog.d("http code:" + code);

				if (code < 0) {
					sendErrorMsg();
					return;
				}

				HJLog.d("Content-Range:" + conn.getHeaderField("Content-Range"));
				// A resume was requested but no Content-Range came back, so the server ignored the
				// range; appending a full body to the part file would be wrong, so the part is
				// deleted and an error sent.
				if (count > 0 && conn.getHeaderField("Content-Range") == null) {
					HJLog.d("not support Content-Range:" + updateURL);
					apkpartFile.delete();
					sendErrorMsg();
					return;
				}

				// This is the size of this response only, which is the remaining bytes when
				// resuming, so count is added to get the full size; it is -1 when the server gives
				// no length.
				long length = conn.getContentLength();
				HJLog.d("apk size:" + length);
				length += count;

				is = conn.getInputStream();

				int progress = 0;
				// Append mode keeps the bytes already downloaded; with no part file it creates
				// one.
				fos = new FileOutputStream(apkpartFile, true);
				byte[] buf = new byte[65536];
				int numread;
				while (true) {
					numread = is.read(buf);
					count += (numread > 0) ? numread : 0;

					// Example: count 3,250,000 of length 6,500,000 gives 50; a message is sent
					// only when the integer percentage rises.
					int progressNew = (int) (((float) count / length) * 100);
					if (progressNew > progress) {
						progress = progressNew;
						Bundle bundle = new Bundle();
						bundle.putInt("progress", progress);
						Message msg = new Message();
						msg.what = HJApi.REFRESH_DOWNLOAD_PROGRESS;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

					// read returns -1 at end of stream; an error is sent only when an expected
					// length is known and the byte count differs from it.
					if (numread <= 0) {
						fos.close();
						is.close();
						HJLog.d("download size:" + count);

						if (length > 0 && count != length) {
							sendErrorMsg();
						} else {
							mHandler.sendEmptyMessage(HJApi.UPDATE_DOWNLOAD_FINISH);
						}
						break;
					}

					fos.write(buf, 0, numread);

					// Checked after writing, so a cancelled download keeps every byte read so far
					// in the part file; cancel sends neither finish nor error.
					if (cancelUpdate) {
						break;
					}
				}

				conn.disconnect();
			}
		} catch (Exception e) {

			HJLog.e(e.toString(), e);
			sendErrorMsg();
		} finally {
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

		// Not reached after the early returns inside the try block, which send only the error
		// message.
		mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
	}

	/**
	 * Puts the URL, which is the redirect target if one was resolved, and the force flag into the
	 * error message's data.
	 */
	private void sendErrorMsg() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isForceUpdate", isForceUpdate);
		bundle.putString("updateURL", updateURL);
		Message msg = new Message();
		msg.what = HJApi.UPDATE_DOWNLOAD_ERROR;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

}
