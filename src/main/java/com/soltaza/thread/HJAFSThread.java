/*
 * Sends one signed report to the active_report endpoint with a timestamp in whole seconds. When
 * the server answers with any non-zero retCode, it sends AFS_CLOSED to the handler. An empty reply
 * or an exception is only logged, so the handler hears nothing in those cases.
 */
package com.soltaza.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJAFSThread implements Runnable {

    private String hjPackageId;
    private String hjPreId;
    private String loginToken ;//登录态
    private String hjPublicKey;
    private Handler handler;

    public HJAFSThread(String hjPackageId, String hjPreId, String loginToken, String hjPublicKey, Handler handler) {
        this.hjPackageId = hjPackageId;
        this.hjPreId = hjPreId;
        this.loginToken = loginToken;
        this.hjPublicKey = hjPublicKey;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("package_id", hjPackageId);
            params.put("preid", hjPreId);
            params.put("login_token", loginToken);
            // Milliseconds divided by 1000 with the remainder dropped, e.g. 12,345 ms becomes
            // "12".
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            String hj_sign = HJGameUtil.getHJSign(params, hjPublicKey);
            params.put("sign", hj_sign);
            String response = HJHttpManager.getInstance()
                    .post("https://api.example/sdk/active_report", params);
            HJLog.d("在线打点:" + response);
            if (!TextUtils.isEmpty(response)) {
                // A missing retCode reads as 0, so no message is sent.
                int retCode = new JSONObject(response).optInt("retCode");
                if (retCode != 0) {
                    handler.sendEmptyMessage(HJApi.AFS_CLOSED);
                }
            }
        } catch (Exception e) {
            HJLog.e(e.toString(), e);
        }
    }
}
