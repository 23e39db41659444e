package com.quadatix.android.gatasdkbase.task;

import android.content.Context;

import com.quadatix.android.gatasdkbase.report.ReportSender;
import com.quadatix.android.gatasdkbase.util.game.SessionClock;
import com.quadatix.android.gatasdkbase.util.system.ForegroundMonitor;

import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 在前台时定时上报心跳(启动时立即一次，之后每分钟)
 */
public class AutoEventTask {

	private static final AutoEventTask INSTANCE = new AutoEventTask();
	private static final long PERIOD_S = 60;

	private ScheduledFuture<?> future;

	public static AutoEventTask getInstance() {
		return INSTANCE;
	}

	public synchronized void start(Context ctx) {
		if (future != null) {
			return;
		}
		final Context app = ctx.getApplicationContext();
		future = ReportSender.executor().scheduleAtFixedRate(() -> {
			Map<String, Object> body = ReportSender.payload(app, "auto_event");
			body.put("since_launch", System.currentTimeMillis() - SessionClock.getInstance().getLaunchTime());
			body.put("foreground_ms", ForegroundMonitor.getInstance().getForegroundMillis());
			ReportSender.send("auto_event", body);
		}, 0, PERIOD_S, TimeUnit.SECONDS);
	}

	public synchronized void stop() {
		if (future != null) {
			future.cancel(false);
			future = null;
		}
	}
}
