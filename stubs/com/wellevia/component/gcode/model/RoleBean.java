package com.wellevia.component.gcode.model;

/**
 * Stand-in for the redeem-code component's role model (outside code): one role of the redeem
 * server's reply, as GCodeManager maps it with Gson.
 */
public class RoleBean {

    private String userId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String lev;
    private String lastLogin;
    private String gender;
    private String occupation;

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getLev() {
        return lev;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }
}
