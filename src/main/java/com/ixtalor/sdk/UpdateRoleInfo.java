/*
 * Carries a snapshot of a game role and the server it is on as twelve string fields with getters
 * and setters. No field is checked or converted. Numbers such as levels and currency amounts are
 * kept as text, so callers format them, and any field never set stays null.
 */
package com.ixtalor.sdk;

public class UpdateRoleInfo {
    /**
     * Set apart from serverName; nothing here keeps the two consistent.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Text, so values such as "10" and "Lv10" are both accepted; nothing parses it here.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String roleGold;
    private String roleDiamond;
    private String roleProfession;
    private String reincarnationLevel;
    private String combat;
    /**
     * Free-form extra text; this class gives it no format.
     */
    private String extend;

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleVipLevel() { return roleVipLevel; }
    public void setRoleVipLevel(String roleVipLevel) { this.roleVipLevel = roleVipLevel; }
    public String getRoleGold() { return roleGold; }
    public void setRoleGold(String roleGold) { this.roleGold = roleGold; }
    public String getRoleDiamond() { return roleDiamond; }
    public void setRoleDiamond(String roleDiamond) { this.roleDiamond = roleDiamond; }
    public String getRoleProfession() { return roleProfession; }
    public void setRoleProfession(String roleProfession) { this.roleProfession = roleProfession; }
    public String getReincarnationLevel() { return reincarnationLevel; }
    public void setReincarnationLevel(String reincarnationLevel) { this.reincarnationLevel = reincarnationLevel; }
    public String getCombat() { return combat; }
    public void setCombat(String combat) { this.combat = combat; }
    public String getExtend() { return extend; }
    public void setExtend(String extend) { this.extend = extend; }
}
