/*
 * Binds a mobile number to the logged-in account with a signed POST of the number and its
 * verification code, sending SHOW_LOADING and HIDE_LOADING around the request. Unlike the other
 * requests it sends no package_id. retCode 0 gives BIND_MOBILE_SUCCESS, and 500029, 500033, 500037
 * and 500038 each map to their own message. Any other code, an empty reply or a parse error gives
 * BIND_MOBILE_FAILED.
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

public class HJBindMobileThread implements Runnable {

    private HJInitInfo mHJInitInfo;
    private HJUserInfo mHJUserInfo;
    private Handler mHandler;
    private String mobile;
    private String verificationCode;

    public HJBindMobileThread(HJInitInfo mHJInitInfo, HJUserInfo mHJUserInfo, Handler mHandler,String mobile,String verificationCode) {
        this.mHJInitInfo = mHJInitInfo;
        this.mHJUserInfo = mHJUserInfo;
        this.mHandler = mHandler;
        this.mobile = mobile;
        this.verificationCode = verificationCode;
    }

    @Override
    public void run() {

        Map<String, String> params = new HashMap<>();
        params.put("preid", mHJUserInfo.getPreid());
        params.put("login_token", mHJUserInfo.getToken());
        params.put("mobile", mobile);// 手机号码
        params.put("bind_token", verificationCode);// 验证码
        // The signature covers the four fields above and is added last.
        String hj_sign = HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey());
        params.put("sign",hj_sign);

        mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
        String response = HJHttpManager.getInstance().post("https://api.example/app/sdk/bind_mobile", params);
        HJLog.d("get areacodes:" + response);
        mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
        if(TextUtils.isEmpty(response)){
            mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_FAILED);
        } else{
            try {
                JSONObject json = new JSONObject(response);

                // A missing retCode reads as 0 and is handled as success.
                int retCode = json.optInt("retCode");
                switch(retCode){
                    case 0:
                        mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_SUCCESS);
                        break;
                    case 500029:
                        mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_MOBILE_INVALID);
                        break;
                    case 500033:
                        mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_VERIFACATION_INVALID);
                        break;
                    case 500037:
                        mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_ACCOUNT_HAS_BOUND);
                        break;
                    case 500038:
                        mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_MOBILE_BE_BOUND);
                        break;
                    default:
                        mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_FAILED);
                        break;
                }

            } catch (Exception e) {
                // Only JSON parsing is inside try; a reply that isn't JSON ends as a plain
                // failure.
                HJLog.exception(e);
                mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_FAILED);
            }
        }
    }
}
