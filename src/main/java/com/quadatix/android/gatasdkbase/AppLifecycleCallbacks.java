/*
 * Tracks foreground, background and exit for the one activity passed to GATAAgent.initGATA. The
 * Application calls these callbacks for every activity, so each handler compares against the bound
 * activity and ignores all others. A start of the bound activity runs the foreground handling, a
 * stop runs the background handling, and its destruction runs the exit handling. After exit, the
 * callback unregisters itself and clears the field, which makes isBound false so the next initGATA
 * call binds a new activity. Every handler first calls GATAAgent.whetherInit, which throws
 * RuntimeException if GATA has no context or app id.
 */
package com.quadatix.android.gatasdkbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quadatix.android.gatasdkbase.report.RoleReporter;
import com.quadatix.android.gatasdkbase.report.StartupReporter;
import com.quadatix.android.gatasdkbase.task.AutoEventTask;
import com.quadatix.android.gatasdkbase.task.CollectTask;
import com.quadatix.android.gatasdkbase.task.DurationTask;
import com.quadatix.android.gatasdkbase.task.EndpointTask;
import com.quadatix.android.gatasdkbase.util.GATALogger;
import com.quadatix.android.gatasdkbase.util.GATAStorage;
import com.quadatix.android.gatasdkbase.util.game.GameConfig;
import com.quadatix.android.gatasdkbase.util.game.SessionClock;
import com.quadatix.android.gatasdkbase.util.system.DeviceInfoCollector;
import com.quadatix.android.gatasdkbase.util.system.ForegroundMonitor;
import com.quadatix.android.gatasdkbase.util.system.location.LocationCollector;

/**
 * 监听初始化时传入的Activity的生命周期，据此判断应用进入前台、后台或退出
 * 
 * 
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	/**
	 * Compared by identity in each callback. Set to null once the activity is destroyed.
	 */
	private Activity activity;
	/**
	 * Kept apart from the activity so the tasks and reporters get a context that outlives it.
	 */
	private Context appContext;

	public AppLifecycleCallbacks(Activity activity) {
		this.activity = activity;
		this.appContext = activity.getApplicationContext();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		GATALogger.d("onActivityCreated");
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		GATALogger.d("onActivityDestroyed");
		// 被销毁的是初始化时的Activity，视为应用退出，并解除监听
		if (this.activity == activity) {
			handleAppKilled();
			// Unregistering stops callbacks for other activities from reaching this object after
			// the bound one is gone.
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			// Nulling the field makes isBound false, which tells initGATA to register a fresh
			// callback for the next activity.
			this.activity = null;
		}
	}

	/**
	 * 所绑定的Activity尚未销毁
	 */
	boolean isBound() {
		return activity != null;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		GATALogger.d("onActivityPaused");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		GATALogger.d("onActivityResumed");
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		GATALogger.d("onActivityStarted");

		// 进入前台
		if (this.activity == activity) {
			handleAppForeground();
		}

	}

	@Override
	public void onActivityStopped(Activity activity) {
		GATALogger.d("onActivityStopped");
		// 进入后台
		if (this.activity == activity) {
			handleAppBackground();
		}
	}

	/**
	 * 进入后台
	 *
	 */
	private void handleAppBackground() {
		GATALogger.d("onAppBackground");
		// Outside the try, so an uninitialized SDK throws straight out of the lifecycle callback.
		GATAAgent.whetherInit();

		// The four stops share one try, so an exception in one skips the stops after it. The
		// endpoint and role reporting below still run.
		try {
			DurationTask.getInstance().pause();
			AutoEventTask.getInstance().stop();
			CollectTask.getInstance().stop();
			ForegroundMonitor.getInstance().stop();
		} catch (Exception e) {
			GATALogger.exception(e);
		}
		EndpointTask.getInstance().onBackground(appContext);

        new RoleReporter().onAppBackground(appContext);

	}

	/**
	 * 恢复前台
	 *
	 */
	private void handleAppForeground() {
		GATALogger.d("onAppForeground");
		GATAAgent.whetherInit();
		EndpointTask.getInstance().onForeground();
		new RoleReporter().onAppForeground(appContext);
		// Only while the stored foreground time is -1 does this record the current time and send
		// the activate report. Once a time is stored, later returns to the foreground skip both.
		if (SessionClock.getInstance().getForegroundTime() == -1) {
			SessionClock.getInstance().setForegroundTime(System.currentTimeMillis());

			try {
                new StartupReporter(appContext).activate();
			} catch (Exception e) {
				GATALogger.exception(e);
			}
		}
		// Duration tracking is resumed and then started. CollectTask starts here only when
		// collection is enabled, whereas roleLogin and roleCreate in GATAAgent start it
		// unconditionally.
		try {
			DurationTask.getInstance().resume();
			DurationTask.getInstance().start(appContext);
			AutoEventTask.getInstance().start(appContext);
			if (GameConfig.getInstance().isCollectEnabled()) {
				CollectTask.getInstance().start(appContext);
			}
			ForegroundMonitor.getInstance().start(appContext);
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	private void handleAppKilled() {
		GATALogger.d("onAppKilled");
		GATAAgent.whetherInit();

		// 角色登出
		GATAAgent.roleLogout();
		// After the logout report, the stored role info is overwritten with nulls so no role
		// carries over to the next launch.
		GATAStorage.saveRoleInfo(appContext, null, null, null);
		try {
			DeviceInfoCollector.getInstance(appContext).release();
			LocationCollector.getInstance(appContext).refresh();
		} catch (Exception e) {
			GATALogger.exception(e);
		}

	}

}
