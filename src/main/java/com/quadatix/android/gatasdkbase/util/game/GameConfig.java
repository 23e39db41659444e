/*
 * Process-wide holder of the server-sent collect switch, false until set; the field is volatile so
 * a write from one thread is seen by others.
 */
package com.quadatix.android.gatasdkbase.util.game;

/**
 * 服务器下发的配置(启动上报的应答)
 */
public class GameConfig {

	private static final GameConfig INSTANCE = new GameConfig();

	/** 是否采集，启动上报应答的collect字段 */
	private volatile boolean collectEnabled;

	public static GameConfig getInstance() {
		return INSTANCE;
	}

	public boolean isCollectEnabled() {
		return collectEnabled;
	}

	public void setCollectEnabled(boolean enabled) {
		collectEnabled = enabled;
	}
}
