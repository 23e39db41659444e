package com.soltaza.wrapper.bean;

/**
 * The game's current role; field names are the keys of the game's role JSON (filled by Gson).
 */
public class HJRoleInfo {
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    @Override
    public String toString() {
        return "HJRoleInfo{zoneId=" + zoneId + ", zoneName=" + zoneName
                + ", roleId=" + roleId + ", roleName=" + roleName + "}";
    }
}
