/*
 * A plain mutable holder for one purchase. Every field has a matching getter and setter, with no
 * validation, defaults or derived values, so the reporting code reads exactly what the game set.
 * Amount is the only floating-point field and count the only integer; every other value, including
 * levels and the role's balance, is kept as text.
 */
package com.almevio.wsdk.domain;

/**
 * 支付信息: 游戏下单时填写, GetDataImpl.WsdkPay 上报.
 */
public class PayInfor {

	private String roleId;
	private String serverId;
	private String serverName;
	private String roleName;
	private String userLevel;
	private String vipLevel;
	private String partyName;
	/**
	 * The game's own order id; nothing here checks that it is set or unique.
	 */
	private String cpOrderID;
	/**
	 * A double, so a value such as 0.1 carries binary rounding; it is 0.0 until setAmount is
	 * called.
	 */
	private double amount;
	/**
	 * It is 0 until set, and the class never relates it to amount.
	 */
	private int count;
	private String gameRoleBalance;
	private String extrasParams;
	private String goodsID;
	private String goodsdesc;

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

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getCpOrderID() {
		return cpOrderID;
	}

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getGameRoleBalance() {
		return gameRoleBalance;
	}

	public void setGameRoleBalance(String gameRoleBalance) {
		this.gameRoleBalance = gameRoleBalance;
	}

	public String getExtrasParams() {
		return extrasParams;
	}

	public void setExtrasParams(String extrasParams) {
		this.extrasParams = extrasParams;
	}

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getGoodsdesc() {
		return goodsdesc;
	}

	public void setGoodsdesc(String goodsdesc) {
		this.goodsdesc = goodsdesc;
	}
}
