/*
 * Stand-in for the fusion SDK core (the host program that loads channel adapters); it is not
 * served anywhere, so only the members that FNAdapter1377 calls are here.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
	public String uid;
	public String name;
	public String ext;
}
