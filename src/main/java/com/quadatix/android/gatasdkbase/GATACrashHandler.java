/*
 * Installs itself as the process's default uncaught-exception handler; on a crash it sends a
 * "crash" report and then passes the exception to the handler that was there before. Until init
 * sets the context it only forwards. initBaseData sets the uuid sent with each report and can
 * replace the context.
 */
package com.quadatix.android.gatasdkbase;

import android.content.Context;
import android.util.Log;

import com.quadatix.android.gatasdkbase.report.ReportSender;
import com.quadatix.android.gatasdkbase.util.GATALogger;

import java.util.Map;

/**
 * 捕获未处理的异常，上报后交给原来的处理器
 */
public class GATACrashHandler implements Thread.UncaughtExceptionHandler {

	private static final GATACrashHandler INSTANCE = new GATACrashHandler();
	/** 进程即将结束，同步上报并限时 */
	private static final int CRASH_TIMEOUT_MS = 3000;

	private volatile Context context;
	private volatile String uuid;
	private Thread.UncaughtExceptionHandler previous;

	private GATACrashHandler() {
	}

	public static GATACrashHandler getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Stops a repeated init from recording this handler as previous, which would make
		// uncaughtException call itself.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * 设置随异常上报的id
	 */
	public void initBaseData(Context ctx, String uuid) {
		if (ctx != null) {
			context = ctx.getApplicationContext();
		}
		this.uuid = uuid;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Context ctx = context;
			if (ctx != null) {
				Map<String, Object> body = ReportSender.payload(ctx, "crash");
				body.put("uuid", uuid);
				body.put("thread", thread.getName());
				body.put("message", String.valueOf(ex));
				body.put("stack", Log.getStackTraceString(ex));
				// 主线程不能联网：在单独线程发送，限时等待
				Thread send = new Thread(() -> ReportSender.post("crash", GATAConstant.getEndpoint(), body, CRASH_TIMEOUT_MS));
				send.setDaemon(true);
				send.start();
				// Waits at most 3 s; the thread is a daemon, so a post still running does not keep
				// the process alive.
				send.join(CRASH_TIMEOUT_MS);
			}
		} catch (Throwable t) {
			GATALogger.d("crash report failed: " + t);
		} finally {
			// Runs in finally, so the previous handler gets the exception even when building or
			// sending the report fails; with no previous handler the exception stops here.
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			}
		}
	}
}
