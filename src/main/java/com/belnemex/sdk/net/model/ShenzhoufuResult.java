package com.belnemex.sdk.net.model;

/**
 * 神州付充值卡支付结果: ret 为 1 表示卡已提交, orderid 为订单号
 */
public class ShenzhoufuResult {
	private int ret;
	private String msg;
	private String orderid;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrderid() {
		return orderid;
	}
}
