/*
 * Sends a signed start request to the afs_start endpoint and turns the reply into exactly one
 * Handler message. An empty reply or any exception gives AFS_INIT_AGAIN. retCode 500056, or
 * retCode 0 with need_report other than 1, gives AFS_CLOSED. retCode 0 with need_report 1 gives
 * AFS_INIT_SUCCESS carrying the server's "time" value. Any other retCode gives AFS_INIT_FAILED.
 */
package com.soltaza.thread;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * run performs one blocking POST, so it is meant for a background thread.
 */
public class HJAFSInitThread implements Runnable {

    private String hjPackageId;
    private String hjPreId;
    private String loginToken ;//登录态
    private String hjPublicKey;
    private String afsExt;
    private String serverId;
    private Handler handler;

    public HJAFSInitThread(String hjPackageId, String hjPreId, String loginToken, String hjPublicKey,String serverId,String afsExt, Handler handler) {
        this.hjPackageId = hjPackageId;
        this.hjPreId = hjPreId;
        this.loginToken = loginToken;
        this.hjPublicKey = hjPublicKey;
        this.serverId = serverId;
        this.afsExt = afsExt;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("package_id", hjPackageId);
            params.put("preid", hjPreId);
            params.put("login_token", loginToken);
            params.put("server_id", serverId);
            params.put("afs_ext",afsExt);
            // The signature covers every other parameter and is added last, so "sign" itself is
            // not part of the signed data.
            String hj_sign = HJGameUtil.getHJSign(params, hjPublicKey);
            params.put("sign", hj_sign);
            String response = HJHttpManager.getInstance()
                    .post("https://api.example/sdk/afs_start", params);
            HJLog.d("在线打点启动:" + response);
            if (TextUtils.isEmpty(response)) {
                handler.sendEmptyMessage(HJApi.AFS_INIT_AGAIN);
            } else {
                JSONObject retJson = new JSONObject(response);
                int retCode = retJson.optInt("retCode");
                // optInt returns 0 when retCode is missing, so such a reply is handled as success.
                if(retCode == 500056){
                    handler.sendEmptyMessage(HJApi.AFS_CLOSED);
                } else if (retCode == 0) {
                    JSONObject obj = retJson.optJSONObject("data");
                    // optLong gives 0 when "time" is missing; the value goes out boxed as a Long
                    // in message.obj.
                    long actionTime = obj.optLong("time");
                    int isNeedReport = obj.optInt("need_report");
                    if (isNeedReport == 1) {
                        Message message = Message.obtain();
                        message.what = HJApi.AFS_INIT_SUCCESS;
                        message.obj = actionTime;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(HJApi.AFS_CLOSED);
                    }
                } else {
                    handler.sendEmptyMessage(HJApi.AFS_INIT_FAILED);
                }
            }
        } catch (Exception e) {
            HJLog.e(e.toString(), e);
            // A reply that isn't JSON, or a success that lacks "data", lands here and asks the
            // caller to try again.
            handler.sendEmptyMessage(HJApi.AFS_INIT_AGAIN);
        }
    }
}
