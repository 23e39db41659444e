/*
 * Holds one pay request parsed by Gson, which matches JSON keys to these field names exactly.
 * Getters read it, and four setters let the SDK overwrite the amount, channel user id, server name
 * and pay extension afterwards.
 */
package com.soltaza.wrapper.bean;

/**
 * The game's pay request; field names are the keys of the game's pay JSON (filled by Gson).
 */
public class HJPayInfo {
    /**
     * A primitive double, so a missing amount reads 0.0; the other fields stay null when absent.
     */
    private double moneyAmount;
    private String channelUserId;
    private String serverName;
    private String payExt;
    private String roleId;
    private String serverId;
    /**
     * Kept as a string, so a numeric level in the JSON arrives as its text.
     */
    private String roleLevel;
    private String currency;
    private String productId;
    private String productName;
    private String gameOrder;

    public double getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(double moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPayExt() {
        return payExt;
    }

    public void setPayExt(String payExt) {
        this.payExt = payExt;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCurrency() {
        return currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getGameOrder() {
        return gameOrder;
    }
}
