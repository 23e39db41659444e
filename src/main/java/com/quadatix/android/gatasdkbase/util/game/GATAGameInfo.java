/*
 * Caches the app id, channel and version name in static volatile fields, filled when load reads
 * the manifest meta-data and package info. The getters ignore their Context and return null until
 * load has run.
 */
package com.quadatix.android.gatasdkbase.util.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quadatix.android.gatasdkbase.util.GATALogger;

/**
 * 游戏信息：AppId和渠道来自清单的meta-data my_appId、my_channel，版本名来自PackageManager
 */
public class GATAGameInfo {

	private static volatile String appId;
	private static volatile String channel;
	private static volatile String versionName;

	/**
	 * 读取并缓存游戏信息
	 */
	static void load(Context ctx) {
		try {
			Context app = ctx.getApplicationContext();
			PackageManager pm = app.getPackageManager();
			Bundle meta = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Without any meta-data, the app id and channel keep whatever an earlier load stored.
			if (meta != null) {
				// 纯数字的值在Bundle里是数字
				appId = meta.get("my_appId") == null ? null : String.valueOf(meta.get("my_appId"));
				channel = meta.get("my_channel") == null ? null : String.valueOf(meta.get("my_channel"));
			}
			versionName = pm.getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	public static String getAppId(Context ctx) {
		return appId;
	}

	public static String getChannel(Context ctx) {
		return channel;
	}

	public static String getVersionName(Context ctx) {
		return versionName;
	}
}
