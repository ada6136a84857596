/*
 * Drives PayService's order, web pay, card pay and platform switch calls against StandInServer,
 * and reads the stored orders back to see what was sent. setUp only starts the server and sets the
 * device id. Switch names and order extensions are made unique with System.nanoTime, so state left
 * by other tests does not matter. For getPayResult, 0 means unpaid, 1 paid and -1 unknown.
 */
package com.belnemex.sdk.net.service;

import com.belnemex.sdk.net.model.HeepayInfo;
import com.belnemex.sdk.net.model.RechargeWebJavaBean;
import com.belnemex.sdk.net.model.ShenzhoufuResult;
import com.belnemex.stubs.StandInServer;
import com.belnemex.stubs.ZtTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {
	private final PayService pay = PayService.getInstance();
	private StandInServer server;

	@Before
	public void setUp() {
		server = ZtTestSupport.server();
	}

	/**
	 * A web pay is accepted when ret is 1, the order id is echoed, and the pay URL contains that
	 * id.
	 */
	private static void assertPayUrl(RechargeWebJavaBean bean, String id) {
		assertEquals(1, bean.getRet());
		assertEquals(id, bean.getOrderid());
		assertTrue(bean.getPay_url().contains(id));
	}

	@Test
	public void orderIdAndPayResult() throws Exception {
		String ext = "e" + System.nanoTime();
		// The order parameters go in as a form string, and the extension is read back from the
		// order the server stored.
		String id = pay.getOrderId("appid=1&extension=" + ext);
		assertEquals(ext, server.order(id).params.get("extension"));
		assertEquals(0, pay.getPayResult(id));
		server.setPaid(id);
		assertEquals(1, pay.getPayResult(id));
		assertEquals(-1, pay.getPayResult("unknown"));
		// getThirdOrderId returns the id of an order the server stored.
		assertNotNull(server.order(pay.getThirdOrderId("1", "secret", "c", ext)));
	}

	@Test
	public void webPayOrders() throws Exception {
		String id = pay.getOrderId("appid=1&extension=x");
		// The argument order differs: alipayUpload takes "p" before the order id, while
		// wechatUpload and UpmpUpload take it after.
		assertPayUrl(pay.alipayUpload("1", "android", "s1", "6", "u", "a", "p", id), id);
		assertPayUrl(pay.wechatUpload("1", "android", "s1", "6", "u", "a", id, "p"), id);
		assertPayUrl(pay.UpmpUpload("1", "android", "s1", "6", "u", "a", id, "p"), id);
		assertEquals(0, pay.alipayUpload("1", "android", "s1", "6", "u", "a", "p", "unknown").getRet());
		// Heepay creates its own order, whose agent_bill_id is the order id on the server.
		HeepayInfo heepay = pay.heepayWechatUpload("1", "android", "s1", "6", "u", "a", "c", "e", "p");
		assertEquals(1, heepay.getRet());
		assertNotNull(server.order(heepay.getAgent_bill_id()));
	}

	@Test
	public void cardPayLeavesOrderUnpaid() throws Exception {
		// Card payments are accepted with ret 1 but the order stays unpaid, at 0.
		ShenzhoufuResult card = pay.payByShenzhou("1", "android", "shenzhoufu", "agent_id=a", "no", "pwd", "50");
		assertEquals(1, card.getRet());
		assertEquals(0, pay.getPayResult(card.getOrderid()));
		String oid = "JC" + System.nanoTime();
		assertEquals(1, pay.payByJCard("1", "k", "f", "accounts=u", "x", "tp", oid));
		assertEquals(0, pay.getPayResult(oid));
		// payversion 2 and os android are sent although no argument supplies them.
		assertEquals("2", server.order(oid).params.get("payversion"));
		assertEquals("android", server.order(oid).params.get("os"));
	}

	@Test
	public void platformSwitches() {
		String platform = "p" + System.nanoTime();
		// A platform with no switch set reads as "1".
		assertEquals("1", pay.getLoginPlatformFlag("1", platform, "a", "s"));
		assertEquals("1", pay.getChargePlatformFlag("1", platform, "u", "a", "s"));
		assertEquals("1", pay.getWftPayWay("1"));
		server.setSwitch("login:" + platform, "0");
		server.setSwitch("pay:" + platform, "2");
		server.setSwitch("wft_wx", "3");
		// Only wft_wx is reset, since it is shared across runs while the platform switches carry
		// unique names.
		try {
			assertEquals("0", pay.getLoginPlatformFlag("1", platform, "a", "s"));
			assertEquals("2", pay.getChargePlatformFlag("1", platform, "u", "a", "s"));
			assertEquals("3", pay.getWftPayWay("1"));
		} finally {
			server.setSwitch("wft_wx", "1");
		}
	}
}
