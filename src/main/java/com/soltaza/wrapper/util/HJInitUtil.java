/*
 * Reads assets/hj_config.json in full and maps it with Gson onto HJInitInfo, turning any failure
 * into null.
 */
package com.soltaza.wrapper.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.soltaza.wrapper.bean.HJInitInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the app's HJ settings from assets/hj_config.json.
 */
public class HJInitUtil {
    private static final String CONFIG_FILE = "hj_config.json";

    /** The settings, or null when the file is missing or unreadable. */
    public static HJInitInfo getGlobalConfig(Activity activity) {
        // try-with-resources closes the asset stream on success and on failure.
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Bytes are decoded as UTF-8 only after the whole file is read, so a multibyte
            // character split across two chunks stays whole.
            return new Gson().fromJson(out.toString("UTF-8"), HJInitInfo.class);
        } catch (Exception e) {
            HJLog.e("read " + CONFIG_FILE + " failed", e);
            return null;
        }
    }
}
