/*
 * Caches a map of device, screen, locale and network facts in one process-wide instance built from
 * the application context. collect rebuilds the map, getInfo hands out a copy with the ad id
 * added, and release empties it so the next getInfo collects again; all three hold the instance
 * lock.
 */
package com.quadatix.android.gatasdkbase.util.system;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 采集设备信息，供各上报使用；不采集设备信息(GATADevice.isGetDevice)时没有
 */
public class DeviceInfoCollector {

	private static DeviceInfoCollector instance;

	private final Context context;
	private final Map<String, Object> info = new HashMap<>();

	private DeviceInfoCollector(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized DeviceInfoCollector getInstance(Context ctx) {
		if (instance == null) {
			instance = new DeviceInfoCollector(ctx);
		}
		return instance;
	}

	/**
	 * 重新采集设备信息
	 */
	public synchronized void collect() {
		// Clearing first means that with collection turned off the cache ends up empty, not stale.
		info.clear();
		if (!GATADevice.isGetDevice) {
			return;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.put("model", Build.MODEL);
		info.put("brand", Build.BRAND);
		info.put("manufacturer", Build.MANUFACTURER);
		info.put("os_version", Build.VERSION.RELEASE);
		info.put("sdk_int", Build.VERSION.SDK_INT);
		info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
		info.put("density", dm.densityDpi);
		info.put("language", Locale.getDefault().toString());
		info.put("timezone", TimeZone.getDefault().getID());
		info.put("package", context.getPackageName());
		info.put("input_methods", InputMethodUtils.getInputMethodIds(context));
		info.put("mac", GATADevice.getMac(context));
	}

	/** 设备信息(副本，带广告id)，没有时先采集；不采集设备信息时为null */
	public synchronized Map<String, Object> getInfo() {
		if (!GATADevice.isGetDevice) {
			return null;
		}
		// An empty cache triggers a fresh collect, which always fills entries while collection is
		// on.
		if (info.isEmpty()) {
			collect();
		}
		// ad_id goes only into the copy, so it reflects GATADevice.adId at each call and callers
		// cannot change the cache.
		Map<String, Object> copy = new HashMap<>(info);
		if (GATADevice.adId != null) {
			copy.put("ad_id", GATADevice.adId);
		}
		return copy;
	}

	public synchronized void release() {
		info.clear();
	}
}
