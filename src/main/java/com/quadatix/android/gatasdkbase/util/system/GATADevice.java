/*
 * Supplies device identifiers from static state: the ad id fetched by loadAdId, a device id that
 * can fall back to a stored random UUID, and a Wi-Fi MAC string. The public flags gate use of the
 * Android ID and of device data.
 */
package com.quadatix.android.gatasdkbase.util.system;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.quadatix.android.gatasdkbase.util.GATALogger;
import com.quadatix.android.gatasdkbase.util.GATAStorage;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备标识
 */
public class GATADevice {

	/** 广告id，初始化时由loadAdId获取 */
	public static String adId;
	/** 是否采集设备信息(MAC等) */
	public static boolean isGetDevice = true;
	/** 是否使用Android ID作为设备id */
	public static boolean isGetAndroidId = true;

	/**
	 * 设备id：允许时为Android ID，否则为本地保存的随机id
	 */
	public static String getDeviceId(Context ctx) {
		if (isGetAndroidId) {
			String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A null or empty Android ID also falls back to the stored UUID.
			if (!TextUtils.isEmpty(id)) {
				return id;
			}
		}
		return GATAStorage.getUuid(ctx);
	}

	/**
	 * 向广告id服务获取广告id(会阻塞，不在UI线程调用)
	 */
	public static void loadAdId(Context ctx) {
		try {
			adId = AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
		} catch (Exception e) {
			GATALogger.exception(e);
		}
	}

	/**
	 * WLAN的MAC地址，没有或不采集设备信息时为""
	 */
	public static String getMac(Context ctx) {
		if (!isGetDevice) {
			return "";
		}
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Only interfaces whose names start with wlan and that have a non-empty hardware
				// address count; the first one found is returned.
				if (!ni.getName().startsWith("wlan") || mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					// %02x formats each byte as two lowercase hex digits, with negative bytes
					// shown unsigned; the bytes 0x02 and 0xAB give 02:ab.
					sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			// 无法读取网络接口
		}
		return "";
	}
}
