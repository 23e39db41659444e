/*
 * Central static entry point that starts the SDK's worker threads and reacts to their results
 * through integer message codes passed to handleMsg. The background work (init, login info,
 * activation, ordering, popups and phone binding) runs on new threads that each receive the
 * caller's Handler. handleAppInitData reads the server init response, stores server-controlled
 * feature flags in static fields, and may run an APK update before sending HJ_INIT_SUCCESS.
 * Loading-spinner, activation-dialog and update state sit in static fields shared by all callers.
 * Web pages such as the forum and support forms are opened by building a signed query string and
 * starting a web activity.
 */
package com.soltaza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.soltaza.http.HJTaptapUpdateAPK;
import com.soltaza.http.HJUpdateAPK;
import com.soltaza.thread.HJActiveThread;
import com.soltaza.thread.HJAppInitThread;
import com.soltaza.thread.HJBindMobileThread;
import com.soltaza.thread.HJGetAreaCodesThread;
import com.soltaza.thread.HJGetVerificationCodeThread;
import com.soltaza.thread.HJOrderThread;
import com.soltaza.thread.HJPopupActiveThread;
import com.soltaza.thread.HJPopupLoginThread;
import com.soltaza.thread.HJUserInfoThread;
import com.soltaza.wrapper.HJChannel;
import com.soltaza.wrapper.HJConstant;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJRoleInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.dialog.HJDialogManager;
import com.soltaza.wrapper.dialog.HJPopActiveDialogManager;
import com.soltaza.wrapper.dialog.HJPrivacyAgreementDialog;
import com.soltaza.wrapper.util.GaeaGameBBSActivity;
import com.soltaza.wrapper.util.HJAFSUtil;
import com.soltaza.wrapper.util.HJDeviceUtil;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * App相关功能，业务API
 */
public final class HJApi {
	private static String TAG = HJApi.class.getName();

	/**
	 * Message "what" codes shared by handleMsg and the worker threads. They all live in one int
	 * namespace with the codes below, so a new code must not reuse an existing number; the switch
	 * in handleMsg would not compile if two of its case labels shared a value.
	 */
	public static final int SHOW_LOADING = 10001;// 显示loading
	public static final int HIDE_LOADING = 10002;// 关闭loading
	public static final int APP_INIT_SUCCESS = 11001;// app初始化成功
	public static final int APP_INIT_FAILED = 11002;// app初始化失败
	public static final int HJ_INIT_SUCCESS = 11003;// HJ初始化成功
	public static final int HJ_INIT_FAILED = 11004;// HJ初始化失败
	public static final int ORDER_FAILED = 13001;// 下单失败
	public static final int ORDER_SUCCESS = 13002;// 下单成功
	public static final int ORDER_LIMIT = 13003;// 下单功能异常
	public static final int ORDER_NO_REALNAME_AUTHENTICATION = 13004;// 未实名认证，无法进行支付
	public static final int HJ_LOGIN_TOKEN_INVALID = 13005;// token过期
	public static final int GET_USERINFO_SUCCESS = 12001; // 登录成功
	public static final int GET_USERINFO_FAILED = 12002;// 登录失败
	public static final int LOGIN_LIMIT = 12003;// 登录功能异常
	public static final int CHECK_ACTIVE_SUCCESS = 12004;// 激活成功
	public static final int CHECK_ACTIVE_FAILED = 12005;// 激活失败
	public static final int ACTIVE_FAILED = 12006;// 激活接口返回失败
	public static final int HJ_LOGIN_SUCCESS = 12007;// 登录成功
	public static final int HJ_PREID_INVALID = 12008;// 请求此接口，preid返回为空
	public static final int POP_ACTIVE_SUCCESS = 14001;// 活动弹窗
	public static final int REFRESH_DOWNLOAD_PROGRESS = 16002;// 刷新下载进度
	public static final int TOAST_MSG = 119;

	/**
	 * Older, lower-numbered result codes that sit in the same namespace as the grouped 1xxxx codes
	 * above.
	 */
	public static final int GET_USER_ID_FAILED = 1005;// 获取用户id失败
	public static final int INVALID_ACTIVE_CODE = 1007;// 激活码不正确
	public static final int CHECK_UPDATE_DONE = 1001;
	public static final int CHECK_BBS_DONE = 1015;
	public static final int GET_37WAN_USER_ID_SUCCESS = 1010; // 获取37玩用户信息成功
	public static final int GET_37WAN_USER_ID_FAILED = 1011; // 获取37玩用户信息失败
	public static final int NEED_NOTICE = 1012;// 公告

	/**
	 * 手机绑定
	 */
	public static final int GET_AREACODES_SUCCESS = 15001;// 获取区号成功
	public static final int GET_AREACODES_FAILED = 15002;// 获取区号失败
	public static final int GET_VERIFICATIONCODE_SUCCESS = 15003;// 获取验证码成功
	public static final int GET_VERIFICAITIONCODE_FAILED = 15004;// 获取验证码失败
	public static final int GET_VERIFICAITIONCODE_MOBILE_INVALID = 15005;
	public static final int GET_VERIFICAITIONCODE_FREQUENT_SMS = 15006;
	public static final int GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND = 15007;
	public static final int GET_VERIFICAITIONCODE_MOBILE_BE_BOUND = 15008;
	public static final int BIND_MOBILE_SUCCESS = 15009;// 绑定手机成功
	public static final int BIND_MOBILE_FAILED = 15010;// 绑定手机失败
	public static final int BIND_MOBILE_MOBILE_INVALID = 15011;
	public static final int BIND_MOBILE_VERIFACATION_INVALID = 15012;
	public static final int BIND_MOBILE_ACCOUNT_HAS_BOUND = 15013;
	public static final int BIND_MOBILE_MOBILE_BE_BOUND = 15014;

	/**
	 * 下载更新信息
	 */
	public static final int UPDATE_DOWNLOAD_FINISH = 16001;
	public static final int UPDATE_DOWNLOAD_ERROR = 16003;

	/**
	 * 反馈系统AFS
	 */
	public static final int AFS_INIT_FAILED = 17001;
	public static final int AFS_CLOSED = 17002;
	public static final int AFS_INIT_SUCCESS = 17003;
	public static final int AFS_REPORT = 17004;
	public static final int AFS_INIT_AGAIN = 17005;

	/**
	 * The single spinner shared by every caller. showLoading creates it lazily and hideLoading
	 * dismisses it and sets it to null, so the next show builds a new one with the caller's
	 * Context.
	 */
	protected static ProgressDialog loadingDialog = null;

	/** Hides the loading dialog 5 s after it was last shown. */
	private static Timer loadingTimer = null;

	/**
	 * The activation-code dialog that is on screen, if any. showActiveDialog replaces it each time
	 * it opens a dialog, and hideActive clears it.
	 */
	protected static AlertDialog activeDialog = null;

	/**
	 * Set to true while an update download started by handleAppInitData is in progress, and set
	 * back to false in the update listener just before HJ_INIT_SUCCESS is sent.
	 */
	static public boolean isDownloadApk = false;

	/**
	 * 是否已经激活结束
	 */
	public static boolean isCheckActive = false;

	/**
	 * 是否已经登录结束
	 */
	public static boolean isGetUserInfo = false;

	/** 反馈系统AFS开启（服务端返回1开启, 默认开启）。 */
	static public boolean isAFSStart = true;

	/** 是否展示登录弹窗。（服务端返回1开启, 默认开启） */
	static public boolean isPopupLogin = true;
	
	/** 是否展示活动弹窗。（服务端返回1开启, 默认开启） */
	static public boolean isPopupActive = true;

	/**
	 * 处理消息
	 * 
	 * @param msgWhat
	 * @param resultData
	 * @param context
	 * @param hjInitInfo
	 * @param hjUserInfo
	 * @param mHandler
	 */
	static public void handleMsg(int msgWhat, Bundle resultData,
								 Context context, HJInitInfo hjInitInfo, HJUserInfo hjUserInfo,
								 Handler mHandler) {
		// Several branches create dialogs and toasts, which Android only allows on a thread with a
		// Looper, so this is meant to run on the Handler's thread. Codes without a case, or with
		// an empty case, are ignored here.
		switch (msgWhat) {
		case HJApi.SHOW_LOADING:
			HJApi.showLoading(context);
			break;
		case HJApi.HIDE_LOADING:
			HJApi.hideLoading();
			break;
		case HJApi.APP_INIT_SUCCESS:
			HJApi.handleAppInitData(context, hjInitInfo, mHandler, resultData);
			break;
		case HJApi.APP_INIT_FAILED:
			// 3秒后重试初始化
			mHandler.postDelayed(new Runnable() {
				public void run() {
					HJApi.appInit(context, hjInitInfo, mHandler);
				}
			}, 3000);
			break;
		case HJApi.LOGIN_LIMIT:
			HJApi.showCloseLoginDialog(context, resultData);
			break;
		case HJApi.CHECK_ACTIVE_SUCCESS:
			break;
		case HJApi.CHECK_ACTIVE_FAILED:
			break;
		case HJApi.ACTIVE_FAILED:
			// Shows the server's retMsg when it is present and non-empty, otherwise a default
			// text, then reopens the input dialog so the user can try another code.
			String retmsg = null;
			if (resultData != null) {
				retmsg = resultData.getString("retMsg");
			}
			if (TextUtils.isEmpty(retmsg)) {
				retmsg = "资格码激活失败，请重新输入";
			}
			Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
			HJApi.showActiveDialog(context, hjUserInfo, hjInitInfo, mHandler);
			break;
		case HJApi.GET_USERINFO_SUCCESS:
		case HJApi.GET_USERINFO_FAILED:
		case HJApi.GET_USER_ID_FAILED:
		case HJApi.GET_37WAN_USER_ID_SUCCESS:
		case HJApi.GET_37WAN_USER_ID_FAILED:
			break;
		case HJApi.ORDER_FAILED:
			break;
		case HJApi.ORDER_SUCCESS:
			break;
		case HJApi.ORDER_LIMIT:
			HJApi.showOrderCloseDialog(context, resultData);
			break;
		case HJApi.CHECK_UPDATE_DONE:
			break;
		case HJApi.INVALID_ACTIVE_CODE:
			break;
		case ORDER_NO_REALNAME_AUTHENTICATION:
			break;
		case HJ_LOGIN_SUCCESS:
			break;
		case POP_ACTIVE_SUCCESS:
			HJApi.showPopActiveDialog(context, mHandler, resultData);
			break;
		default:
			break;
		}
	}

	/** 初始化 */
	static public void appInit(final Context context,
			final HJInitInfo hjInitInfo, final Handler mHandler) {
		// Without init info no thread is started, and HJ_INIT_FAILED is sent at once instead.
		if (hjInitInfo == null) {
			HJLog.e("appInit is null");
			mHandler.sendEmptyMessage(HJ_INIT_FAILED);
			return;
		}
		// The device id and version code are read here on the calling thread and passed in, so the
		// worker does not need the Context.
		new Thread(new HJAppInitThread(hjInitInfo,
				HJDeviceUtil.getHJUDID(context),
				HJDeviceUtil.getVersionCode(context), mHandler)).start();
	}

	/**
	 * 处理初始化成功返回值
	 * 
	 * @param context
	 * @param hjInitInfo
	 * @param mHandler
	 * @param resultData
	 */
	public static void handleAppInitData(final Context context,
			final HJInitInfo hjInitInfo, final Handler mHandler,
			Bundle resultData) {
		// resultData must not be null, because every read below dereferences it.
		final String preid = resultData.getString("preid");

		final boolean isOpenForum = "1".equals(resultData
				.getString("isOpenForum"));
		// The three flags default to true, but once this runs, any value other than the string
		// "1", including a missing key, turns the feature off.
		HJApi.isAFSStart = "1".equals(resultData
				.getString("afs_start"));
		HJApi.isPopupLogin = "1".equals(resultData
				.getString("pop_windows"));
		HJApi.isPopupActive = "1".equals(resultData
				.getString("pop_activity"));
		
		// 1：可选更新，2：强制更新
		String needUpdateStatus = resultData
				.getString("needUpdate");
		// Worked example: needUpdate "1" gives isNeedUpdate=true and isForceUpdate=false (optional
		// update); "2" makes both true; "0" or a missing key makes both false, so init success is
		// sent at once.
		boolean isNeedUpdate = "1".equals(needUpdateStatus) || "2".equals(needUpdateStatus);
		boolean isForceUpdate = "2".equals(needUpdateStatus);
		String updataURL = resultData.getString("updateURL");

		/** 判断是否需要更新 */

		if (isNeedUpdate && !TextUtils.isEmpty(updataURL)) {
			isDownloadApk = true;
			// The TapTap channel gets its own updater, which also needs the TapTap game id from
			// the init info. Every other channel uses the generic updater.
			if (HJChannel.CHANNEL_TAPTAP.getCode().equals(HJUserInfo.getInstance().getChannel())) {
				String taptapGameId = hjInitInfo.getTaptapGameId();
				HJTaptapUpdateAPK update = new HJTaptapUpdateAPK(context,
						isForceUpdate, updataURL, taptapGameId, new HJTaptapUpdateAPK.OnHJUpdateAPKListener() {
					@Override
					public void updateAPKFinish() {
						isDownloadApk = false;
						Bundle u = new Bundle();
						u.putString("preid", preid);
						u.putBoolean("isOpenForum", isOpenForum);
						Message m = new Message();
						m.what = HJ_INIT_SUCCESS;
						m.setData(u);
						mHandler.sendMessage(m);
					}
				});
				// In this branch HJ_INIT_SUCCESS is only sent from the listener, so init does not
				// finish until the updater calls updateAPKFinish.
				update.showUpdata("游戏有更新，请重新下载安装包");
			} else {
				HJUpdateAPK update = new HJUpdateAPK(context, isForceUpdate,
						updataURL, new HJUpdateAPK.OnHJUpdateAPKListener() {

					@Override
					public void updateAPKFinish(boolean downLoadSuccess) {
						// The listener reports success whether or not the download worked
						// (downLoadSuccess is not checked), so init still completes after a failed
						// download.
						isDownloadApk = false;
						Bundle u = new Bundle();
						u.putString("preid", preid);
						u.putBoolean("isOpenForum", isOpenForum);
						Message m = new Message();
						m.what = HJ_INIT_SUCCESS;
						m.setData(u);
						mHandler.sendMessage(m);
					}
				});
				update.showUpdata("游戏有更新，请重新下载安装包（如果下载失败，请使用浏览器下载）");
			}
		} else {
			// With no update, the same preid and isOpenForum payload is sent straight away.
			Bundle u = new Bundle();
			u.putString("preid", preid);
			u.putBoolean("isOpenForum", isOpenForum);
			Message m = new Message();
			m.what = HJ_INIT_SUCCESS;
			m.setData(u);
			mHandler.sendMessage(m);
		}
	}

	/**
	 * 启动登录线程
	 * 
	 * @param hjInitInfo
	 * @param hjUserInfo
	 */
	static public void userInfo(HJInitInfo hjInitInfo, HJUserInfo hjUserInfo,
			Handler mHandler) {
		// Only starts the worker thread. Any result it produces reaches the caller through
		// mHandler.
		new Thread(new HJUserInfoThread(hjUserInfo, hjInitInfo, mHandler))
				.start();
	}

	/** 显示关闭弹窗 */
	static public void showCloseLoginDialog(Context context, Bundle resultData) {
		// resultData must be non-null. An empty or missing retMsg falls back to the default text.
		String retmsg = resultData.getString("retMsg");
		if (TextUtils.isEmpty(retmsg)) {
			retmsg = "目前暂时关闭登录功能!";
		}
		HJDialogManager.showCloseLoginDialog(context, retmsg);
	}

	/** 显示资格码激活弹窗 */
	static public void showActiveDialog(final Context context,
			final HJUserInfo hjUserInfo, final HJInitInfo hjInitInfo,
			final Handler mHandler) {
		// A fresh input field is made on each call, because a View can belong to only one dialog.
		final EditText inputActiveCode = new EditText(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog cannot be cancelled and has only an OK button, so it closes when OK is tapped
		// or when hideActive is called.
		builder.setTitle("请输入您的资格码")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(inputActiveCode)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									String activecode = inputActiveCode.getText()
											.toString();
									// Codes must have at least 4 characters. For example "abc"
									// (length 3) is rejected with a toast, and a new dialog is
									// shown in place of the dismissed one.
									if (activecode != null
											&& activecode.length() > 3) {
										new Thread(new HJActiveThread(
												hjInitInfo, hjUserInfo,
												mHandler, activecode)).start();
									} else {
										Toast.makeText(context,
												"您输入的资格码无效",
												Toast.LENGTH_LONG).show();
										HJApi.showActiveDialog(context,
												hjUserInfo, hjInitInfo, mHandler);
									}
								} catch (Exception e) {
									// Any exception while reading the input hides the spinner and
									// goes through the same ACTIVE_FAILED path, which shows a
									// toast and reopens the dialog.
									HJLog.e(e.toString(), e);
									mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
									mHandler.sendEmptyMessage(HJApi.ACTIVE_FAILED);
								}
							}
						});
		// The reference is kept so that hideActive can close the dialog from outside.
		activeDialog = builder.show();
	}

	/**
	 * Safe to call when no dialog is open. The field is cleared either way.
	 */
	static public void hideActive() {
		if (activeDialog != null) {
			activeDialog.dismiss();
		}
		activeDialog = null;
	}

	/**
	 * 下单
	 * 
	 * @param hjPayInfo
	 */
	static public void order(Context context, HJPayInfo hjPayInfo,
			HJUserInfo hjUserInfo, HJInitInfo hjInitInfo, Handler mHandler) {
		// The device id is read on the calling thread. The order request itself runs on the new
		// thread.
		new Thread(new HJOrderThread(hjPayInfo, hjUserInfo, hjInitInfo,
				mHandler, HJDeviceUtil.getHJUDID(context))).start();
	}

	/** 显示关闭弹窗 */
	static public void showOrderCloseDialog(final Context context,
			Bundle resultData) {
		String retmsg = resultData.getString("retMsg");
		if (TextUtils.isEmpty(retmsg)) {
			retmsg = "目前暂时关闭支付功能!";
		}
		HJDialogManager.showOrderCloseDialog(context, retmsg);
	}

	/** 显示活动弹窗 */
	private static void showPopActiveDialog(final Context context,
			final Handler mHandler, Bundle resultData) {
		// An empty or missing popStr is ignored, so nothing is shown.
		String data = resultData.getString("popStr");
		if (!TextUtils.isEmpty(data)) {
			HJPopActiveDialogManager.getInstance().showPopActiveDialog(context, data);
		}
	}

	/** 显示加载中 */
	static public synchronized void showLoading(Context context) {
		// The dialog is reused while it exists. This Context is only used when a new dialog has to
		// be created.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("loading...");
			loadingDialog.setIndeterminate(false);
			loadingDialog.setCancelable(false);
		}

		if (loadingDialog != null) {
			loadingDialog.show();
		}

		// 5秒后自动隐藏
		timer();
	}

	/**
	 * Every call restarts the 5-second countdown, so repeated showLoading calls push the automatic
	 * hide further back.
	 */
	static public void timer() {
		// One timer at a time: the one of an earlier show is cancelled with its thread.
		if (loadingTimer != null) {
			loadingTimer.cancel();
		}
		loadingTimer = new Timer();
		loadingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				hideLoading();
			}
		}, 5 * 1000);
	}

	/** 隐藏加载中 */
	static public synchronized void hideLoading() {
		// Cancelling the timer first stops a pending automatic hide from firing after a later
		// showLoading. Nulling the dialog forces the next show to create a new one.
		if (loadingTimer != null) {
			loadingTimer.cancel();
			loadingTimer = null;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Returns true only when a dialog exists and is on screen. A dialog that was created but
	 * already dismissed counts as not loading.
	 */
	static public Boolean IsLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * 打开论坛界面
	 */
	static public void showBBS(Context context, HJUserInfo hjUserInfo,
			HJInitInfo hjInitInfo, String roleId, String roleName) {
		// The parameters are signed with the forum key, and the signed query string becomes the
		// URL passed to the web activity.
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", hjInitInfo.getHjBBSId());
		// The login token comes from the HJUserInfo singleton, while the channel comes from the
		// hjUserInfo argument.
		params.put("loginToken", HJUserInfo.getInstance()
				.getToken());
		params.put("roleId", roleId);
		params.put("roleName", roleName);
		params.put("packageChannel", hjUserInfo.getChannel());
		params.put("timestamps",
				"" + System.currentTimeMillis());
		// If signing returns null, no page is opened and the call does nothing.
		String sign = HJGameUtil.getHJSignedParams(params,
				hjInitInfo.getHjBBSKey());
		if (sign != null) {
			String url = "https://forum.sdkvendor.example/forum/game-in?" + sign;
			Intent intent = new Intent(context, GaeaGameBBSActivity.class);
			// NEW_TASK is needed because the Context passed in may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url_bbs", url);
			context.startActivity(intent);
		}
	}

	/**
	 * 游戏前反馈 疑难问题
	 */
	static public void showFeedback(Context context, HJInitInfo hjInitInfo, String login_token, String userId,
			String hjChannel) {
		// Builds the pre-game support request from the login, device and app versions, then signs
		// it with the customer-service key.
		Map<String, String> params = new HashMap<String, String>();

		params.put("login_token", login_token);
		params.put("game_id", hjInitInfo.getHjCustomId());
		params.put("package_channel", hjChannel);
		params.put("user_id", userId);
		params.put("package_name", context.getPackageName());
		params.put("phone_model", HJDeviceUtil.getDeviceType());
		params.put("system_version", HJDeviceUtil.getDeviceVersion());
		params.put("sdk_version", HJConstant.HJSDK_VERSION);
		params.put("game_version",HJDeviceUtil.getVersionCode(context));
		params.put("timestamps", String.valueOf(System.currentTimeMillis()));

		// 计算sign
		String sign = HJGameUtil.getHJSignedParams(params, hjInitInfo.getHjCustomKey());
		if (sign != null) {
			// The base address already has a query part, so the signed parameters are joined with
			// "&" rather than "?".
			StringBuilder urlBUilder = new StringBuilder(
					"https://kf.sdkvendor.example/index.php?r=ticket/before-game-ticket");
			// 请求接口
			urlBUilder.append("&").append(sign);

			Intent intent = new Intent(context, GaeaGameBBSActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url_bbs", urlBUilder.toString());
			context.startActivity(intent);
		}
	}

	/**
	 * 游戏内反馈
	 */
	static public void showCustomService(Context context,
			HJInitInfo mInitInfo, String login_token, String userId, String zoneId, String roleId, String roleName, String hjChannel) {
		// In-game support: unlike the pre-game form, this adds zone, role and hardware details
		// (core count and total RAM) before signing.
		Map<String, String> params = new HashMap<String, String>();

		params.put("loginToken", login_token);
		params.put("user_id", userId);
		params.put("gameid", mInitInfo.getHjCustomId());
		params.put("server_id", zoneId);
		params.put("role_id", roleId);
		params.put("role", roleName);
		params.put("package_channel", hjChannel);
		params.put("timestamps", String.valueOf(System.currentTimeMillis()));
		params.put("game_version", HJDeviceUtil.getVersionCode(context));
		params.put("system_version", HJDeviceUtil.getDeviceVersion());

		// CPU
		params.put("cpu", String.valueOf(HJDeviceUtil.getNumCores()));
		// 内存
		params.put("memory_size", String.valueOf(HJDeviceUtil.getTotalRAM(context)));

		// 计算sign
		String sign = HJGameUtil.getHJSignedParams(params, mInitInfo.getHjCustomKey());
		if (sign != null) {
			// This page uses a fragment route, so the signed parameters are added after "?" within
			// the fragment.
			StringBuilder urlBUilder = new StringBuilder("https://gkf.sdkvendor.example/#/game-in");
			// 请求接口
			urlBUilder.append("?").append(sign);

			Intent intent = new Intent(context, GaeaGameBBSActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url_bbs", urlBUilder.toString());
			context.startActivity(intent);
		}
	}

	/**
	 * 登录弹窗
	 */
	static public void showLoginPop(final HJInitInfo hjInitInfo, 
				final HJUserInfo hjUserInfo, final HJRoleInfo hjRoleInfo, 
				final Handler mHandler, String mShowArea) {
		// Gated by pop_windows from the init response. Before init finishes the flag keeps its
		// default of true, so the popup request still runs.
		if(!isPopupLogin){
			HJLog.d("showLoginPop 功能关闭");
			return;
		}
		
		new Thread(new HJPopupLoginThread(hjInitInfo, hjUserInfo, hjRoleInfo, mShowArea, mHandler)).start();
	}

	/**
	 * 活动弹窗
	 */
	static public void showActivePop(final HJInitInfo hjInitInfo, 
				final HJUserInfo hjUserInfo, final HJRoleInfo hjRoleInfo, 
				final Handler mHandler, String mShowArea) {
		// Gated by pop_activity in the same way as the login popup.
		if(!isPopupActive){
			HJLog.d("showActivePop 功能关闭");
			return;
		}
		
		new Thread(new HJPopupActiveThread(hjInitInfo, hjUserInfo, hjRoleInfo, mShowArea, mHandler)).start();
	}


	/**
	 * 获取手机区号
	 */
	static public void getAreaCodes(HJInitInfo mHJInitInfo, HJUserInfo mHJUserInfo, Handler mHandler) {
		// The area-code, verification-code and binding requests each run on their own thread and
		// receive mHandler.
		new Thread(new HJGetAreaCodesThread(mHJInitInfo, mHJUserInfo, mHandler)).start();
	}

	/**
	 * 获取验证码
	 */
	static public void getVerificationCode(HJInitInfo mHJInitInfo, HJUserInfo mHJUserInfo, Handler mHandler, String mMobile) {
		new Thread(new HJGetVerificationCodeThread(mHJInitInfo, mHJUserInfo, mHandler, mMobile)).start();
	}

	/**
	 * 绑定手机
	 */
	static public void bindMobile(HJInitInfo mHJInitInfo, HJUserInfo mHJUserInfo, Handler mHandler, String mMobile, String mVerificationCode) {
		new Thread(new HJBindMobileThread(mHJInitInfo, mHJUserInfo, mHandler, mMobile, mVerificationCode)).start();
	}

	/**
	 * 反馈系统(AFS)
	 */
	static public void afsStart(HJInitInfo hjInitInfo, HJUserInfo hjUserInfo, HJRoleInfo hjRoleInfo, String ext) {
		// Gated by afs_start from the init response. Before init it defaults to true.
		if(!isAFSStart){
			HJLog.d("afsStart 功能关闭");
			return;
		}
		HJAFSUtil.getInstance().init(hjInitInfo, hjUserInfo, hjRoleInfo, ext);
	}

	/**
	 * 隐私权限弹窗
	 */
	static public void showPrivacyAgreement(Context context, String url1, String url2, HJPrivacyAgreementDialog.OnClickListener clickListener) {
		// A null context returns without doing anything, so clickListener is never called.
		if (null == context) {
			return;
		}
		HJPrivacyAgreementDialog dialogPrivacyAgreement = new HJPrivacyAgreementDialog(context, url1, url2);
		dialogPrivacyAgreement.setClickListener(clickListener);
		dialogPrivacyAgreement.show();
	}
}
