/*
 * Sends form POSTs and plain GETs with HttpURLConnection through one lazily made shared instance.
 * Both go through request, which returns the UTF-8 body for a 2xx status and null otherwise.
 * Before connecting, target may send the request to the server named by the hj.server system
 * property. Failures are logged through HJLog with the method and the url as given.
 */
package com.soltaza.http;

import com.soltaza.wrapper.util.HJLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP for the HJ SDK. When the setting hj.server (scheme://host:port) is set, every request goes
 * there, keeping the path and query of the URL given.
 */
public class HJHttpManager {
    /**
     * 15 seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static HJHttpManager instance;

    private HJHttpManager() {
    }

    public static synchronized HJHttpManager getInstance() {
        if (instance == null) {
            instance = new HJHttpManager();
        }
        return instance;
    }

    /** A form POST of params (UTF-8); the body, or null on any failure or non-2xx answer. */
    public String post(String url, Map<String, String> params) {
        return request("POST", url, encode(params));
    }

    /** A GET of the url (its one caller gives no params); the body, or null on failure. */
    public String get(String url, Map<String, String> params) {
        return request("GET", url, null);
    }

    /**
     * Pairs with a null value are skipped, so no key is sent without a value; keys and values are
     * form-encoded in UTF-8, with a space becoming +. A null map means no body, and request then
     * writes no output. Because encode runs before request, an exception here, such as one from a
     * null key, leaves post as an IllegalStateException rather than a null return.
     */
    private static String encode(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String target(String url) throws Exception {
        String server = System.getProperty("hj.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // getFile is the path plus the query, so a url with the path /login?a=1 becomes the
        // setting followed by /login?a=1.
        return server + new URL(url).getFile();
    }

    private String request(String method, String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target(url)).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Only a body sets output mode and the form content type; a GET sends nothing.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                HJLog.e(method + " " + url + " answered " + code);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            HJLog.e(method + " " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
