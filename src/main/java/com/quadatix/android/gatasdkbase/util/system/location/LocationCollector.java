/*
 * Reads the newest last-known fix from the enabled location providers and keeps it as a lat, lng
 * and time map; it never asks for updates or permissions. Reading needs canLocation plus either
 * the fine or the coarse permission. The map is swapped in whole through a volatile field, so
 * getLocation callers see one complete fix.
 */
package com.quadatix.android.gatasdkbase.util.system.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.quadatix.android.gatasdkbase.util.GATALogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 允许且有定位权限时，读取最近一次的位置(不申请权限)
 */
public class LocationCollector {

	/** 是否获取位置 */
	public static boolean canLocation;

	private static LocationCollector instance;

	private final Context context;
	private volatile Map<String, Object> location;

	private LocationCollector(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized LocationCollector getInstance(Context ctx) {
		if (instance == null) {
			instance = new LocationCollector(ctx);
		}
		return instance;
	}

	public void start() {
		refresh();
	}

	/**
	 * 读取各定位源中最新的已知位置
	 */
	public void refresh() {
		// Either permission is enough; without both, or with canLocation false, the last stored
		// fix stays.
		if (!canLocation || (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
			return;
		}
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				// The newest fix by time wins, and a tie keeps the earlier provider; for example,
				// fix times of 1,000 and 2,000 pick the 2,000 fix.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			// When no provider has a fix, the previous map is kept.
			if (best != null) {
				Map<String, Object> m = new HashMap<>();
				m.put("lat", best.getLatitude());
				m.put("lng", best.getLongitude());
				m.put("time", best.getTime());
				location = m;
			}
		} catch (SecurityException e) {
			GATALogger.exception(e);
		}
	}

	/** checkPermission自API 1起就有(checkSelfPermission要API 23) */
	private boolean granted(String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/** 最近读取的位置，没有时为null */
	public Map<String, Object> getLocation() {
		return location;
	}
}
