/*
 * Collects a player's game, sub-account, server and role details in public fields, which can also
 * be assigned through setters, and formats them as a multi-line Chinese message.
 */
package com.valnonor.sdk.domain;

public class RoleData {

    public String roleId;
    public String roleName;
    public String serverName;
    public String gameName;
    public String subUserName;

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSubUserName(String subUserName) {
        this.subUserName = subUserName;
    }

    @Override
    public String toString() {
        // Fields are concatenated directly, so any unset one appears as the text null. Lines run
        // in this order: game, sub-account, server, role name, role ID.
        return "您好，我玩的游戏是：" + gameName + "(安卓版)" + "\n游戏小号：" + subUserName + "\n游戏区服：" + serverName + "\n角色名：" + roleName + "\n角色ID：" + roleId;
    }
}
