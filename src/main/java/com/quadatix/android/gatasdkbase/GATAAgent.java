/*
 * Static entry point for GATA analytics. mContext, the application context set once by initGATA,
 * is both the shared context for every reporter and the initialized flag. Most public methods
 * follow one pattern. They log, call whetherInit, which throws unless initGATA has run and an app
 * id is readable, and throw NullPointerException for empty arguments. Then they create a new
 * reporter object for the call and log any exception it throws instead of passing it on.
 * Foreground, background and exit handling are not driven from here. They run in
 * AppLifecycleCallbacks, which initGATA registers on the Application.
 */
package com.quadatix.android.gatasdkbase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quadatix.android.gatasdkbase.report.EventReporter;
import com.quadatix.android.gatasdkbase.report.NetworkChecker;
import com.quadatix.android.gatasdkbase.report.PushReporter;
import com.quadatix.android.gatasdkbase.report.ReportSender;
import com.quadatix.android.gatasdkbase.report.RoleReporter;
import com.quadatix.android.gatasdkbase.report.StartupReporter;
import com.quadatix.android.gatasdkbase.task.CollectTask;
import com.quadatix.android.gatasdkbase.util.GATALogger;
import com.quadatix.android.gatasdkbase.util.GATAStorage;
import com.quadatix.android.gatasdkbase.util.StringUtil;
import com.quadatix.android.gatasdkbase.util.game.GATAGameInfo;
import com.quadatix.android.gatasdkbase.util.game.GameInfoInitializer;
import com.quadatix.android.gatasdkbase.util.game.SessionClock;
import com.quadatix.android.gatasdkbase.util.system.DeviceInfoCollector;
import com.quadatix.android.gatasdkbase.util.system.ForegroundMonitor;
import com.quadatix.android.gatasdkbase.util.system.GATADevice;
import com.quadatix.android.gatasdkbase.util.system.location.LocationCollector;

import java.util.HashMap;
import java.util.List;

/**
 * gata数据收集
 * 
 */
public class GATAAgent {

	/**
	 * Application context, never an activity, so this static field does not keep an activity
	 * alive. Null until initGATA.
	 */
	private static Context mContext;
	/**
	 * 生命周期监听，所绑定的Activity销毁后解除
	 */
	private static AppLifecycleCallbacks lifecycleCallbacks;
	/**
	 * sdk版本号
	 */
	private static final String sdkVersion = "3.9.9.1";
	public static final String GAEALOG = "gaealog";

	/**
	 * 获取SDK版本号
	 * 
	 * @return
	 */
	public static String getVersionCode() {
		return sdkVersion;
	}

	/**
	 * 获取游戏版本名称
	 * 
	 * @return
	 */
	public static String getVersionName() {
		// Reads through mContext, so before initGATA the game-info lookup receives null.
		return GATAGameInfo.getVersionName(mContext);
	}

	/**
	 * 获取渠道号
	 * 
	 * @return
	 */
	public static String getChannel() {
		return GATAGameInfo.getChannel(mContext);
	}

	/**
	 * 获取游戏AppId
	 * 
	 * @return
	 */
	public static String getAppId() {
		return GATAGameInfo.getAppId(mContext);
	}

	/**
	 * 以中国区初始化GATA
	 * 
	 * @param mActivity
	 *            当前activity
	 */
	public static void initGATA(Activity mActivity) {
		// Delegates with the China region, which is the only region the two-argument overload
		// applies in any case.
		initGATA(mActivity, GATAConstant.GATACountry.GATA_CHINA);
	}

	/**
	 * 获取当前sdk正在使用的上下文<br/>
	 * <b>没有调用init方法初始化sdk时,返回结果为null.<b>
	 *
	 * @return 上下文
	 */
	public static Context getCurrentContext() {
		return mContext;
	}

	/**
	 * 设置是否获取地址信息并初始化
	 *
	 * @param context
	 *            Activity
	 * @param country
	 *            国家
	 * @param canLocation
	 */
	@Deprecated
	public static void initContext(Activity context, GATAConstant.GATACountry country, boolean canLocation) {
		GATALogger.d("initContext:" + context + "_" + country + "_" + canLocation);
		// The flag is set before initGATA, so it is already in place when a first initialization
		// starts LocationCollector. On later calls initGATA returns early, and only the flag
		// changes.
		setCanLocation(canLocation);
		initGATA(context, country);
	}

	/**
	 * 初始化GATA，只在第一次调用时生效
	 *
	 * @param context
	 *            Activity
	 * @param country
	 *            只做非空校验，实际按中国区初始化
	 */
	@Deprecated
	public static void initGATA(Activity context, GATAConstant.GATACountry country) {
		GATALogger.d("initGATA:" + context + "_" + country);
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		if (!(context instanceof Activity)) {
			throw new ClassCastException("context must be Activity");
		}
		if (country == null) {
			throw new NullPointerException("country is null");
		}

		// Only the first call initializes. Later calls, even with another activity, keep the first
		// activity's lifecycle binding while that activity lives; once it is destroyed, the
		// calling activity takes the binding over.
		if (mContext != null) {
			if (!lifecycleCallbacks.isBound()) {
				lifecycleCallbacks = new AppLifecycleCallbacks(context);
				context.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
			}
			return;
		}
		// Assigned before the remaining steps, so any later call takes the early return above even
		// if one of the steps below threw.
		mContext = context.getApplicationContext();
		// 初始化crash捕获器
		GATACrashHandler.getInstance().init(mContext);
		// 监听生命周期
		lifecycleCallbacks = new AppLifecycleCallbacks(context);
		// Registered with the activity itself, because AppLifecycleCallbacks compares activities
		// by identity to find its own.
		context.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
		// 设置日志开关
		GATALogger.debug(GATALogger.getDebugFlag(context));
		// Launch time is set before the collectors start and before the startup report at the end
		// that follows it.
		SessionClock.getInstance().setLaunchTime(System.currentTimeMillis());
		DeviceInfoCollector.getInstance(mContext).collect();
		// 广告id：在上报线程获取一次，启动上报随后在同一线程组装
		ReportSender.executor().execute(() -> GATADevice.loadAdId(mContext));
		LocationCollector.getInstance(mContext).start();
		ForegroundMonitor.getInstance().start(mContext);
		// The argument is ignored here: both the stored and the in-memory country are always
		// China.
		GATAStorage.saveCountry(mContext, GATAConstant.GATACountry.GATA_CHINA);
		// 初始化国家
		GATAConstant.setCountry(GATAConstant.GATACountry.GATA_CHINA);
		// 初始化游戏信息
		GameInfoInitializer.init(context);

		// Sent last, after game info is initialized, so the startup report sees the app id,
		// channel and version set up above.
		new StartupReporter(mContext).start();

	}

	/**
	 * 已废弃，只打印日志
	 *
	 * @param context
	 */
	@Deprecated
	public static void initApplication(Context context) {
		GATALogger.d("initApplication>" + context);
	}

	/**
	 * 设置是否采集设备信息
	 * <p/>
	 * 
	 * @param isGetDevice
	 */
	public static void setCollectDeviceInfo(boolean isGetDevice) {
		GATALogger.d("setCollectDeviceInfo>" + isGetDevice);
		GATADevice.isGetDevice = isGetDevice;
	}

	/**
	 * 设置是否获取Android ID
	 * <p>
	 *
	 * @param isGetAndroidId
	 */
	public static void setCollectAndroidID(boolean isGetAndroidId) {
		GATALogger.d("setCollectAndroidID>" + isGetAndroidId);
		GATADevice.isGetAndroidId = isGetAndroidId;
	}

	/**
	 * 设置是否获取地址信息
	 * <p>
	 *
	 * @param isGetLocation
	 */
	public static void setCanLocation(boolean isGetLocation) {
		GATALogger.d("setCanLocation>" + isGetLocation);
		LocationCollector.canLocation = isGetLocation;
	}

	/**
	 * 获取sdk初始化状态，true为已完成初始化，false为尚未初始化
	 * <p/>
	 * 
	 * @return
	 */
	public static boolean isInitialized() {
		// Checks only mContext, whereas whetherInit also requires a non-empty app id, so this can
		// be true while reporting calls still throw.
		return mContext != null;
	}

	/**
	 * 角色登陆(请在角色登陆时调用)
	 * 
	 * @param accountId
	 *            帐号ID
	 * @param serverId
	 *            服务器ID
	 * @param level
	 *            等级
	 */
	public static void roleLogin(String accountId, String serverId, int level) {
		GATALogger.d("roleLogin:" + accountId + "_" + serverId + "_" + level);
		whetherInit();
		// TextUtils.isEmpty treats null and "" alike. These throws are outside the try below, so
		// they reach the caller, unlike reporting errors, which are only logged.
		if (TextUtils.isEmpty(accountId))
			throw new NullPointerException("accountId is null");
		if (TextUtils.isEmpty(serverId))
			throw new NullPointerException("serverId is null");
		try {
			new RoleReporter().roleLogin(mContext, accountId, serverId, level);
            // Starts CollectTask regardless of GameConfig.isCollectEnabled, unlike the foreground
            // handling in AppLifecycleCallbacks.
            CollectTask.getInstance().start(mContext);
			LocationCollector.getInstance(mContext).refresh();

		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * 角色创建(请在角色创建时调用)
	 * 
	 * @param accountId
	 *            帐号ID
	 * @param serverId
	 *            服务器ID
	 */
	public static void roleCreate(String accountId, String serverId) {
		GATALogger.d("roleCreate:" + accountId + "_" + serverId);
		whetherInit();
		if (TextUtils.isEmpty(accountId))
			throw new NullPointerException("accountId is null");
		if (TextUtils.isEmpty(serverId))
			throw new NullPointerException("serverId is null");
		try {
            // Same order as roleLogin: report, start collection, then refresh location.
            new RoleReporter().roleCreate(mContext, accountId, serverId);
            CollectTask.getInstance().start(mContext);
			LocationCollector.getInstance(mContext).refresh();

		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * 设置角色等级(请在角色等级变动时调用)
	 * 
	 * @param level
	 *            角色等级
	 */
	public static void setLevel(int level) {
		GATALogger.d("setLevel:" + level);
		whetherInit();
		try {
			// No range check: any int level is passed to the reporter as given.
			new RoleReporter().setLevel(mContext, level);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * 角色登出(请在角色登出时调用)
	 */
	public static void roleLogout() {
		GATALogger.d("roleLogout");
		whetherInit();
		try {
			// Also called by AppLifecycleCallbacks when the bound activity is destroyed.
			new RoleReporter().roleLogout(mContext);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * gaea帐号登录(请在角色登陆前调用)
	 * 
	 * @param gaeaId
	 *            游戏帐号ID
	 */
	public static void gaeaLogin(String gaeaId) {
		GATALogger.d("gaeaLogin:" + gaeaId);
		whetherInit();
		if (TextUtils.isEmpty(gaeaId))
			throw new NullPointerException("gaeaId is null");
		try {
			new RoleReporter().gaeaLogin(mContext, gaeaId);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * 自定义事件
	 * 
	 * @param eventId
	 *            自定义事件唯一标识
	 */
	public static void setEvent(String eventId) {
		GATALogger.d("setEvent:" + eventId);
		whetherInit();
		if (TextUtils.isEmpty(eventId))
			throw new NullPointerException("eventName is null");
		try {
			new EventReporter().sendEvent(mContext, eventId);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * 事件计时开始(DurationEvent)
	 * 
	 * @param eventId
	 *            自定义事件ID
	 * @attention beginEvent和endEvent要成对使用，且eventId要唯一对应
	 */
	public static void beginEvent(String eventId) {
		GATALogger.d("beginEvent:" + eventId);
		whetherInit();
		if (TextUtils.isEmpty(eventId))
			throw new NullPointerException("eventName is null");
		try {
			// Only the id is recorded here. The context is needed only when endEvent sends the
			// report.
			new EventReporter().beginEvent(eventId);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * 事件计时结束(DurationEvent)
	 * 
	 * @param eventId
	 *            自定义事件ID
	 * @param result
	 *            事件参数
	 * @attention beginEvent和endEvent要成对使用，且eventId要唯一对应
	 */
	public static void endEvent(String eventId, HashMap<String, String> result) {
		GATALogger.d("endEvent:" + eventId + "_" + result.toString());
		whetherInit();
		if (TextUtils.isEmpty(eventId))
			throw new NullPointerException("eventName is null");
		// Both a null map and an empty map are rejected, so a duration event always carries at
		// least one parameter.
		if (result == null || result.isEmpty())
			throw new NullPointerException("parameters is null or empty");
		try {
			new EventReporter().endEvent(mContext, eventId, result);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * 自定义事件
	 * 
	 * @param event_id
	 *            自定义事件唯一标识
	 * @param result
	 *            事件参数
	 */
	public static void setEvent(String event_id, String result) {
		GATALogger.d("setEvent:" + event_id + "_" + result);
		whetherInit();
		if (TextUtils.isEmpty(event_id))
			throw new NullPointerException("eventName is null");
		// An empty value is rejected like a missing id, so this overload never sends an event
		// without a value.
		if (TextUtils.isEmpty(result))
			throw new NullPointerException("value is null");
		try {
			new EventReporter().sendValueEvent(mContext, event_id, result);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * 自定义事件
	 *
	 * @param event_id
	 *            自定义事件唯一标识
	 * @param extra
	 *            事件参数
	 */
	public static void setEvent(String event_id, HashMap<String, String> extra) {
		GATALogger.d("setEvent:" + event_id + "_" + extra.toString());
		whetherInit();
		if (TextUtils.isEmpty(event_id))
			throw new NullPointerException("eventName is null");
		// Rejects null and empty maps alike. MainActivity's JSON setEvent can pass null here when
		// the JSON parses to nothing.
		if (extra == null || extra.isEmpty())
			throw new NullPointerException("parameters is null or empty");
		try {
			new EventReporter().sendParamsEvent(mContext, event_id, extra);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * 设置异常信息
	 * <p/>
	 *
	 * @param uuid
	 */
	public static void setError(String uuid) {
		GATALogger.d("setError:" + uuid);
		// Unlike the reporting methods, this skips whetherInit and passes mContext as is, which is
		// null before initGATA.
		GATACrashHandler.getInstance().initBaseData(mContext, uuid);
	}

	/**
	 * The lifecycle hooks are kept as no-ops. AppLifecycleCallbacks detects foreground and
	 * background on its own.
	 */
	@Deprecated
	public static void onResume() {
	}

	@Deprecated
	public static void onPause() {
	}

	@Deprecated
	public static void onStart() {
	}

	@Deprecated
	public static void onStop() {
	}

	@Deprecated
	public static void onDestroy() {
	}

	/**
	 *sdk是否初始化
	 */
	public static void whetherInit() {
		// Checked first because getAppId reads through mContext.
		if (mContext == null) {
			throw new RuntimeException("No initialization method is called");
		}
		// An initialized SDK still fails here when the game info yields no app id.
		if (TextUtils.isEmpty(getAppId())) {
			throw new RuntimeException("No set my_appId");
		}
	}

	/**
	 * 检测当前网络
	 * <p/>
	 *
	 * @param ipList
	 *            待检测的地址列表
	 */
	public static void checkNetworkStatus(List<String> ipList) {
		whetherInit();
		// Throws RuntimeException rather than NullPointerException, unlike the argument checks
		// elsewhere.
		if (ipList == null || ipList.isEmpty()) {
			throw new RuntimeException("ipList is null or empty");
		}
		GATALogger.d("checkNetworkStatus");
		new NetworkChecker().check(mContext, ipList);
	}

	/**
	 * 	收到推送消息
	 */
	public static void receivePushMessage(String jsonStr) {
		GATALogger.d("receivePushMessage:" + jsonStr);
		whetherInit();
		try {
			// A stored host, with its stored area, replaces the endpoint before the push report.
			// Without one, the endpoint stays as it is.
			if (!StringUtil.isEmpty(GATAStorage.getHost(mContext))){
				GATAConstant.setEndpoint(GATAStorage.getHost(mContext), GATAStorage.getArea(mContext));
			}
			new PushReporter().receivePushMessage(mContext, jsonStr);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * 	设备token
	 */
	public static void registDeviceToken(String deviceToken){
		GATALogger.d("registDeviceToken:" + deviceToken);
		whetherInit();
		if (TextUtils.isEmpty(deviceToken))
			throw new NullPointerException("deviceToken is null");
		try {
			String storedToken = GATAStorage.getDeviceToken(mContext);
			// Re-registering the stored token is a no-op, so repeated calls with the same token
			// send one report.
			if (storedToken != null && storedToken.equals(deviceToken)) {
				return;
			}
			// The token is saved before the report, so a later call with the same token returns at
			// the check above whatever that report's outcome.
			GATAStorage.saveDeviceToken(mContext, deviceToken);
			new PushReporter().registerDeviceToken(mContext, deviceToken);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}
	/**
	 * 	打开推送消息
	 */
	public static void openPushMessage(String jsonStr){
		GATALogger.d("openPushMessage:" + jsonStr);
		whetherInit();
		try {
			// Unlike receivePushMessage, this does not reload the endpoint from storage before
			// reporting.
			new PushReporter().openPushMessage(mContext, jsonStr);
		} catch (Exception e){
			GATALogger.exception(e);
		}


	}
}
