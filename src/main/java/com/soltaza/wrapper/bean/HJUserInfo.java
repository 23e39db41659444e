/*
 * Keeps the logged-in user's ids, token and extras in one lazily created shared instance, set
 * field by field through setters and turned into JSON by getJson. The fields are plain, so values
 * are shared with no locking.
 */
package com.soltaza.wrapper.bean;

import com.soltaza.wrapper.util.HJLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current user's session (one per process).
 */
public class HJUserInfo {
    private static HJUserInfo instance;
    private String appId;
    private String hjPackageId;
    private String channel;
    private String token;
    private String userId;
    private String preid;
    private String ext;

    private HJUserInfo() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized HJUserInfo getInstance() {
        if (instance == null) {
            instance = new HJUserInfo();
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getHjPackageId() {
        return hjPackageId;
    }

    public void setHjPackageId(String hjPackageId) {
        this.hjPackageId = hjPackageId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPreid() {
        return preid;
    }

    public void setPreid(String preid) {
        this.preid = preid;
    }

    /** The login_ext sent with the login request. */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /** The logged-in user as the game receives it; unset values are left out. */
    public String getJson() {
        JSONObject json = new JSONObject();
        try {
            // Keys differ from field names: token becomes login_token and hjPackageId becomes
            // package_id, and preid and ext are not included. org.json drops a key whose value is
            // null.
            json.put("user_id", userId);
            json.put("login_token", token);
            json.put("channel", channel);
            json.put("app_id", appId);
            json.put("package_id", hjPackageId);
        } catch (JSONException e) {
            // On an exception, the object built so far is still returned.
            HJLog.exception(e);
        }
        return json.toString();
    }
}
