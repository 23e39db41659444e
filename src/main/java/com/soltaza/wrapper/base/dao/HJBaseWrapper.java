/*
 * Abstract base for a channel wrapper that sits between a game and a backend reached through
 * HJApi, turning backend results into result codes for the game's HJResultDispatchListener. init
 * stores the listener and the loaded config, starts HJApi.appInit with mHandler, then calls the
 * subclass's initChannelSDK. Backend results come back as Messages on the main-looper mHandler,
 * which updates the shared HJUserInfo singleton and this object's flags, then reports to the game
 * directly or through callBackGame. login and pay only proceed once both isHJInitialization and
 * isSDKInitialization are true, and pay also needs a completed login. Subclasses supply the
 * channel name, channel init, channel login and order completion.
 */
package com.soltaza.wrapper.base.dao;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.google.gson.Gson;
import com.soltaza.wrapper.HJConstant;
import com.soltaza.wrapper.HJResultCode;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJRoleInfo;
import com.soltaza.wrapper.bean.HJShareParams;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.dialog.HJAlertDialog;
import com.soltaza.wrapper.dialog.HJDialogManager;
import com.soltaza.wrapper.dialog.HJPrivacyAgreementDialog;
import com.soltaza.wrapper.listener.HJResultDispatchListener;
import com.soltaza.wrapper.util.HJAFSUtil;
import com.soltaza.wrapper.util.HJInitUtil;
import com.soltaza.wrapper.util.HJLog;
import com.soltaza.wrapper.util.HJPreferenceHelper;

import java.math.BigDecimal;

/**
 * Holds per-session state shared by the handler and the public calls, so init must run before any
 * other method: mHJInitListener, mHJInitInfo and mContext stay null until then.
 */
public abstract class HJBaseWrapper {
    public static final String orderID = "orderID";
    public static final String orderTime = "orderTime";
    /**
     * Assigned in init only after the config has loaded; it is the Activity used for dialogs,
     * preferences and HJApi calls.
     */
    public Activity mContext;
    public HJInitInfo mHJInitInfo;
    /**
     * Set true only on the two success paths of handleLoginSuccess and never reset in this class;
     * pay refuses while it is false.
     */
    public boolean isLogin = false;
    /**
     * Set only in handleHJInitSuccess, once the backend reports that init succeeded.
     */
    protected boolean isHJInitialization = false;
    /**
     * Only read in this class, so it stays false unless a subclass sets it; login and pay both
     * refuse while it is false.
     */
    protected boolean isSDKInitialization = false;
    /**
     * Only read, in login, where a true value makes repeated login calls return silently.
     */
    protected boolean isLoging = false;//正在登陆状态
    /**
     * Parsed from the JSON given to submitRoleData; pay, hjBBS, hjCustomService, showActivePop and
     * afsStart read it.
     */
    public HJRoleInfo mGameUserInfo;
    /**
     * Written by pay for the order in progress and read by handleOrderData when ORDER_SUCCESS
     * arrives.
     */
    public HJPayInfo mHjPayInfo;
    public boolean isOpenForum = false;
    /**
     * The game's callback; most handler cases call it without a null check, so they depend on init
     * having stored it.
     */
    public HJResultDispatchListener mHJInitListener;
    /**
     * Bound to the main looper, so handleMessage and runnables posted by callBackGame run on the
     * UI thread whichever thread sent the message or called the method.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            HJLog.d("msg.what:" + msg.what);
            switch (msg.what) {
                case HJApi.HJ_INIT_SUCCESS:
                    handleHJInitSuccess(msg.getData());
                    break;
                case HJApi.HJ_INIT_FAILED:
                    mHJInitListener.dispatchResult(HJConstant.INIT_FAILED, HJResultCode.INIT_FAILED.toString(), null);
                    // Retries appInit every 3000 ms after each failure report, so the game may get
                    // the -1 INIT_FAILED callback many times until an HJ_INIT_SUCCESS arrives.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HJApi.appInit(mContext, mHJInitInfo, mHandler);
                        }
                    }, 3000);
                    break;
                // Login credentials arrived; handleUserInfoData decides whether the activation
                // dialog comes before login success.
                case HJApi.GET_USERINFO_SUCCESS:
                    handleUserInfoData(msg.getData());
                    break;
                // Both failures give the same LOGIN_FAILED result and are dispatched at once
                // rather than posted through callBackGame.
                case HJApi.GET_USERINFO_FAILED:
                case HJApi.CHECK_ACTIVE_FAILED:
                    mHJInitListener.dispatchResult(HJConstant.LOGIN_FAILED, HJResultCode.LOGIN_FAILED.toString(), null);
                    break;
                // Shows the backend's closing dialog first, then posts LOGIN_FAILED so the game
                // hears of it after this message is done.
                case HJApi.LOGIN_LIMIT:
                    HJApi.showCloseLoginDialog(mContext, msg.getData());
                    callBackGame(HJConstant.LOGIN_FAILED, HJResultCode.LOGIN_FAILED.toString(), null);
                    break;
                // Closes any activation UI, completes the login, then stops the HJAFSUtil helper.
                case HJApi.HJ_LOGIN_SUCCESS:
                    HJApi.hideActive();
                    HJLog.i("uid" + HJUserInfo.getInstance().getJson());
                    handleLoginSuccess();
                    HJAFSUtil.getInstance().onDestroy();
                    break;
                // The stored preid was rejected; the game is told to re-initialise rather than
                // retry.
                case HJApi.HJ_PREID_INVALID:
                    callBackGame(HJConstant.TOKEN_INVALID_REINIT, HJResultCode.TOKEN_INVALID_REINIT.toString(), null);
                    break;
                case HJApi.ORDER_FAILED:
                    mHJInitListener.dispatchResult(HJConstant.PAY_FAILED, HJResultCode.PAY_FAILURE.toString(), null);
                    break;
                case HJApi.ORDER_SUCCESS:
                    handleOrderData(msg.getData());
                    break;
                // Only a dialog is shown here; the game gets no pay result for this case.
                case HJApi.ORDER_NO_REALNAME_AUTHENTICATION:
                    HJApi.showOrderCloseDialog(mContext, msg.getData());
                    break;
                // An invalid login token reaches the game as LOGOUT_SUCCESS, and callBackGame also
                // stops HJAFSUtil for that code.
                case HJApi.HJ_LOGIN_TOKEN_INVALID:
                    callBackGame(HJConstant.LOGOUT_SUCCESS, HJResultCode.LOGOUT_SUCCESS.toString(), null);
                    break;
                case HJApi.GET_AREACODES_SUCCESS:
                    // The area code list is passed on as the raw string stored under "areacodes"
                    // in the bundle.
                    mHJInitListener.dispatchResult(HJConstant.GET_AREACODES_SUCCESS, HJResultCode.GET_AREACODES_SUCCESS.toString(), msg.getData().getString("areacodes"));
                    break;
                case HJApi.GET_AREACODES_FAILED:
                    mHJInitListener.dispatchResult(HJConstant.GET_AREACODES_FAILED, HJResultCode.GET_AREACODES_FAILED.toString(), null);
                    break;

                // The verification-code and bind-mobile cases below each map one HJApi code to the
                // HJConstant and HJResultCode of the same name.
                case HJApi.GET_VERIFICATIONCODE_SUCCESS:
                    mHJInitListener.dispatchResult(HJConstant.GET_VERIFICATIONCODE_SUCCESS, HJResultCode.GET_VERIFICATIONCODE_SUCCESS.toString(), null);
                    break;

                case HJApi.GET_VERIFICAITIONCODE_FAILED:
                    mHJInitListener.dispatchResult(HJConstant.GET_VERIFICAITIONCODE_FAILED, HJResultCode.GET_VERIFICAITIONCODE_FAILED.toString(), null);
                    break;

                case HJApi.GET_VERIFICAITIONCODE_MOBILE_INVALID:
                    mHJInitListener.dispatchResult(HJConstant.GET_VERIFICAITIONCODE_MOBILE_INVALID, HJResultCode.GET_VERIFICAITIONCODE_MOBILE_INVALID.toString(), null);
                    break;
                case HJApi.GET_VERIFICAITIONCODE_FREQUENT_SMS:
                    mHJInitListener.dispatchResult(HJConstant.GET_VERIFICAITIONCODE_FREQUENT_SMS, HJResultCode.GET_VERIFICAITIONCODE_FREQUENT_SMS.toString(), null);
                    break;
                case HJApi.GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND:
                    mHJInitListener.dispatchResult(HJConstant.GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND, HJResultCode.GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND.toString(), null);
                    break;
                case HJApi.GET_VERIFICAITIONCODE_MOBILE_BE_BOUND:
                    mHJInitListener.dispatchResult(HJConstant.GET_VERIFICAITIONCODE_MOBILE_BE_BOUND, HJResultCode.GET_VERIFICAITIONCODE_MOBILE_BE_BOUND.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_SUCCESS:
                    mHJInitListener.dispatchResult(HJConstant.BIND_MOBILE_SUCCESS, HJResultCode.BIND_MOBILE_SUCCESS.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_FAILED:
                    mHJInitListener.dispatchResult(HJConstant.BIND_MOBILE_FAILED, HJResultCode.BIND_MOBILE_FAILED.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_MOBILE_INVALID:
                    mHJInitListener.dispatchResult(HJConstant.BIND_MOBILE_MOBILE_INVALID, HJResultCode.BIND_MOBILE_MOBILE_INVALID.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_VERIFACATION_INVALID:
                    mHJInitListener.dispatchResult(HJConstant.BIND_MOBILE_VERIFACATION_INVALID, HJResultCode.BIND_MOBILE_VERIFACATION_INVALID.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_ACCOUNT_HAS_BOUND:
                    mHJInitListener.dispatchResult(HJConstant.BIND_MOBILE_ACCOUNT_HAS_BOUND, HJResultCode.BIND_MOBILE_ACCOUNT_HAS_BOUND.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_MOBILE_BE_BOUND:
                    mHJInitListener.dispatchResult(HJConstant.BIND_MOBILE_MOBILE_BE_BOUND, HJResultCode.BIND_MOBILE_MOBILE_BE_BOUND.toString(), null);
                    break;
                default:
                    // Any other code goes back to HJApi.handleMsg with the same handler, so
                    // follow-up messages it sends arrive back in this switch.
                    HJApi.handleMsg(msg.what, msg.getData(), mContext, mHJInitInfo, HJUserInfo.getInstance(), mHandler);
                    break;
            }
        }
    };

    /**
     * Compares the user now logged in with the id saved under "hj_user_id". If a different user is
     * logged in than the one saved, the privacy agreement is shown and success is reported only
     * after Agree. For example, saved "100" and current "200" shows the dialog, while an empty
     * saved value or the same id saves the id and reports success at once. If Agree is never
     * pressed, isLogin stays false and the game gets no login result.
     */
    protected void handleLoginSuccess() {
        HJLog.i("handleLoginSuccess");
        String hj_user_id = HJPreferenceHelper.getStringValue(mContext, "hj_user_id");
        if (!TextUtils.isEmpty(hj_user_id) && !HJUserInfo.getInstance().getUserId().equals(hj_user_id)) {
            HJApi.showPrivacyAgreement(mContext, mHJInitInfo.getAgreement_url1(), mHJInitInfo.getAgreement_url2(), new HJPrivacyAgreementDialog.OnClickListener() {
                @Override
                public void onClickAgree() {
                    HJPreferenceHelper.setStringValue(mContext, "hj_user_id", HJUserInfo.getInstance().getUserId());
                    isLogin = true;
                    callBackGame(HJConstant.LOGIN_SUCCESS, HJResultCode.LOGIN_SUCCESS.toString(), HJUserInfo.getInstance().getJson());
                }
            });
        } else {
            HJPreferenceHelper.setStringValue(mContext, "hj_user_id", HJUserInfo.getInstance().getUserId());
            isLogin = true;
            callBackGame(HJConstant.LOGIN_SUCCESS, HJResultCode.LOGIN_SUCCESS.toString(), HJUserInfo.getInstance().getJson());
        }
    }

    /**
     * Builds the HJOrderInfo from the backend's HJ order id plus the amount pay stored in
     * mHjPayInfo, and passes the other bundle strings unchanged to the subclass's orderSuccess.
     */
    private void handleOrderData(Bundle data) {
        HJLog.i("handleOrderData");
        String hjOrderId = data.getString("hjOrderId");
        String cpOrderId = data.getString("cpOrderId");
        String HjOrderTime = data.getString("HjOrderTime");
        String hjSign = data.getString("hjSign");
        String extra = data.getString("extra");
        HJOrderInfo hjOrderInfo = new HJOrderInfo();
        hjOrderInfo.setOrderId(hjOrderId);
        // An exception here, including one thrown inside orderSuccess, is logged and reaches the
        // game as a failed purchase.
        try {
            hjOrderInfo.setOrderAmount(mHjPayInfo.getMoneyAmount());
            orderSuccess(hjOrderInfo, cpOrderId, HjOrderTime, hjSign, extra);
        } catch (Exception e) {
            HJLog.exception(e);
            mHJInitListener.dispatchResult(HJConstant.PAY_FAILED, HJResultCode.PAY_FAILURE.toString(), null);
        }
    }

    /**
     * Stores the preid and the forum flag from the bundle. INIT_SUCCESS is reported here only if
     * the channel SDK is already flagged ready; otherwise nothing is reported on this path. The
     * "login_before" pop is requested either way.
     */
    private void handleHJInitSuccess(Bundle data) {
        HJLog.i("handleHJInitSuccess");
        isHJInitialization = true;
        String preid = data.getString("preid");
        isOpenForum = data.getBoolean("isOpenForum");
        HJUserInfo.getInstance().setPreid(preid);
        if (isHJInitialization && isSDKInitialization) {
            mHJInitListener.dispatchResult(HJConstant.INIT_SUCCESS, HJResultCode.INIT_SUCCESS.toString(), null);
        }
        HJApi.showLoginPop(mHJInitInfo, HJUserInfo.getInstance(), null, mHandler, "login_before");
    }

    /**
     * Stores user id, token and extra in the singleton before branching, so the activation dialog
     * and the success path both see them. Only is_active "1" shows the activation dialog; any
     * other value, including a missing one, queues HJ_LOGIN_SUCCESS to this handler, so success
     * handling runs in a later message.
     */
    protected void handleUserInfoData(Bundle data) {
        HJLog.i("handleUserInfoData");
        String is_active = data.getString("is_active");
        String login_token = data.getString("login_token");
        String userId = data.getString("userId");
        HJUserInfo.getInstance().setUserId(userId);
        HJUserInfo.getInstance().setToken(login_token);
        HJUserInfo.getInstance().setExt(data.getString("extra"));
        if ("1".equals(is_active)) {
            HJApi.showActiveDialog(mContext, HJUserInfo.getInstance(), mHJInitInfo, mHandler);
        } else {
            mHandler.sendEmptyMessage(HJApi.HJ_LOGIN_SUCCESS);
        }
    }

    /**
     * onStart, onStop and onDestroy forward to the HJAFSUtil singleton; the other lifecycle hooks
     * below only log in this class.
     */
    public void onStart(Activity context) {
        HJLog.i("onStart");
        HJAFSUtil.getInstance().onStart();
    }

    public void onStop(Activity context) {
        HJLog.i("onStop");
        HJAFSUtil.getInstance().onStop();
    }

    public void onResume(Activity context) {
        HJLog.i("onResume");
    }

    public void onPause(Activity context) {
        HJLog.i("onPause");
    }

    public void onRestart(Activity context) {
        HJLog.i("onRestart");
    }

    public void onDestroy(Activity context) {
        HJLog.i("onDestroy");
        HJAFSUtil.getInstance().onDestroy();
    }

    public void onNewIntent(Activity context, Intent intent) {
        HJLog.i("onNewIntent");
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        HJLog.i("onActivityResult requestCode:" + requestCode + "_resultCode:" + resultCode + Thread.currentThread().getName());
    }

    public void onConfigurationChanged(Activity context, Configuration newConfig) {
        HJLog.i("onConfigurationChanged");
    }

    public void onSaveInstanceState(Activity context, Bundle outState) {
        HJLog.i("onSaveInstanceState");
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        HJLog.i("onRequestPermissionsResult");
    }

    /**
     * Order matters: the listener and config are set first, and System.exit(0) ends the process if
     * the config cannot be loaded. The singleton then gets app id, package id and channel;
     * getChannel is called on the subclass here. mContext is assigned before appInit, and
     * initChannelSDK runs last, so the channel SDK starts after the backend request has been sent.
     */
    public void init(Activity context, HJResultDispatchListener hjResultDispatchListener) {
        HJLog.i("init" + Thread.currentThread().getName());
        HJLog.i(Thread.currentThread().getName());
        mHJInitListener = hjResultDispatchListener;
        mHJInitInfo = HJInitUtil.getGlobalConfig(context);
        if (mHJInitInfo == null) {
            HJLog.e("初始化参数错误，请检查参数");
            System.exit(0);
        }
        HJUserInfo.getInstance().setAppId(mHJInitInfo.getAppId());
        HJUserInfo.getInstance().setHjPackageId(mHJInitInfo.getHjPackageId());
        HJUserInfo.getInstance().setChannel(getChannel());
        mContext = context;
        HJApi.appInit(mContext, mHJInitInfo, mHandler);
        initChannelSDK();

    }


    /**
     * Returns silently while HJApi.isDownloadApk or isLoging is set. If either init flag is still
     * false, LOGIN_FAILED is dispatched at once along with the current user JSON; otherwise the
     * subclass's channelSDKLogin runs.
     */
    public void login() {
        HJLog.i("login" + Thread.currentThread().getName());
        if (HJApi.isDownloadApk) {
            return;
        }
        if (isLoging) {
            HJLog.d("can not login in repeatedly");
            return;
        }
        if (isHJInitialization && isSDKInitialization) {
            HJLog.i("初始化成功，调用渠道SDK登录接口");
            channelSDKLogin();
        } else {
            HJLog.i("初始化失败，回调登录失败");
            mHJInitListener.dispatchResult(HJConstant.LOGIN_FAILED, HJResultCode.LOGIN_FAILED.toString(), HJUserInfo.getInstance().getJson());
        }
    }

    /**
     * Returns true here although switchAccount below only logs.
     */
    public boolean hasSwitchAccount() {
        return true;
    }

    public void switchAccount() {
        HJLog.i("switchAccount" + Thread.currentThread().getName());
    }

    /**
     * Returns true here although logout below only logs.
     */
    public boolean hasLogout() {
        return true;
    }

    public void logout() {
        HJLog.i("logout");
    }

    /**
     * Both buttons report to the game, OK as EXIT_SUCCESS and Cancel as EXIT_CANCEL; unlike the
     * handler, they check that the listener exists.
     */
    public void exitGame() {
        HJLog.i("exitGame");
        HJDialogManager.showExitDialog(mContext, new HJAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                HJLog.i("EXIT_SUCCESS");
                if (mHJInitListener != null) {
                    mHJInitListener.dispatchResult(HJConstant.EXIT_SUCCESS, HJResultCode.EXIT_GAME.toString(), null);
                }
            }
        }, new HJAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                HJLog.i("EXIT_CANCEL");
                if (mHJInitListener != null) {
                    mHJInitListener.dispatchResult(HJConstant.EXIT_CANCEL, HJResultCode.CONTINUE_GAME.toString(), null);
                }
            }
        });
    }

    /**
     * Checks run in order: init flags, then login and user id, then an order already loading, each
     * reported as ERROR with its own result code. The pay JSON is parsed next, and an amount of
     * zero or less is rejected and cleared. The order request then goes to HJApi, and its outcome
     * comes back to mHandler.
     */
    public void pay(Activity context, String payString) {
        HJLog.i("pay" + Thread.currentThread().getName());
        if (!(isHJInitialization && isSDKInitialization)) {
            HJLog.i("没有初始化完成");
            mHJInitListener.dispatchResult(HJConstant.ERROR, HJResultCode.PAY_FAILURE.toString(), null);
            return;
        }
        if (!isLogin || TextUtils.isEmpty(HJUserInfo.getInstance().getUserId())) {
            HJLog.i("没有登录");
            mHJInitListener.dispatchResult(HJConstant.ERROR, HJResultCode.HJ_NOT_LOGIN.toString(), null);
            return;
        }
        if (HJApi.IsLoading()) {
            mHJInitListener.dispatchResult(HJConstant.ERROR, HJResultCode.PAY_ING.toString(), null);
            HJLog.i("正在支付，不能重复支付");
            return;
        }
        // Cleared past the checks, so a call refused while an order is loading keeps that order's
        // info for handleOrderData, and a pay JSON that fails to parse leaves none.
        mHjPayInfo = null;
        Gson gson = new Gson();
        mHjPayInfo = gson.fromJson(payString, HJPayInfo.class);
        if (mHjPayInfo.getMoneyAmount() <= 0) {
            mHjPayInfo = null;
            mHJInitListener.dispatchResult(HJConstant.ERROR, HJResultCode.PAY_FAILURE.toString(), null);
            return;
        }

        //修改费用精度问题
        BigDecimal bg = new BigDecimal(mHjPayInfo.getMoneyAmount()).setScale(2, BigDecimal.ROUND_HALF_UP);
        mHjPayInfo.setMoneyAmount(Double.parseDouble(bg.toString()));

        // The order is tied to the logged-in user id, and to the zone name only if a role has been
        // submitted. An empty payExt is replaced with "gaea".
        mHjPayInfo.setChannelUserId(HJUserInfo.getInstance().getUserId());
        if (mGameUserInfo != null) {
            mHjPayInfo.setServerName(mGameUserInfo.getZoneName());
        }
        if (TextUtils.isEmpty(mHjPayInfo.getPayExt())) {
            mHjPayInfo.setPayExt("gaea");
        }
        HJApi.order(mContext, mHjPayInfo, HJUserInfo.getInstance(), mHJInitInfo, mHandler);
    }


    public boolean hasGAEAUserCenter() {
        HJLog.i("isShowUserCenter");
        return false;
    }

    public void showGAEAUserCenter(Activity context) {
        HJLog.i("gaeaUserCenter");
    }


    /**
     * A null data string is logged and ignored. Otherwise the parse result replaces mGameUserInfo
     * even when it is null; Gson returns null for an empty string, so an empty string clears any
     * earlier role.
     */
    public void submitRoleData(Activity context, String type, String data) {
        HJLog.i("submitRoleData");
        if (data == null) {
            HJLog.e("submitRoleData data is null");
            return;
        }
        HJLog.d("type:" + type + "_data:" + data);
        Gson gson = new Gson();
        mGameUserInfo = gson.fromJson(data, HJRoleInfo.class);
        if (mGameUserInfo == null) {
            HJLog.e("submitRoleData fail");
        } else {
            HJLog.i(mGameUserInfo.toString());
        }
        // Only type "loginRole" triggers the "login_after" pop, and it does so even when parsing
        // gave null.
        if ("loginRole".equals(type)) {
            HJApi.showLoginPop(mHJInitInfo, HJUserInfo.getInstance(), null, mHandler, "login_after");
        }
    }

    public void createFlowView(Activity context) {
        HJLog.i("createFlowView");
    }

    public void removeFlowView(Activity context) {
        HJLog.i("removeFlowView");
    }

    public boolean IsCanControlFlowView() {
        HJLog.i("IsCanControlFlowView");
        return false;
    }

    public void other(Activity context) {
        HJLog.i("other");
    }

    /**
     * Overwrites the singleton's user id, which pay, hjFeedback and hjCustomService read.
     */
    public void setChannelUserId(String channelUserId) {
        HJLog.i("setChannelUserId：" + channelUserId);
        HJUserInfo.getInstance().setUserId(channelUserId);
    }

    public boolean hasBBS() {
        // Set from the init-success bundle, so this is false until HJ_INIT_SUCCESS has been
        // handled.
        return isOpenForum;
    }

    /**
     * Needs the forum flag from init success and a submitted role, whose id and name are passed
     * on.
     */
    public void hjBBS(Activity context) {
        HJLog.i("showBBS");
        if (!isOpenForum) return;
        if (mGameUserInfo == null) {
            HJLog.e("mGameUserInfo is null");
            return;
        }
        HJApi.showBBS(context, HJUserInfo.getInstance(), mHJInitInfo, mGameUserInfo.getRoleId(), mGameUserInfo.getRoleName());
    }

    /**
     * Needs both custom-service keys from the config and a submitted role; otherwise it logs and
     * returns.
     */
    public void hjCustomService(Activity context) {
        HJLog.i("hjCustomService");
        if (TextUtils.isEmpty(mHJInitInfo.getHjCustomId()) || TextUtils.isEmpty(mHJInitInfo.getHjCustomKey())) {
            HJLog.e("getGaeaCustomID or getGaeaCustomKey is null");
            return;
        }
        if (mGameUserInfo == null) {
            HJLog.e("mGameUserInfo is null");
            return;
        }
        HJApi.showCustomService(context, mHJInitInfo, HJUserInfo.getInstance().getToken(), HJUserInfo.getInstance().getUserId(),
                mGameUserInfo.getZoneId(), mGameUserInfo.getRoleId(), mGameUserInfo.getRoleName(), getChannel());
    }

    /**
     * Needs a user id and token, which handleUserInfoData sets at login, and both custom-service
     * keys.
     */
    public void hjFeedback(Activity context) {
        HJLog.d("hjFeedback");
        if (TextUtils.isEmpty(HJUserInfo.getInstance().getUserId()) || TextUtils.isEmpty(HJUserInfo.getInstance().getToken())) {
            HJLog.e("getUserId or getToken is null");
            return;
        }
        if (TextUtils.isEmpty(mHJInitInfo.getHjCustomId()) || TextUtils.isEmpty(mHJInitInfo.getHjCustomKey())) {
            HJLog.e("getGaeaCustomID or getGaeaCustomKey is null");
            return;
        }
        HJApi.showFeedback(context, mHJInitInfo, HJUserInfo.getInstance().getToken(), HJUserInfo.getInstance().getUserId(), getChannel());
    }

    public void showOppoForum(Activity context) {
        HJLog.i("showOppoForum");
    }

    public boolean hasOppoForum() {
        HJLog.i("hasOppoForum");
        return false;
    }

    public void showYSDKVPlayer(Activity context) {
        HJLog.i("showYSDKVPlayer");
    }

    public boolean hasYSDKVPlayer() {
        HJLog.i("hasYSDKVPlayer");
        return false;
    }

    /**
     * mGameUserInfo is passed as it is, so it may be null if no role has been submitted.
     */
    public void showActivePop(String location) {
        HJLog.i("showActivePop:" + location);
        HJApi.showActivePop(mHJInitInfo, HJUserInfo.getInstance(), mGameUserInfo, mHandler, location);
    }

    /**
     * 防沉迷查询
     */
    public boolean hasAntiAddictionQuery() {
        HJLog.i("hasAntiAddictionQuery");
        return false;
    }

    /**
     * 防沉迷查询
     */
    public void antiAddictionQuery(Activity context) {
        // Always reports ERROR with a fixed message, because this class has no anti-addiction
        // query.
        HJLog.i("antiAddictionQuery");
        mHJInitListener.dispatchResult(HJConstant.ERROR, "渠道未提供防沉迷接口", null);
    }

    /**
     * 分享
     */
    public boolean hasHjShare() {
        HJLog.i("hasHjShare");
        return false;
    }

    /**
     * 分享
     */
    public void hjShare(Activity context, HJShareParams hjShareParams) {
        HJLog.i("hjShare");
    }

    /**
     * 社区链接
     */
    public boolean hasHjSocialContact() {
        HJLog.i("hasHjSocialContact");
        return false;
    }

    /**
     * 社区链接
     */
    public void hjSocialContact(Activity context) {
        HJLog.i("hjSocialContact");
    }

    public boolean hashjRealNameAuthenrication() {
        HJLog.i("hashjRealNameAuthenrication");
        return false;
    }

    public void hjRealNameAuthenrication(Activity context) {
        HJLog.i("hjRealNameAuthenrication");
        // Reports failure through callBackGame and uses getText, not toString, for the result
        // string.
        callBackGame(HJConstant.REALNAME_AUTHENRICATION_FAILED, HJResultCode.REALNAME_AUTHENRICATION_FAILED.getText(), null);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public void setTouTiaoRegister(String method, boolean is_success) {
        // The TouTiao and TouFang tracking hooks from here to setTouFangEvent only log in this
        // class.
        HJLog.d("setTouTiaoRegister:" + method + "_" + is_success);
    }

    public void setTouFangRegister(String method, boolean is_success) {
        HJLog.d("setTouFangRegister:" + method + "_" + is_success);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public void setTouTiaoPurchase(String content_type, String content_name, String content_id, int content_num,
                                   String payment_channel, String currency, boolean is_success, int currency_amount) {
        HJLog.d("setTouTiaoPurchase:" + content_type + "_" + content_name + "_" + content_id + "_"
                + content_num + "_" + payment_channel + "_" + currency + "_" + is_success + "_" + currency_amount);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public void setTouFangPurchase(String content_type, String content_name, String content_id, int content_num,
                                   String payment_channel, String currency, boolean is_success, int currency_amount) {
        HJLog.d("setTouFangPurchase:" + content_type + "_" + content_name + "_" + content_id + "_"
                + content_num + "_" + payment_channel + "_" + currency + "_" + is_success + "_" + currency_amount);
    }

    public void setTouFangPurchase(String transactionId, String content_type, String content_name, String content_id, int content_num,
                                   String payment_channel, String currency, boolean is_success, int currency_amount) {
        HJLog.d("setTouFangPurchase:" + transactionId + "_" + content_type + "_" + content_name + "_" + content_id + "_"
                + content_num + "_" + payment_channel + "_" + currency + "_" + is_success + "_" + currency_amount);
    }

    public void setTouFangEvent(String eventName) {
        HJLog.d("setTouFangEvent:" + eventName);
    }

    public void getAreaCodes() {
        HJLog.i("getAreaCodes");
        // The result comes back as GET_AREACODES_SUCCESS or GET_AREACODES_FAILED to mHandler.
        HJApi.getAreaCodes(mHJInitInfo, HJUserInfo.getInstance(), mHandler);
    }

    public void getVerificationCode(String mobile) {
        HJLog.i("getVerificationCode");
        // Only a number starting with "+" is changed, but then every "+" in it is removed, e.g.
        // "+86 555" becomes "86 555".
        if (mobile != null && mobile.startsWith("+")) {
            mobile = mobile.replaceAll("\\+", "");
        }
        HJApi.getVerificationCode(mHJInitInfo, HJUserInfo.getInstance(), mHandler, mobile);
    }

    public void bindMobile(String mobile, String verificationCode) {
        HJLog.i("bindMobile");
        // Same "+" stripping as getVerificationCode; results come back as the BIND_MOBILE_*
        // messages.
        if (mobile != null && mobile.startsWith("+")) {
            mobile = mobile.replaceAll("\\+", "");
        }
        HJApi.bindMobile(mHJInitInfo, HJUserInfo.getInstance(), mHandler, mobile, verificationCode);
    }

    public void updateUserInfo(Activity context, String nickName) {
        HJLog.i("updateUserInfo");
    }

    public boolean hasUpdateUserInfo() {
        HJLog.i("hasUpdateUserInfo");
        return false;
    }

    public void afsStart(String ext) {
        HJLog.d("afsStart:" + ext);
        // Sends the current role, which may be null, along with ext.
        HJApi.afsStart(mHJInitInfo, HJUserInfo.getInstance(), mGameUserInfo, ext);
    }

    public boolean hasTaptapForum() {
        HJLog.d("hasTaptapForum");
        return false;
    }

    public void showTaptapForm(Activity context) {
        HJLog.d("showTaptapForm");
    }

    /**
     * Returns without doing anything if there is no listener or handler. Otherwise the result is
     * posted to the main thread, so it reaches the game after the current handler message ends and
     * can come after results dispatched directly. A LOGOUT_SUCCESS result also stops HJAFSUtil
     * after it is dispatched.
     */
    public void callBackGame(final int resultCode, final String result, final String data) {
        HJLog.i("callBackGame:\n resultCode:" + resultCode + "\n result:" + result + "\n data:" + data);
        if (mHJInitListener == null || mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mHJInitListener != null) {
                    mHJInitListener.dispatchResult(resultCode, result, data);
                }
                if(resultCode == HJConstant.LOGOUT_SUCCESS){
                    HJAFSUtil.getInstance().onDestroy();
                }
            }
        });
    }

    /**
     * Read during init to tag the user, and passed to customer service and feedback.
     */
    public abstract String getChannel();

    /**
     * Called by login only once both init flags are true and no login is in progress.
     */
    protected abstract void channelSDKLogin();

    /**
     * Called at the end of init, after HJApi.appInit has been sent.
     */
    protected abstract void initChannelSDK();

    /**
     * Called from handleOrderData with the order id and the rounded amount from pay; any exception
     * it throws reaches the game as PAY_FAILED.
     */
    protected abstract void orderSuccess(HJOrderInfo hjOrderInfo, String cpOrderId,
                                         String hjOrderTime, String hjSign, String extra);

}
