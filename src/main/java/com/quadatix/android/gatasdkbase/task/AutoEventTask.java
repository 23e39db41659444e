/*
 * Sends an "auto_event" heartbeat through ReportSender at start and then every 60 seconds, as the
 * one shared PeriodicTask instance; each report adds time since launch and the current foreground
 * stretch to the common payload.
 */
package com.quadatix.android.gatasdkbase.task;

import android.content.Context;

import com.quadatix.android.gatasdkbase.report.ReportSender;
import com.quadatix.android.gatasdkbase.util.game.SessionClock;
import com.quadatix.android.gatasdkbase.util.system.ForegroundMonitor;

import java.util.Map;

/**
 * 在前台时定时上报心跳(启动时立即一次，之后每分钟)
 */
public class AutoEventTask extends PeriodicTask {

	private static final AutoEventTask INSTANCE = new AutoEventTask();

	private AutoEventTask() {
		super(60);
	}

	public static AutoEventTask getInstance() {
		return INSTANCE;
	}

	@Override
	void report(Context app) {
		Map<String, Object> body = ReportSender.payload(app, "auto_event");
		// If SessionClock's launch time was never set it stays -1, so this value becomes the
		// current time plus one.
		body.put("since_launch", System.currentTimeMillis() - SessionClock.getInstance().getLaunchTime());
		body.put("foreground_ms", ForegroundMonitor.getInstance().getForegroundMillis());
		ReportSender.send("auto_event", body);
	}
}
