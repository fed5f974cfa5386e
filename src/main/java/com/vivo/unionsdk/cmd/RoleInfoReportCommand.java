/*
 * Builds the "roleInfo" command, which reports the player's current role and service area.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoRoleInfo;

/** Command "roleInfo" to the service app. */
public class RoleInfoReportCommand extends BaseCommand {

    public RoleInfoReportCommand() {
        super("roleInfo");
    }

    /**
     * Copies five fields from the role info. A null roleInfo throws NullPointerException at the
     * first getter, before anything is stored.
     */
    public void setCommandParams(VivoRoleInfo roleInfo) {
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("serviceAreaId", roleInfo.getServiceAreaId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("serviceAreaName", roleInfo.getServiceAreaName());
    }
}
