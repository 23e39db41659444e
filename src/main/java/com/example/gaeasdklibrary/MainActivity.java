/*
 * Bridges a Unity game to two native SDKs: the HJWrapper account and payment SDK and the GATAAgent
 * analytics SDK. onCreate publishes the activity in a static field and initializes both SDKs.
 * Every lifecycle override calls super first, then forwards the same event to the HJWrapper
 * singleton. HJWrapper results come back through the callback set in hjInit, which packs them into
 * JSON with buildParameters and sends them to Unity. The GATA methods forward to GATAAgent's
 * static methods, which throw RuntimeException until gataInit has stored a context and an app id
 * is available.
 */
package com.example.gaeasdklibrary;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.util.system.GATADevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltaza.wrapper.imp.HJWrapper;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    public static MainActivity instance;
    /**
     * Account, payment, user-center and AFS calls below all go through this one wrapper object,
     * each passing this activity.
     */
    private final HJWrapperApi hjApi = new HJWrapperApi();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwritten by every onCreate and never cleared in onDestroy, so it holds the most
        // recently created instance.
        instance = this;
        // onCreate runs on the UI thread, so the runOnUiThread calls inside hjInit and gataInit
        // run at once, in this order, before onCreate returns.
        hjInit();
        gataInit();

    }

    @Override
    protected void onStart() {
        super.onStart();
        HJWrapper.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HJWrapper.getInstance().onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HJWrapper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HJWrapper.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HJWrapper.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HJWrapper.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HJWrapper.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        HJWrapper.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HJWrapper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HJWrapper.getInstance().onConfigurationChanged(this, newConfig);
    }

    // 初始化，结果回调转发给unity
    public void hjInit() {
        // runOnUiThread runs the init immediately on the UI thread and posts it from any other
        // thread. The callback sends one string to the Unity object and method named here. For
        // example, code 0, msg "ok" and result null become {"code":0,"msg":"ok"}.
        runOnUiThread(() -> HJWrapper.getInstance().init(this, (code, msg, result) ->
                UnityPlayer.UnitySendMessage("PhotoStudio.SDK.HJAndroid", "HJResultDispatchListener",
                        buildParameters(code, msg, result))));
    }

    // 登录
    public void login() {
        hjApi.login(this);
    }

    // 切换账号
    public void switchAccount() {
        hjApi.switchAccount(this);
    }

    // 登出
    public void logout() {
        hjApi.logout(this);
    }

    // 退出 exitGame
    public void hjExitGame() {
        hjApi.exitGame(this);
    }

    // 付费
    public void pay(String jsonStr) {
        Log.d("好接", jsonStr);
        hjApi.pay(this, jsonStr);
    }

    // 显示GAEA用户中心
    public void showGAEAUserCenter() {
        hjApi.showGAEAUserCenter(this);
    }

    // 是否有用户中心
    public boolean hasGAEAUserCenter() {
        return hjApi.hasGAEAUserCenter(this);
    }

    // 上报游戏角色数据
    public void submitRoleData(String type, String jsonStr){
        hjApi.submitRoleData(this, type, jsonStr);
    }
    // 开启AFS
    public void afsStart(String jsonStr) {
        hjApi.afsStart(this, jsonStr);
    }

    // 返回键交给SDK的退出流程处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("好接", "退出监听");
        // The back key never reaches super.onKeyDown; returning true marks it handled and leaves
        // exiting to the SDK's exit flow. Every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hjExitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void ShowToast(String msg) {
        // Posted to the UI thread because Unity may call this from another thread. The application
        // context is used, so the toast does not depend on this activity staying alive.
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show());
    }

    private String buildParameters(int code, String msg, String result) {
        // putOpt skips null values, so a null msg or result leaves out its key instead of writing
        // a JSON null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("code", code);
            jsonObject.putOpt("msg", msg);
            jsonObject.putOpt("data", result);
        } catch (JSONException e) {
            Log.d("好接", "好接 unity构建参数--- 出错");
        }
        return jsonObject.toString();
    }

    // 结束进程退出游戏
    public void sysExiyGame() {
        Log.d("好接", "退出app。exit");
        // System.exit ends the process directly, so onDestroy never runs. Neither HJWrapper's
        // destroy forwarding nor GATA's destroy handling, which logs out the role, happens.
        System.exit(0);
    }
    /**************************************** GATA *******************************************/
    public void gataInit() {
        // Until this has run and an app id is available, the GATAAgent calls below throw
        // RuntimeException from whetherInit.
        runOnUiThread(() -> GATAAgent.initGATA(this));
    }

    public void gaeaLogin(String gaeaId) {
        GATAAgent.gaeaLogin(gaeaId);
    }

    public void roleCreate(String accountId, String serverId) {
        GATAAgent.roleCreate(accountId, serverId);
    }

    public void roleLogin(String accountId, String serverId, int level) {
        GATAAgent.roleLogin(accountId, serverId, level);
        Log.d("gata", "角色登录--");
    }

    public void setLevel(int level) {
        GATAAgent.setLevel(level);
    }

    public void roleLogout() {
        GATAAgent.roleLogout();
    }

    public void setEvent(String eventName) {
        GATAAgent.setEvent(eventName);
        Log.d("自定义事件字段 sting eventName", eventName);
    }

    public void setEvent(String eventName, boolean isJSON, String json) {
        if (isJSON) {
            // Gson returns null for null or empty input. That null reaches the map overload, which
            // throws NullPointerException for a null or empty map.
            Map<String, String> eventValue = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
            // Gson解析出的Map不是HashMap，需复制一份
            GATAAgent.setEvent(eventName, eventValue == null ? null : new HashMap<>(eventValue));
        } else {
            // Without JSON, the raw string is sent as the event value, and the string overload
            // throws NullPointerException when it is empty.
            GATAAgent.setEvent(eventName, json);
        }
    }

    /**
     * 获取设备标识和渠道参数，以JSON字符串返回给unity
     */
    public String getDeviceIdentity() {
        String deviceId = GATADevice.getDeviceId(this);
        String deviceId1 = GATADevice.getMac(this);
        String deviceId2 = GATADevice.adId;// 广告id

        String channel = GATAAgent.getChannel();

        JSONObject jsonObject = new JSONObject();
        try {
            // Nulls become "", so each of the four keys is present with a string value and Unity
            // can read them without null checks.
            jsonObject.putOpt("deviceId", (deviceId == null) ? "" : deviceId);
            jsonObject.putOpt("deviceId1", (deviceId1 == null) ? "" : deviceId1);
            jsonObject.putOpt("deviceId2", (deviceId2 == null) ? "" : deviceId2);
            jsonObject.putOpt("channel", (channel == null) ? "" : channel);
        } catch (JSONException e) {
            Log.d("gata", "获取gata---deviceId参数--- 出错");
        }
        Log.d("gata获取参数", jsonObject.toString());

        return jsonObject.toString();
    }

    /**************************************** GATA  end *********************************************/

}
