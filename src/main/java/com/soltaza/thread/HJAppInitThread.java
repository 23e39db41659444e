/*
 * Runs the signed app_init request, sending SHOW_LOADING and HIDE_LOADING around the blocking
 * POST. On retCode 0 it sends APP_INIT_SUCCESS with a bundle of seven strings taken from "data".
 * An empty reply, any other retCode, or a parse error gives HJ_INIT_FAILED. Only the reply parsing
 * is inside try, so a failure while signing or posting is not turned into a message here.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.HJConstant;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJAppInitThread implements Runnable {

    private HJInitInfo mHjInitInfo;
    private String hj_udid;
    private String version_code;
    private Handler mHandler;

    public HJAppInitThread(HJInitInfo initInfo, String hj_udid, String version_code, Handler handler) {
        mHjInitInfo = initInfo;
        this.hj_udid = hj_udid;
        this.version_code = version_code;
        this.mHandler = handler;

    }

    @Override
    public void run() {


        Map<String, String> params = new HashMap<>();
        params.put("package_id", mHjInitInfo.getHjPackageId());
        // Milliseconds here, unlike the seconds sent by HJAFSThread.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("udid", hj_udid);
        params.put("sdk_version", HJConstant.HJSDK_VERSION);
        params.put("version_code", version_code);
        // The signature covers all five fields above and is added last.
        String hj_sign = HJGameUtil.getHJSign(params, mHjInitInfo.getHjPublicKey());
        params.put("sign", hj_sign);

        mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);

        String response = HJHttpManager.getInstance().post("https://api.example/sdk/app_init", params);

        mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);

        if (TextUtils.isEmpty(response)) {
            mHandler.sendEmptyMessage(HJApi.HJ_INIT_FAILED);
        } else {
            try {
                JSONObject json = new JSONObject(response);
                // A missing retCode reads as 0 and is handled as success.
                int retCode = json.optInt("retCode");
                if (retCode != 0) {
                    mHandler.sendEmptyMessage(HJApi.HJ_INIT_FAILED);
                } else {
                    // A success without "data" throws on the next line and ends as HJ_INIT_FAILED.
                    json = json.optJSONObject("data");
                    String preid = json.optString("preid");
                    String isOpenForum = json.optString("is_open_forum");
                    String needUpdate = json.optString("need_update");
                    String updateURL = json.optString("update_url");
                    // These three flags default to "1" when the key is missing; the four fields
                    // above default to an empty string.
                    String afs_start = json.optString("afs_start", "1");
                    String pop_windows = json.optString("pop_windows", "1");
                    String pop_activity = json.optString("pop_activity", "1");
                    Message message = Message.obtain();
                    message.what = HJApi.APP_INIT_SUCCESS;
                    Bundle bundle = new Bundle();
                    bundle.putString("preid",preid);
                    bundle.putString("isOpenForum",isOpenForum);
                    bundle.putString("needUpdate",needUpdate);
                    bundle.putString("updateURL",updateURL);
                    bundle.putString("afs_start",afs_start);
                    bundle.putString("pop_windows",pop_windows);
                    bundle.putString("pop_activity",pop_activity);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                HJLog.e(e.toString());
                mHandler.sendEmptyMessage(HJApi.HJ_INIT_FAILED);
            }
        }
    }
}
