/*
 * A plain mutable holder for one game character. The game fills it field by field, and it is read
 * back unchanged when the role is reported. Every field is a String with a trivial getter and
 * setter and no validation, so numeric-looking data such as levels, power, balance and creation
 * time travels as text and is null until set.
 */
package com.almevio.wsdk.domain;

/**
 * 角色信息: 游戏填写, GetDataImpl.WsdkSetRole 上报.
 */
public class RoleInfo {

	/**
	 * Null until setRoleId is called; nothing here requires it to be set before reporting.
	 */
	private String roleId;
	private String serverId;
	private String serverName;
	private String roleName;
	/**
	 * Text, not a number, so comparing two levels as strings puts "10" before "9".
	 */
	private String roleLevel;
	private String vipLevel;
	/**
	 * Kept alongside partyName; the class never checks that the two match.
	 */
	private String partyId;
	private String partyName;
	private String gameRoleGender;
	private String gameRolePower;
	private String professionId;
	private String profession;
	/**
	 * A single String; any list structure inside it is up to whoever builds the value.
	 */
	private String friendlist;
	private String partyRoleName;
	/**
	 * Stored as text; this class enforces no format and never parses it.
	 */
	private String roleCreateTime;
	private String gameRoleBalance;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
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

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getGameRoleGender() {
		return gameRoleGender;
	}

	public void setGameRoleGender(String gameRoleGender) {
		this.gameRoleGender = gameRoleGender;
	}

	public String getGameRolePower() {
		return gameRolePower;
	}

	public void setGameRolePower(String gameRolePower) {
		this.gameRolePower = gameRolePower;
	}

	public String getProfessionId() {
		return professionId;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getFriendlist() {
		return friendlist;
	}

	public void setFriendlist(String friendlist) {
		this.friendlist = friendlist;
	}

	public String getPartyRoleName() {
		return partyRoleName;
	}

	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public String getGameRoleBalance() {
		return gameRoleBalance;
	}

	public void setGameRoleBalance(String gameRoleBalance) {
		this.gameRoleBalance = gameRoleBalance;
	}
}
