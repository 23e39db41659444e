/*
 * Plain holder that Gson fills from the config JSON. Each @SerializedName maps a snake_case key to
 * its field, and the getters only read, with no setters. Keys absent from the JSON leave the
 * strings null and debug false.
 */
package com.soltaza.wrapper.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The app's HJ settings, read from assets/hj_config.json by HJInitUtil.
 */
public class HJInitInfo {
    @SerializedName("app_id")
    private String appId;
    @SerializedName("hj_package_id")
    private String hjPackageId;
    @SerializedName("hj_public_key")
    private String hjPublicKey;
    /**
     * A primitive, so an absent key or a JSON null reads as false rather than null.
     */
    @SerializedName("debug")
    private boolean debug;
    @SerializedName("hj_bbs_id")
    private String hjBBSId;
    @SerializedName("hj_bbs_key")
    private String hjBBSKey;
    @SerializedName("hj_custom_id")
    private String hjCustomId;
    @SerializedName("hj_custom_key")
    private String hjCustomKey;
    @SerializedName("taptap_game_id")
    private String taptapGameId;
    /**
     * The field names keep the JSON key form, so the getters are getAgreement_url1 and
     * getAgreement_url2.
     */
    @SerializedName("agreement_url1")
    private String agreement_url1;
    @SerializedName("agreement_url2")
    private String agreement_url2;

    public String getAppId() {
        return appId;
    }

    public String getHjPackageId() {
        return hjPackageId;
    }

    public String getHjPublicKey() {
        return hjPublicKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getHjBBSId() {
        return hjBBSId;
    }

    public String getHjBBSKey() {
        return hjBBSKey;
    }

    public String getHjCustomId() {
        return hjCustomId;
    }

    public String getHjCustomKey() {
        return hjCustomKey;
    }

    public String getTaptapGameId() {
        return taptapGameId;
    }

    public String getAgreement_url1() {
        return agreement_url1;
    }

    public String getAgreement_url2() {
        return agreement_url2;
    }
}
