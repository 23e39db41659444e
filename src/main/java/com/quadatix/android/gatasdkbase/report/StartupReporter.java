/*
 * Sends the startup report, whose answer can switch GameConfig's collect flag, and the activate
 * report with the session clock's launch and foreground times.
 */
package com.quadatix.android.gatasdkbase.report;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.GATALogger;
import com.quadatix.android.gatasdkbase.util.game.GameConfig;
import com.quadatix.android.gatasdkbase.util.game.SessionClock;

import java.util.Map;

/**
 * 启动上报(应答里的collect设置GameConfig)与激活上报(首次进入前台)
 */
public class StartupReporter {

	private final Context context;

	public StartupReporter(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** 在上报线程组装并发送，排在初始化时获取广告id之后 */
	public void start() {
		// The payload is built on the report thread, so it waits for every task queued before it.
		ReportSender.executor().execute(() -> {
			Map<String, Object> body = ReportSender.payload(context, "startup");
			body.put("launch_time", SessionClock.getInstance().getLaunchTime());
			ReportSender.send("startup", body, answer -> {
				if (answer != null && answer.has("collect")) {
					// collect 1 enables collecting and any other value disables it; optInt gives 0
					// for a non-numeric value, and a missing key or failed answer leaves the flag
					// as it was.
					GameConfig.getInstance().setCollectEnabled(answer.optInt("collect") == 1);
					GATALogger.d("collect enabled: " + GameConfig.getInstance().isCollectEnabled());
				}
			});
		});
	}

	public void activate() {
		// Unlike start, this builds the payload on the caller's thread and only queues the send.
		Map<String, Object> body = ReportSender.payload(context, "activate");
		body.put("launch_time", SessionClock.getInstance().getLaunchTime());
		body.put("foreground_time", SessionClock.getInstance().getForegroundTime());
		ReportSender.send("activate", body);
	}
}
