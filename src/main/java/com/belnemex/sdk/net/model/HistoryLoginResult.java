/*
 * Read-only reply pairing a ret status with a list of LoginInfo entries.
 */
package com.belnemex.sdk.net.model;

import java.util.List;

public class HistoryLoginResult {
	private int ret;
	private List<LoginInfo> data;

	public int getRet() {
		return ret;
	}

	public List<LoginInfo> getData() {
		return data;
	}
}
