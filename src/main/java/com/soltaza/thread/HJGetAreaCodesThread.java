/*
 * Fetches the list of SMS area codes for the logged-in user with one signed POST and reports the
 * outcome to mHandler. The request carries preid and login_token, signed with the public key from
 * HJInitInfo. A loading indicator is shown around the call, and on success the raw data field of
 * the reply is handed on as a string under areacodes.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJGetAreaCodesThread implements Runnable {

	private Handler mHandler;
	private HJInitInfo mHJInitInfo;
	private HJUserInfo mHJUserInfo;

	public HJGetAreaCodesThread(HJInitInfo hjInitInfo, HJUserInfo hjUserInfo, Handler handler) {
		super();
		this.mHJInitInfo = hjInitInfo;
		this.mHJUserInfo = hjUserInfo;
		this.mHandler = handler;
	}

	public void run() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("preid", mHJUserInfo.getPreid());
		params.put("login_token", mHJUserInfo.getToken());

		// The sign is computed over the other parameters before it is added, so it does not cover
		// itself.
		String sign = HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey());
		params.put("sign", sign);
		mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
		String url = "https://sdk.example/app/sdk/sms_list";
		String result = HJHttpManager.getInstance().post(url, params);

		HJLog.d("get areacodes:" + result);
		mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
		// An empty or null reply, a non-zero retCode or unparseable JSON all end in
		// GET_AREACODES_FAILED; a reply lacking retCode reads as 0 and counts as success.
		if (TextUtils.isEmpty(result)) {
			mHandler.sendEmptyMessage(HJApi.GET_AREACODES_FAILED);
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			int retCode = json.optInt("retCode");

			if (retCode != 0) {
				mHandler.sendEmptyMessage(HJApi.GET_AREACODES_FAILED);
				return;
			}

			String data = json.optString("data");

			Bundle bundle = new Bundle();
			bundle.putString("areacodes", data);
			Message msg = mHandler.obtainMessage();
			msg.what = HJApi.GET_AREACODES_SUCCESS;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			HJLog.exception(e);
			mHandler.sendEmptyMessage(HJApi.GET_AREACODES_FAILED);
		}

	}

}
