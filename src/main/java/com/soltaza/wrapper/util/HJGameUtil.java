package com.soltaza.wrapper.util;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signing of request parameters.
 */
public class HJGameUtil {

    /**
     * The "sign" of a request: the params sorted by key, joined as "k=v" with "&" (null values
     * left out), the key appended, then MD5 (lowercase hex).
     */
    public static String getHJSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(key == null ? "" : key);
        return MD5Util.MD5(sb.toString());
    }

    /**
     * The params as a URL-encoded query (sorted by key, null values left out) followed by
     * "&sign=" and their sign; null when the key or the params are empty.
     */
    public static String getHJSignedParams(Map<String, String> params, String key) {
        if (TextUtils.isEmpty(key) || params == null || params.isEmpty()) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            return sb.append("sign=").append(getHJSign(params, key)).toString();
        } catch (Exception e) {
            HJLog.exception(e);
            return null;
        }
    }
}
