/*
 * Measures foreground play time in slices. While running, it reports the milliseconds since the
 * last report every 60 seconds; on pause it reports the rest and stops the timer. The field since
 * doubles as the state, with 0 meaning paused, and every method that touches it holds the instance
 * lock.
 */
package com.quadatix.android.gatasdkbase.task;

import android.content.Context;

import com.quadatix.android.gatasdkbase.report.ReportSender;

import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 前台游戏时长：运行时每分钟上报一次，暂停(进入后台)时上报剩余部分
 */
public class DurationTask {

	private static final DurationTask INSTANCE = new DurationTask();
	private static final long PERIOD_S = 60;

	private Context context;
	private ScheduledFuture<?> future;
	/** 当前计时段的开始时间，暂停时为0 */
	private long since;

	public static DurationTask getInstance() {
		return INSTANCE;
	}

	public synchronized void start(Context ctx) {
		// A set context marks an earlier start, so repeat calls return here; restarting after a
		// pause goes through resume.
		if (context != null) {
			return;
		}
		context = ctx.getApplicationContext();
		resumeTimer();
	}

	public synchronized void pause() {
		if (context == null || since == 0) {
			return;
		}
		future.cancel(false);
		report("pause");
		// report has just set since to now, and clearing it afterwards marks the paused state that
		// resume and tick check. Example: resumed at 0 ms, a tick at 60,000 reports 60,000, and a
		// pause at 90,000 reports 30,000.
		since = 0;
	}

	public synchronized void resume() {
		if (context != null && since == 0) {
			resumeTimer();
		}
	}

	private void resumeTimer() {
		since = System.currentTimeMillis();
		future = ReportSender.executor().scheduleAtFixedRate(this::tick, PERIOD_S, PERIOD_S, TimeUnit.SECONDS);
	}

	/**
	 * Locked like pause, so a tick already queued when the future is cancelled waits, then sees
	 * since == 0 and skips.
	 */
	private synchronized void tick() {
		if (since != 0) {
			report("running");
		}
	}

	/** 上报自上次上报以来的毫秒数 */
	private void report(String state) {
		long now = System.currentTimeMillis();
		Map<String, Object> body = ReportSender.payload(context, "duration");
		body.put("duration", now - since);
		body.put("state", state);
		ReportSender.send("duration", body);
		since = now;
	}
}
