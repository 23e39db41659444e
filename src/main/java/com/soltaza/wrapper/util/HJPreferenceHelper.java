package com.soltaza.wrapper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values the SDK keeps on the device.
 */
public class HJPreferenceHelper {
    private static final String NAME = "hj_sdk_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when none. */
    public static String getStringValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
