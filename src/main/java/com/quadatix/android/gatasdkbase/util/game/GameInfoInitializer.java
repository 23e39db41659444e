/*
 * Fills GATAGameInfo's cache from the activity's manifest and package data, then logs
 * appId_channel_version, where a value still missing after load prints as null.
 */
package com.quadatix.android.gatasdkbase.util.game;

import android.app.Activity;

import com.quadatix.android.gatasdkbase.util.GATALogger;

public class GameInfoInitializer {

	/**
	 * 读取清单里的AppId、渠道和版本名并缓存
	 */
	public static void init(Activity activity) {
		GATAGameInfo.load(activity);
		GATALogger.d("game info: " + GATAGameInfo.getAppId(activity) + "_" + GATAGameInfo.getChannel(activity) + "_"
				+ GATAGameInfo.getVersionName(activity));
	}
}
