/*
 * Asks the server for a login pop-up window with a signed POST carrying the user tokens, the
 * location and the role details. When retCode is 0 the reply's data field is sent to mHandler as
 * POP_ACTIVE_SUCCESS under popStr. Missing role details become the placeholder "1". Failures of
 * any kind are silent apart from HIDE_LOADING.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJRoleInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJPopupLoginThread implements Runnable {

	private Handler mHandler;
	private HJInitInfo mHJInitInfo;
	private HJUserInfo mHJUserInfo;
	private HJRoleInfo mHjRoleInfo;
	private String location;

	public HJPopupLoginThread(HJInitInfo hjInitInfo, HJUserInfo hjUserInfo, HJRoleInfo hjRoleInfo, String location, Handler handler) {
		super();
		this.mHJInitInfo = hjInitInfo;
		this.mHJUserInfo = hjUserInfo;
		this.mHjRoleInfo = hjRoleInfo;
		this.location = location;
		this.mHandler = handler;
	}

	public void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("preid", mHJUserInfo.getPreid());
			params.put("login_token", mHJUserInfo.getToken());
			// Unlike the activity pop-up request, location gets no default and is put into params
			// as given, even when empty or null.
			params.put("location", location);

			// Each role field falls back to the placeholder "1" when the role info is null or the
			// value is empty.
			if (mHjRoleInfo != null && !TextUtils.isEmpty(mHjRoleInfo.getZoneId())) {
				params.put("server_id", mHjRoleInfo.getZoneId());
			} else {
				params.put("server_id", "1");
			}
			if (mHjRoleInfo != null && !TextUtils.isEmpty(mHjRoleInfo.getRoleId())) {
				params.put("role_id", mHjRoleInfo.getRoleId());
			} else {
				params.put("role_id", "1");
			}
			if (mHjRoleInfo != null && !TextUtils.isEmpty(mHjRoleInfo.getRoleName())) {
				params.put("role_name", mHjRoleInfo.getRoleName());
			} else {
				params.put("role_name", "1");
			}
			params.put("ext", "1");

			// Computed over all the parameters above before sign itself is added.
			String sign = HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey());
			params.put("sign", sign);
			mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
			String url = "https://sdk.example/app/sdk/pop_window";

			String result = HJHttpManager.getInstance().post(url, params);

			mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);

			if (TextUtils.isEmpty(result)) {
				return;
			}

			JSONObject json = new JSONObject(result);
			int retCode = json.optInt("retCode");
			// Only retCode 0 produces a message, and it reuses POP_ACTIVE_SUCCESS, the same what
			// value the activity pop-up request sends.
			if (retCode == 0) {
				String popStr = json.optString("data");
				Bundle bundle = new Bundle();
				bundle.putString("popStr", popStr);
				Message msg = new Message();
				msg.what = HJApi.POP_ACTIVE_SUCCESS;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			HJLog.e(e.toString(), e);
			// Covers an exception after SHOW_LOADING; no failure message is sent.
			mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
		}
	}
}
