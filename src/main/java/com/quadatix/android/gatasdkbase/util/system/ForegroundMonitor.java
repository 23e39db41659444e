/*
 * Tracks whether the app is in the foreground and when the current foreground stretch began. start
 * stamps the time only on a change from background to foreground, so repeated starts keep the
 * first stamp.
 */
package com.quadatix.android.gatasdkbase.util.system;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.GATALogger;

/**
 * 记录应用是否在前台及进入前台的时间
 */
public class ForegroundMonitor {

	private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

	private volatile boolean foreground;
	private volatile long since;

	public static ForegroundMonitor getInstance() {
		return INSTANCE;
	}

	public synchronized void start(Context ctx) {
		if (!foreground) {
			foreground = true;
			since = System.currentTimeMillis();
			GATALogger.d("foreground since " + since + " (" + ctx.getPackageName() + ")");
		}
	}

	public synchronized void stop() {
		foreground = false;
	}

	/** 本次在前台的毫秒数，不在前台时为0 */
	public long getForegroundMillis() {
		// Example: since at 10,000 and now at 70,000 gives 60,000.
		return foreground ? System.currentTimeMillis() - since : 0;
	}
}
