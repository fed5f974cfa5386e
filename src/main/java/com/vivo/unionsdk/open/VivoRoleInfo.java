/*
 * Unchangeable record of a game role, filled once by the constructor and handed to the client's
 * reportRoleInfo.
 */
package com.vivo.unionsdk.open;

/** The game role reported after login. */
public class VivoRoleInfo {
    private final String roleId;
    private final String roleLevel;
    private final String serviceAreaId;
    private final String roleName;
    private final String serviceAreaName;

    /**
     * All five arguments are strings, so a swapped order still compiles; the area id comes third
     * and the role name fourth, between the two area values.
     */
    public VivoRoleInfo(String roleId, String roleLevel, String serviceAreaId, String roleName, String serviceAreaName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.serviceAreaId = serviceAreaId;
        this.roleName = roleName;
        this.serviceAreaName = serviceAreaName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }
}
