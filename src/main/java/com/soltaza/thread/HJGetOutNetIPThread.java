/*
 * Looks up the device's public IP address by asking two public web services in turn. The first
 * non-empty address goes to the handler as message 0 with the value under HJUserIp. When neither
 * yields one, whether through an error, an empty reply or a missing field, message 1 is sent with
 * no data. Each service replies in its own format, so the loop index picks the parser.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.util.HJLog;

import org.json.JSONObject;

public class HJGetOutNetIPThread implements Runnable {

    private Handler handler;
    /**
     * Order matters: index 0 is parsed as JSON cut out of a larger text and read from cip, while
     * index 1 is parsed as plain JSON and read from ip.
     */
    private static String[] platforms = {
        "http://pv.sohu.com/cityjson?ie=utf-8",
        "https://ifconfig.co/json"
    };

    public HJGetOutNetIPThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int i = 0; i < platforms.length; i++) {
            // each service is tried in turn: a failure of one goes on to the next
            try {
                String outNetData = HJHttpManager.getInstance().get(platforms[i], null);
                HJLog.d("outNetData" + outNetData);
                if (!TextUtils.isEmpty(outNetData) && i == 0) {
                    // The slice from the first { through the first } is parsed, which drops any
                    // text around a flat JSON object but would cut short an object with nested
                    // braces.
                    int start = outNetData.indexOf("{");
                    int end = outNetData.indexOf("}");
                    outNetData = outNetData.substring(start, end + 1);
                    HJLog.d(outNetData);
                    JSONObject jObjectAll = new JSONObject(outNetData);
                    final String ip = jObjectAll.optString("cip");
                    if (!TextUtils.isEmpty(ip)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("HJUserIp", ip);
                        Message message = new Message();
                        message.what = 0;
                        message.setData(bundle);
                        handler.sendMessage(message);
                        return;
                    }
                } else if (!TextUtils.isEmpty(outNetData) && i == 1) {
                    JSONObject jObjectAll = new JSONObject(outNetData);
                    final String ip = jObjectAll.optString("ip");
                    if (!TextUtils.isEmpty(ip)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("HJUserIp", ip);
                        Message message = new Message();
                        message.what = 0;
                        message.setData(bundle);
                        handler.sendMessage(message);
                        return;
                    }
                }
            } catch (Exception e) {
                HJLog.e(e.getMessage());
            }
        }

        // Reached only when no service produced a non-empty address.
        handler.sendEmptyMessage(1);
    }
}
