package com.quadatix.android.gatasdkbase.task;

import android.content.Context;

import com.quadatix.android.gatasdkbase.report.ReportSender;
import com.quadatix.android.gatasdkbase.util.system.DeviceInfoCollector;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时上报采集到的设备信息(启动时立即一次，之后每5分钟)
 */
public class CollectTask {

	private static final CollectTask INSTANCE = new CollectTask();
	private static final long PERIOD_S = 300;

	private ScheduledFuture<?> future;

	public static CollectTask getInstance() {
		return INSTANCE;
	}

	public synchronized void start(Context ctx) {
		if (future != null) {
			return;
		}
		final Context app = ctx.getApplicationContext();
		future = ReportSender.executor().scheduleAtFixedRate(() -> {
			DeviceInfoCollector.getInstance(app).collect();
			ReportSender.send("collect", ReportSender.payload(app, "collect"));
		}, 0, PERIOD_S, TimeUnit.SECONDS);
	}

	public synchronized void stop() {
		if (future != null) {
			future.cancel(false);
			future = null;
		}
	}
}
