/*
 * Asks the server to send an SMS verification code to the given mobile number for the logged-in
 * user, using a POST signed over preid, login_token and mobile. The loading indicator is shown
 * before the call and hidden after it. The server's retCode is then turned into one of several
 * handler messages, none of which carries data.
 */
package com.soltaza.thread;

import android.os.Handler;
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

		// The sign is computed before it is added to params, so it covers only the three fields
		// above.
		String sign = HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey());
		params.put("sign", sign);
		mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
		String url = "https://sdk.example/app/sdk/send_token";
		String result = HJHttpManager.getInstance().post(url, params);

		HJLog.d("get verificationcode:" + result);
		mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
		// An empty reply and a parse error both map to the generic failed message.
		if (TextUtils.isEmpty(result)) {
			mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_FAILED);
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			int retCode = json.optInt("retCode");

            // Four specific retCodes each get their own message; any other non-zero code is the
            // generic failure, and 0, which is also the value when retCode is absent, is success.
            if (retCode == 500029) {
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_MOBILE_INVALID);
            } else if (retCode == 500030) {
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_FREQUENT_SMS);
            } else if (retCode == 500037) {
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND);
            } else if (retCode == 500038) {
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_MOBILE_BE_BOUND);
            } else if (retCode != 0) {
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_FAILED);
            } else {
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICATIONCODE_SUCCESS);
            }
		} catch (Exception e) {
			HJLog.exception(e);
			mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_FAILED);
		}
	}
}
