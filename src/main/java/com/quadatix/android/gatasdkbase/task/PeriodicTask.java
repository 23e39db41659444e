/*
 * Base scheduler for fixed-rate reports: start schedules report on ReportSender's executor with no
 * initial delay and the subclass's period, and stop cancels it. The future field is both the
 * handle and the running flag.
 */
package com.quadatix.android.gatasdkbase.task;

import android.content.Context;

import com.quadatix.android.gatasdkbase.report.ReportSender;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时上报：start时立即上报一次，之后按周期上报，直到stop
 */
abstract class PeriodicTask {

	private final long periodSeconds;
	private ScheduledFuture<?> future;

	PeriodicTask(long periodSeconds) {
		this.periodSeconds = periodSeconds;
	}

	/** 在上报线程执行的一次上报 */
	abstract void report(Context app);

	public synchronized void start(Context ctx) {
		if (future != null) {
			return;
		}
		final Context app = ctx.getApplicationContext();
		future = ReportSender.executor().scheduleAtFixedRate(() -> report(app), 0, periodSeconds, TimeUnit.SECONDS);
	}

	public synchronized void stop() {
		if (future != null) {
			future.cancel(false);
			// Clearing the handle lets a later start schedule again.
			future = null;
		}
	}
}
