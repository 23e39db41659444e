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
        String hj_sign = HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey());
        params.put("sign",hj_sign);

        mHandler.sendEmptyMessage(10001);
        String response = HJHttpManager.getInstance().post("https://api.example/app/sdk/bind_mobile", params);
        HJLog.d("get areacodes:" + response);
        mHandler.sendEmptyMessage(10002);
        if(TextUtils.isEmpty(response)){
            mHandler.sendEmptyMessage(15010);
        } else{
            try {
                JSONObject json = new JSONObject(response);

                int retCode = json.optInt("retCode");
                switch(retCode){
                    case 0:
                        mHandler.sendEmptyMessage(15009);
                        break;
                    case 500029:
                        mHandler.sendEmptyMessage(15011);
                        break;
                    case 500033:
                        mHandler.sendEmptyMessage(15012);
                        break;
                    case 500037:
                        mHandler.sendEmptyMessage(15013);
                        break;
                    case 500038:
                        mHandler.sendEmptyMessage(15014);
                        break;
                    default:
                        mHandler.sendEmptyMessage(15010);
                        break;
                }

            } catch (Exception e) {
                HJLog.exception(e);
                mHandler.sendEmptyMessage(15010);
            }
        }
    }
}
