/*
 * Mutable holder for one payment request, filled by the caller and read by ZtAPI.ztPay and its
 * upload step. Only price, productId, serverId, roleId, roleLevel and extension have getters; the
 * other fields are set but never read back through this class.
 */
package com.belnemex.game.sdk;

/**
 * 支付参数, 由接入方填写
 */
public class ZTPayParams {
	private int buyNum;
	private int coinNum;
	private String extension;
	/**
	 * An int: ztPay sends it with %d and upload with String.valueOf, so 6 becomes "6" in both.
	 */
	private int price;
	private String productId;
	private String productName;
	private String productDesc;
	private String roleId;
	/**
	 * Sent with %d as rolelevel, unlike ZTUserExtraData, which keeps role level as a String.
	 */
	private int roleLevel;
	private String roleName;
	private String serverId;
	private String serverName;
	private String vip;

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
