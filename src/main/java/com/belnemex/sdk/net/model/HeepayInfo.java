/*
 * Read-only reply model: the fields have getters but no setters or constructor, so they are filled
 * by reflection or keep their defaults of 0 and null.
 */
package com.belnemex.sdk.net.model;

/**
 * 汇付宝微信下单结果: token_id 交给支付插件, agent_bill_id 为订单号
 */
public class HeepayInfo {
	private int ret;
	private String msg;
	private String token_id;
	private String agent_id;
	private String agent_bill_id;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getToken_id() {
		return token_id;
	}

	public String getAgent_id() {
		return agent_id;
	}

	public String getAgent_bill_id() {
		return agent_bill_id;
	}
}
