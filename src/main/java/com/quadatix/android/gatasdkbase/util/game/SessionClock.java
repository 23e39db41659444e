/*
 * Holds the launch time and the first foreground time as volatile longs shared across threads,
 * both -1 until set. The setters overwrite freely, so keeping the first values is up to callers.
 */
package com.quadatix.android.gatasdkbase.util.game;

/**
 * 本次启动的时间点：启动时间与首次进入前台的时间
 */
public class SessionClock {

	private static final SessionClock INSTANCE = new SessionClock();

	private volatile long launchTime = -1;
	private volatile long foregroundTime = -1;

	public static SessionClock getInstance() {
		return INSTANCE;
	}

	public void setLaunchTime(long time) {
		launchTime = time;
	}

	public long getLaunchTime() {
		return launchTime;
	}

	/** 首次进入前台的时间，之前为-1 */
	public long getForegroundTime() {
		return foregroundTime;
	}

	public void setForegroundTime(long time) {
		foregroundTime = time;
	}
}
