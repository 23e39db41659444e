/*
 * Posts a signed login request built from the user info and reports every outcome to the Handler
 * as a message. run collects the parameters, signs them with the init info's public key and posts
 * them between SHOW_LOADING and HIDE_LOADING. The response's retCode then selects success, login
 * limit, invalid preid or generic failure.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.http.HJHttpResultCode;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJUserInfoThread implements Runnable {
	
	private HJUserInfo mHJUserInfo;
	private HJInitInfo mHJInitInfo;
	private Handler mHandler;
	
	public HJUserInfoThread(HJUserInfo hjUserInfo, HJInitInfo initInfo, Handler handler){
		this.mHJInitInfo = initInfo;
		this.mHJUserInfo = hjUserInfo;
		this.mHandler = handler;
	}
	
	@Override
	public void run() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("package_id", mHJUserInfo.getHjPackageId());
		params.put("preid", mHJUserInfo.getPreid());
		params.put("cp_login_token", mHJUserInfo.getToken());
		if (!TextUtils.isEmpty(mHJUserInfo.getUserId())){
			params.put("user_id", mHJUserInfo.getUserId());
		}
		if (!TextUtils.isEmpty(mHJUserInfo.getExt())){
			params.put("login_ext", mHJUserInfo.getExt());
		}
		// The sign covers only the entries present at this point, so any parameter added after
		// this line would go unsigned.
		String sign = HJGameUtil.getHJSign(params,mHJInitInfo.getHjPublicKey());
		params.put("sign", sign);
		//登录中
		mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
		String resultStr = HJHttpManager.getInstance().post("https://sdk-api.example/sdk/login",params);

		// Sent before parsing, so the loading state is cleared on every path below, failures
		// included.
		mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
		// A null or empty response gets the same GET_USERINFO_FAILED as an unknown code, unparsable
		// JSON or a success without its data.
		if (TextUtils.isEmpty(resultStr)){
			mHandler.sendEmptyMessage(HJApi.GET_USERINFO_FAILED);
		}else {
			try {
				JSONObject ObjResult = new JSONObject(resultStr);
				int code = ObjResult.optInt("retCode");
				if (code == 0){
					JSONObject ObjData = ObjResult.optJSONObject("data");
					String is_active = ObjData.optString("is_active");
					String token = ObjData.optString("login_token");
					JSONObject ObjUserInfo = ObjData.optJSONObject("user_info");
						String userId = ObjUserInfo.optString("user_id");
						String ext = ObjUserInfo.optString("login_ext");
					// The Bundle keys for user id and ext (userId, extra) differ from the JSON
					// keys, so the receiver must read these names.
					Message msg = Message.obtain();
					msg.what = HJApi.GET_USERINFO_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString("is_active", is_active);
					bundle.putString("login_token", token);
					bundle.putString("userId", userId);
					bundle.putString("extra", ext);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					
				}else if (HJHttpResultCode.isLimitLogin(code)){
					String retMsg = ObjResult.optString("retMsg");
					Message msg = Message.obtain();
					msg.what = HJApi.LOGIN_LIMIT;
					Bundle bundle = new Bundle();
					bundle.putString("retMsg", retMsg);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
				else if(500011 == code)
				{
					mHandler.sendEmptyMessage(HJApi.HJ_PREID_INVALID);
				}
				else {
					mHandler.sendEmptyMessage(HJApi.GET_USERINFO_FAILED);
				}
			} catch (Exception e) {
				HJLog.e(e.toString());
				mHandler.sendEmptyMessage(HJApi.GET_USERINFO_FAILED);
			} 
		}
		
	}

}
