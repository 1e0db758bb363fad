/*
 * A mutable holder of one game role, filled through its setters. Gson writes each field under its
 * snake_case key, and because the class is Serializable an instance can also be written whole with
 * Java serialization.
 */
package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The game role last reported by the game; sent to the server under "role" with payments.
 */
public class RoleEntity implements Serializable {

    /**
     * Fixing the id keeps instances serialized earlier readable after compatible field changes; a
     * new value makes reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -2107350412986543127L;

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("role_name")
    private String roleName;

    @SerializedName("role_level")
    private String roleLevel;

    @SerializedName("server_id")
    private String serverId;

    @SerializedName("server_name")
    private String serverName;

    @SerializedName("role_account_id")
    private String roleAccountId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Server name and role account id have no getters; Gson reads the fields directly, so they
     * still reach the JSON.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleAccountId(String roleAccountId) {
        this.roleAccountId = roleAccountId;
    }
}
