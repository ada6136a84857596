/*
 * Carries a recharge reply's status code, message, order id and payment address, either built
 * empty and filled through the setters or given all four values in one constructor.
 */
package com.belnemex.sdk.net.model;

public class RechargeWebJavaBean {

	/*
	 * 请求状态
	 */
	private int ret;

	/**
	 * 请求结果描述
	 */
	private String msg;

	/**
	 * 订单号
	 */
	private String orderid;

	/**
	 * 支付地址
	 */
	private String pay_url;

	/**
	 * Leaves ret at 0 and the three strings null until the setters run.
	 */
	public RechargeWebJavaBean() {
		super();
	}

	public RechargeWebJavaBean(int ret, String msg, String orderid,
			String pay_url) {
		this.ret = ret;
		this.msg = msg;
		this.orderid = orderid;
		this.pay_url = pay_url;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPay_url() {
		return pay_url;
	}

	public int getRet() {
		return ret;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	@Override
	public String toString() {
		// String concatenation prints any unset string field as "null".
		return "RechargeWebJavaBean [ret=" + ret + ", msg=" + msg + ", orderid=" + orderid + ", pay_url=" + pay_url
				+ "]";
	}

}
