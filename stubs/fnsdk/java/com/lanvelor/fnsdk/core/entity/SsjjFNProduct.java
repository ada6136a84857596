/*
 * Stand-in for the fusion SDK core (the host program that loads channel adapters); it is not
 * served anywhere, so only the members that FNAdapter1377 calls are here.
 */
package com.lanvelor.fnsdk.core.entity;

/**
 * What the game buys; price and level arrive as text.
 */
public class SsjjFNProduct {
	public String callbackInfo;
	public String serverId;
	public String uid;
	public String price;
	public String level;
	public String productId;
	public String productName;
	public String productDesc;
	public String roleId;
	public String roleName;
}
