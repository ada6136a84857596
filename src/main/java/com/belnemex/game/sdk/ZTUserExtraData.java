/*
 * Write-only record of role data: every field has a setter and none has a getter.
 * ZtAPI.ztSubmitExtendData passes the whole object to JsonUtility.createJSONFromObject to build
 * the report it sends. Values are never checked here, so unset strings stay null and unset numbers
 * stay 0.
 */
package com.belnemex.game.sdk;

/**
 * 上报的角色数据, 以 JSON 形式提交给通行证服务器
 */
public class ZTUserExtraData {
	/**
	 * No codes are defined for dataType in this class; the caller supplies them.
	 */
	private int dataType;
	private String serverID;
	private String roleName;
	private String moneyNum;
	private String serverName;
	/**
	 * A String here, while ZTPayParams holds role level as an int.
	 */
	private String roleLevel;
	private String roleID;
	/**
	 * A long, with no unit fixed by this class.
	 */
	private long roleCreateTime;
	private String guildId;
	private String guildName;
	private String guildLevel;
	private String guildLeader;
	/**
	 * A long, so power values beyond the int range still fit.
	 */
	private long power;
	/**
	 * professionid with profession, professionroleid with professionrolename, and guildroleid with
	 * guildrolename each pair an id with its matching name.
	 */
	private int professionid;
	private String profession;
	private String gender;
	private int professionroleid;
	private String professionrolename;
	/**
	 * An int here, while ZTPayParams holds vip as a String.
	 */
	private int vip;
	private int guildroleid;
	private String guildrolename;

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setGuildId(String guildId) {
		this.guildId = guildId;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public void setGuildLevel(String guildLevel) {
		this.guildLevel = guildLevel;
	}

	public void setGuildLeader(String guildLeader) {
		this.guildLeader = guildLeader;
	}

	public void setPower(long power) {
		this.power = power;
	}

	public void setProfessionid(int professionid) {
		this.professionid = professionid;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setProfessionroleid(int professionroleid) {
		this.professionroleid = professionroleid;
	}

	public void setProfessionrolename(String professionrolename) {
		this.professionrolename = professionrolename;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public void setGuildroleid(int guildroleid) {
		this.guildroleid = guildroleid;
	}

	public void setGuildrolename(String guildrolename) {
		this.guildrolename = guildrolename;
	}
}
