package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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

		String sign = HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey());
		params.put("sign", sign);
		mHandler.sendEmptyMessage(10001);
		String url = "https://sdk.example/app/sdk/sms_list";
		String result = HJHttpManager.getInstance().post(url, params);

		HJLog.d("get areacodes:" + result);
		mHandler.sendEmptyMessage(10002);
		if (TextUtils.isEmpty(result)) {
			mHandler.sendEmptyMessage(15002);
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			int retCode = json.optInt("retCode");

			if (retCode != 0) {
				mHandler.sendEmptyMessage(15002);
				return;
			}

			String data = json.optString("data");

			Bundle bundle = new Bundle();
			bundle.putString("areacodes", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 15001;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			HJLog.exception(e);
			mHandler.sendEmptyMessage(15002);
		}

	}

}
