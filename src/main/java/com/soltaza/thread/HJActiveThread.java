/*
 * Submits an activation code for the logged-in user in a signed POST to the active endpoint.
 * SHOW_LOADING and HIDE_LOADING are sent on either side of the request. retCode 0 leads to
 * HJ_LOGIN_SUCCESS. Any other result leads to ACTIVE_FAILED: only a non-zero retCode attaches the
 * server's retMsg in a bundle, while an empty reply or an exception sends the message with no
 * data.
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

public class HJActiveThread implements Runnable {
    private HJInitInfo initInfo;
    private HJUserInfo hjUserInfo;
    private Handler handler;
    private String hj_code;

    public HJActiveThread(HJInitInfo initInfo, HJUserInfo hjUserInfo, Handler handler,String hj_code) {
        this.initInfo = initInfo;
        this.hjUserInfo = hjUserInfo;
        this.handler = handler;
        this.hj_code = hj_code;
    }

    @Override
    public void run() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("package_id", hjUserInfo.getHjPackageId());
            params.put("preid",hjUserInfo.getPreid());
            params.put("login_token",hjUserInfo.getToken());
            params.put("active_code",hj_code);
            // The signature covers the four fields above and is added last, using the public key
            // from initInfo.
            String hj_sign = HJGameUtil.getHJSign(params, initInfo.getHjPublicKey());
            params.put("sign", hj_sign);
            handler.sendEmptyMessage(HJApi.SHOW_LOADING);
            String response = HJHttpManager.getInstance()
                    .post("https://api.example/sdk/active", params);
            HJLog.d("激活码激活:" + response);
            handler.sendEmptyMessage(HJApi.HIDE_LOADING);
            if (TextUtils.isEmpty(response)) {
                handler.sendEmptyMessage(HJApi.ACTIVE_FAILED);
            } else {
                JSONObject retJson = new JSONObject(response);
                int retCode = retJson.optInt("retCode");
                if (retCode != 0) {
                    // optString gives an empty string when retMsg is missing, so the bundle always
                    // holds the key on this path.
                    String errorMsg = retJson.optString("retMsg");
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("retMsg",errorMsg);
                    message.setData(bundle);
                    message.what = HJApi.ACTIVE_FAILED;
                    handler.sendMessage(message);
                } else {
                    // Activation success is reported with the login-success code, not a code of
                    // its own.
                    handler.sendEmptyMessage(HJApi.HJ_LOGIN_SUCCESS);
                }
            }
        } catch (Exception e) {
            HJLog.e(e.toString(), e);
            handler.sendEmptyMessage(HJApi.ACTIVE_FAILED);
        }
    }
}
