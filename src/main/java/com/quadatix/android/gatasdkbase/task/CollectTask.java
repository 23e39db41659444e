/*
 * Every 300 seconds, starting at once, refreshes the shared DeviceInfoCollector cache and then
 * sends a "collect" report, so each report follows a fresh collection.
 */
package com.quadatix.android.gatasdkbase.task;

import android.content.Context;

import com.quadatix.android.gatasdkbase.report.ReportSender;
import com.quadatix.android.gatasdkbase.util.system.DeviceInfoCollector;

/**
 * 定时上报采集到的设备信息(启动时立即一次，之后每5分钟)
 */
public class CollectTask extends PeriodicTask {

	private static final CollectTask INSTANCE = new CollectTask();

	private CollectTask() {
		super(300);
	}

	public static CollectTask getInstance() {
		return INSTANCE;
	}

	@Override
	void report(Context app) {
		DeviceInfoCollector.getInstance(app).collect();
		ReportSender.send("collect", ReportSender.payload(app, "collect"));
	}
}
