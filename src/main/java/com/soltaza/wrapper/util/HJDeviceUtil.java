/*
 * Static lookups of device and app facts. Only getHJUDID keeps state: it uses HJPreferenceHelper
 * to remember a generated id when the system gives no ANDROID_ID.
 */
package com.soltaza.wrapper.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Facts about the device and the app.
 */
public class HJDeviceUtil {
    private static final String KEY_UDID = "hj_udid";

    /** A stable id of the device: ANDROID_ID, or else a UUID made once and kept. */
    public static String getHJUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null and an empty ANDROID_ID both fall through to the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = HJPreferenceHelper.getStringValue(context, KEY_UDID);
        // The helper returns "" for a missing key, so the first run generates and stores a new
        // UUID and later runs reuse it.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            HJPreferenceHelper.setStringValue(context, KEY_UDID, id);
        }
        return id;
    }

    @SuppressWarnings("deprecation")
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            HJLog.exception(e);
            // Any lookup failure gives an empty string, never null.
            return "";
        }
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total memory in bytes. */
    public static long getTotalRAM(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, plus 0.5 is 26.75, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
