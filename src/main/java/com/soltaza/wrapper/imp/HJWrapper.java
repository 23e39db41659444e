/*
 * A singleton wrapper for the test channel. Its init wraps the game's listener so that every login
 * outcome clears the in-progress flag. Login asks the player for an account in a modal dialog and
 * sends it to HJApi.userInfo as the channel token. A successful HJ order is settled by posting a
 * signed request to the test pay callback on a background thread. switchAccount is logout followed
 * by login, and logout clears the user's id, token and ext before it reports LOGOUT_SUCCESS.
 */
package com.soltaza.wrapper.imp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.HJChannel;
import com.soltaza.wrapper.HJConstant;
import com.soltaza.wrapper.HJResultCode;
import com.soltaza.wrapper.base.dao.HJBaseWrapper;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.listener.HJResultDispatchListener;
import com.soltaza.wrapper.util.HJGameRhelperUtil;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The test channel: no outside SDK. Login is the SDK's own account dialog, whose account is the
 * channel login token; payment is the HJ server's test pay check.
 */
public class HJWrapper extends HJBaseWrapper {

    private static HJWrapper instance = null;

    private HJWrapper() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still get one instance.
     */
    public static synchronized HJWrapper getInstance() {
        if (instance == null) {
            instance = new HJWrapper();
        }
        return instance;
    }

    @Override
    public void init(Activity context, final HJResultDispatchListener hjResultDispatchListener) {
        // Every outcome of a login (1 success, 2 failure, 43 preid expired) ends the running login.
        super.init(context, new HJResultDispatchListener() {
            @Override
            public void dispatchResult(int code, String msg, String result) {
                if (code == HJConstant.LOGIN_SUCCESS || code == HJConstant.LOGIN_FAILED
                        || code == HJConstant.TOKEN_INVALID_REINIT) {
                    isLoging = false;
                }
                // The flag is cleared before the game hears the result, so the game's callback
                // already sees it cleared.
                hjResultDispatchListener.dispatchResult(code, msg, result);
            }
        });
    }

    @Override
    public String getChannel() {
        return HJChannel.CHANNEL_TEST.getCode();
    }

    @Override
    protected void initChannelSDK() {
        HJLog.i("initChannelSDK");
        // There is no outside SDK to start, so initialization is marked done at once.
        isSDKInitialization = true;
    }

    @Override
    protected void channelSDKLogin() {
        HJLog.i("channelSDKLogin");
        // Set before the dialog opens; it stays set until the listener wrapped in init sees one of
        // the three ending codes.
        isLoging = true;
        final EditText inputAccount = new EditText(mContext);
        inputAccount.setHint(HJGameRhelperUtil.getStringResIDByName(mContext, "hj_account"));
        // The dialog cannot be cancelled and has only an OK button, so the player can leave it
        // only by confirming.
        new AlertDialog.Builder(mContext)
                .setTitle("登录")
                .setView(inputAccount)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Whatever was typed, an empty string included, becomes the token as it
                        // is.
                        HJUserInfo.getInstance().setToken(inputAccount.getText().toString());
                        HJApi.userInfo(mHJInitInfo, HJUserInfo.getInstance(), mHandler);
                    }
                })
                .show();
    }

    @Override
    public void switchAccount() {
        HJLog.i("switchAccount");
        // The logout report goes to the game before the new login begins.
        logout();
        login();
    }

    @Override
    public void logout() {
        HJLog.i("logout");
        HJUserInfo.getInstance().setUserId(null);
        HJUserInfo.getInstance().setToken(null);
        HJUserInfo.getInstance().setExt(null);
        isLogin = false;
        callBackGame(HJConstant.LOGOUT_SUCCESS, HJResultCode.LOGOUT_SUCCESS.toString(), null);
    }

    @Override
    protected void orderSuccess(final HJOrderInfo hjOrderInfo, final String cpOrderId,
                                final String hjOrderTime, String hjSign, String extra) {
        HJLog.i("orderSuccess:" + hjOrderInfo.getOrderId());
        final Map<String, String> params = new HashMap<String, String>();
        params.put("hj_order_id", hjOrderInfo.getOrderId());
        params.put("cp_order_id", cpOrderId);
        params.put("amount", String.valueOf(hjOrderInfo.getOrderAmount()));
        params.put("login_token", HJUserInfo.getInstance().getToken());
        params.put("preid", HJUserInfo.getInstance().getPreid());
        params.put("package_id", mHJInitInfo.getHjPackageId());
        // The sign covers every non-null entry above with the public key appended, and it is added
        // only after they are signed, so it is not part of its own input; for example a=1, b=null,
        // c=3 with key K signs "a=1&c=3K".
        params.put("sign", HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // paid starts false, so an exception, an empty reply or an unexpected body all end
                // in PAY_FAILED.
                boolean paid = false;
                String orderJson = null;
                try {
                    // Built first so the game gets the order details on either outcome; if an
                    // exception comes before it is built, the failure carries null.
                    orderJson = new JSONObject().put(orderID, hjOrderInfo.getOrderId()).put("cpOrderId", cpOrderId)
                            .put("amount", hjOrderInfo.getOrderAmount()).put(orderTime, hjOrderTime).toString();
                    String result = HJHttpManager.getInstance().post(HJConstant.HJ_testPayCallback_URL, params);
                    HJLog.d("testPayCallback:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        JSONObject data = json.optJSONObject("data");
                        // Counts as paid only when retCode is 0 (a missing one counts as -1), data
                        // is an object and data.paid is 1; {"retCode":0,"data":{"paid":0}} is a
                        // failure.
                        paid = json.optInt("retCode", -1) == 0 && data != null && data.optInt("paid") == 1;
                    }
                } catch (Exception e) {
                    HJLog.e(e.toString(), e);
                }
                if (paid) {
                    // The result is reported from this worker thread, not from the thread that
                    // called orderSuccess.
                    callBackGame(HJConstant.PAY_SUCCESS, HJResultCode.PAY_SUCCESS.toString(), orderJson);
                } else {
                    callBackGame(HJConstant.PAY_FAILED, HJResultCode.PAY_FAILURE.toString(), orderJson);
                }
            }
        }).start();
    }
}
