package com.soltaza.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJGetVerificationCodeThread implements Runnable {

	private Handler mHandler;
	private HJInitInfo mHJInitInfo;
	private HJUserInfo mHJUserInfo;
	private String mobile;

	public HJGetVerificationCodeThread(HJInitInfo hjInitInfo, HJUserInfo hjUserInfo, Handler handler, String mobile) {
		super();
		this.mHJInitInfo = hjInitInfo;
		this.mHJUserInfo = hjUserInfo;
		this.mHandler = handler;
		this.mobile = mobile;
	}

	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("preid", mHJUserInfo.getPreid());
		params.put("login_token", mHJUserInfo.getToken());
        params.put("mobile", mobile);

		String sign = HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey());
		params.put("sign", sign);
		mHandler.sendEmptyMessage(10001);
		String url = "https://sdk.example/app/sdk/send_token";
		String result = HJHttpManager.getInstance().post(url, params);

		HJLog.d("get verificationcode:" + result);
		mHandler.sendEmptyMessage(10002);
		if (TextUtils.isEmpty(result)) {
			mHandler.sendEmptyMessage(15004);
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			int retCode = json.optInt("retCode");

            if (retCode == 500029) {
                mHandler.sendEmptyMessage(15005);
            } else if (retCode == 500030) {
                mHandler.sendEmptyMessage(15006);
            } else if (retCode == 500037) {
                mHandler.sendEmptyMessage(15007);
            } else if (retCode == 500038) {
                mHandler.sendEmptyMessage(15008);
            } else if (retCode != 0) {
                mHandler.sendEmptyMessage(15004);
            } else {
                mHandler.sendEmptyMessage(15003);
            }
		} catch (Exception e) {
			HJLog.exception(e);
			mHandler.sendEmptyMessage(15004);
		}
	}
}
