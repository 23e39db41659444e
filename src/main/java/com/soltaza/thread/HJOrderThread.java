/*
 * Creates a payment order on the server from the pay, user and init info plus a device id, and
 * reports the result to mHandler. run builds the parameter map, signs it and posts it between
 * SHOW_LOADING and HIDE_LOADING. It then branches on retCode: success passes the order fields from
 * the reply's data object, the pay-limit and real-name cases carry the server's retMsg, two codes
 * map to preid or token messages, and the rest give ORDER_FAILED. An exception anywhere, such as
 * from a null currency or a malformed reply, ends in HIDE_LOADING followed by ORDER_FAILED.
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
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJOrderThread implements Runnable {

    private Handler mHandler;
    private HJInitInfo mHJInitInfo;
    private HJUserInfo mHjUserInfo;
    private HJPayInfo mHJPayInfo;
    private String udid;

    public HJOrderThread(HJPayInfo mHJPayInfo, HJUserInfo mHjUserInfo, HJInitInfo mHJInitInfo, Handler mHandler, String udid) {
        super();
        this.mHandler = mHandler;
        this.mHJInitInfo = mHJInitInfo;
        this.mHjUserInfo = mHjUserInfo;
        this.mHJPayInfo = mHJPayInfo;
        this.udid = udid;
    }

    public void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("package_id", mHJInitInfo.getHjPackageId());
            params.put("preid", mHjUserInfo.getPreid());
            params.put("login_token", mHjUserInfo.getToken());
            params.put("role_id", mHJPayInfo.getRoleId());
            params.put("server_id", mHJPayInfo.getServerId());
            params.put("role_level", mHJPayInfo.getRoleLevel());
            params.put("udid", udid);
            params.put("amount", String.valueOf(mHJPayInfo.getMoneyAmount()));
            params.put("currency", mHJPayInfo.getCurrency().toString());
            params.put("good_id", mHJPayInfo.getProductId());
            params.put("good_name", mHJPayInfo.getProductName());
            params.put("game_order_id", mHJPayInfo.getGameOrder());
            params.put("pay_ext", mHJPayInfo.getPayExt());
            params.put("order_platform", "android");
            params.put("is_test", mHJInitInfo.isDebug() ? "2" : "1");

            // Signed over every parameter above, so any field added to params must be put before
            // this line or the sign will not cover it.
            String sign = HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey());
            params.put("sign", sign);
            mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
            String url = "https://sdk.example/sdk/order";
            String result = HJHttpManager.getInstance().post(url, params);
            mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
            // An empty or null reply is a plain ORDER_FAILED and nothing is parsed.
            if (TextUtils.isEmpty(result)) {
                mHandler.sendEmptyMessage(HJApi.ORDER_FAILED);
            } else {
                JSONObject json = new JSONObject(result);
                int retCode = json.optInt("retCode");
                if (retCode != 0) {
                    // HJHttpResultCode decides which codes count as a pay limit; that test runs
                    // before the fixed codes below, and the server's retMsg is passed on under
                    // retMsg.
                    if (HJHttpResultCode.isLimitPay(retCode)) {
                        String errorMsg = json.optString("retMsg");
                        Message message = Message.obtain();
                        message.what = HJApi.ORDER_LIMIT;
                        Bundle bundle = new Bundle();
                        bundle.putString("retMsg", errorMsg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                    else if (500057 == retCode)
                    {
                        // Same shape as the limit case, but sent as
                        // ORDER_NO_REALNAME_AUTHENTICATION.
                        String errorMsg = json.optString("retMsg");
                        Message message = Message.obtain();
                        message.what = HJApi.ORDER_NO_REALNAME_AUTHENTICATION;
                        Bundle bundle = new Bundle();
                        bundle.putString("retMsg", errorMsg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                    else if (500011 == retCode)
                    {
                        mHandler.sendEmptyMessage(HJApi.HJ_PREID_INVALID);
                    }
                    else if (500023 == retCode)
                    {
                        mHandler.sendEmptyMessage(HJApi.HJ_LOGIN_TOKEN_INVALID);
                    }
                    else {
                        mHandler.sendEmptyMessage(HJApi.ORDER_FAILED);

                    }
                } else {
                    // json now holds the data object; if the reply has none, optJSONObject returns
                    // null and the next line throws, which the catch turns into ORDER_FAILED.
                    json = json.optJSONObject("data");
                    // optString gives an empty string for any field missing from data, so the
                    // bundle always has all five keys.
                    String hjOrderId = json.optString("hj_order_id");
                    String cpOrderId = json.optString("cp_order_id");
                    String HjOrderTime = json.optString("time");
                    String hjSign = json.optString("sign");
                    String extra = json.optString("extra");
                    Bundle bundle = new Bundle();
                    bundle.putString("hjOrderId", hjOrderId);
                    bundle.putString("cpOrderId", cpOrderId);
                    bundle.putString("HjOrderTime", HjOrderTime);
                    bundle.putString("hjSign", hjSign);
                    bundle.putString("extra", extra);
                    Message msg = new Message();
                    msg.what = HJApi.ORDER_SUCCESS;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            HJLog.e(e.toString(), e);
            // Sent again because the exception may come after SHOW_LOADING was sent.
            mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
            mHandler.sendEmptyMessage(HJApi.ORDER_FAILED);
        }
    }
}
