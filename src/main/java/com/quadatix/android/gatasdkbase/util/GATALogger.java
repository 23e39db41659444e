/*
 * Logs under the GATAAgent tag only while the volatile switch set by debug is on. getDebugFlag is
 * separate from that switch and reads the manifest's debuggable bit from the application flags.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.quadatix.android.gatasdkbase.GATAAgent;

/**
 * GATA日志，只在调试开关打开时输出
 */
public class GATALogger {

	private static volatile boolean debug;

	public static void debug(boolean on) {
		debug = on;
	}

	/**
	 * 应用是否可调试(debuggable)
	 */
	public static boolean getDebugFlag(Context ctx) {
		return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String msg) {
		if (debug) {
			Log.d(GATAAgent.GAEALOG, msg);
		}
	}

	public static void exception(Exception e) {
		if (debug) {
			Log.e(GATAAgent.GAEALOG, e.toString(), e);
		}
	}
}
