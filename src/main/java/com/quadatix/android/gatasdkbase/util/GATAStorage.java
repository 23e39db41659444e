/*
 * Stores SDK values as strings in one private SharedPreferences file, which each method opens by
 * name. Writes use apply, so a new value can be read at once from memory while the disk write
 * finishes later.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadatix.android.gatasdkbase.GATAConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * GATA的本地存储：国家、上报地址、设备token、当前角色
 */
public class GATAStorage {

	private static final String NAME = "gata_storage";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveCountry(Context ctx, GATAConstant.GATACountry country) {
		// Stored as the enum constant's name.
		prefs(ctx).edit().putString("country", country.name()).apply();
	}

	/** 保存上报地址和区域(EndpointTask进入后台时) */
	public static void saveEndpoint(Context ctx, String host, String area) {
		prefs(ctx).edit().putString("host", host).putString("area", area).apply();
	}

	public static String getHost(Context ctx) {
		return prefs(ctx).getString("host", null);
	}

	public static String getArea(Context ctx) {
		return prefs(ctx).getString("area", null);
	}

	public static String getDeviceToken(Context ctx) {
		return prefs(ctx).getString("device_token", null);
	}

	public static void saveDeviceToken(Context ctx, String token) {
		prefs(ctx).edit().putString("device_token", token).apply();
	}

	/**
	 * 保存当前角色，全为null时清除
	 */
	public static void saveRoleInfo(Context ctx, String account, String server, Integer level) {
		// putString with a null value removes that key in SharedPreferences, so a null account or
		// server clears it; level is boxed so that null can remove it too.
		SharedPreferences.Editor e = prefs(ctx).edit().putString("account", account).putString("server", server);
		(level == null ? e.remove("level") : e.putInt("level", level)).apply();
	}

	/**
	 * 当前角色(account、server、level)，没有角色时为空
	 */
	public static Map<String, Object> getRoleInfo(Context ctx) {
		SharedPreferences p = prefs(ctx);
		Map<String, Object> role = new HashMap<>();
		// A role exists only when an account is stored; without one the map is empty even if
		// server or level remain. Example: account a1, server s1 and no level give {account=a1,
		// server=s1}.
		if (p.getString("account", null) != null) {
			role.put("account", p.getString("account", null));
			role.put("server", p.getString("server", null));
			if (p.contains("level")) {
				role.put("level", p.getInt("level", 0));
			}
		}
		return role;
	}

	/**
	 * 不取Android ID时使用的随机设备id，首次使用时生成
	 */
	public static synchronized String getUuid(Context ctx) {
		String id = prefs(ctx).getString("uuid", null);
		// The method holds the class lock, so two first calls cannot each make and save a
		// different id; apply updates memory at once, so the next read finds the saved id.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs(ctx).edit().putString("uuid", id).apply();
		}
		return id;
	}
}
