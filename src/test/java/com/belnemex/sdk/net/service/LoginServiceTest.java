/*
 * Exercises LoginService against StandInServer: plain and MD5 login, phone registration, password
 * change and recovery, mail binding, device history accounts and logout. setUp initialises ZtAPI
 * so ApplicationContext holds the device's UDID and private key, and keeps the server so
 * verification codes and stored accounts can be read back. Names and phone numbers come from
 * System.nanoTime, so tests share the server without sharing accounts. A ret of 1 means accepted
 * and 0 means refused.
 */
package com.belnemex.sdk.net.service;

import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.model.CommenHttpResult;
import com.belnemex.sdk.net.model.EncryptType;
import com.belnemex.sdk.net.model.LoginInfo;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.stubs.StandInServer;
import com.belnemex.stubs.ZtTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.PrivateKey;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
	private static final String APP = "1";
	/**
	 * The extra parameters sent with register and getHistoryAccount; only appid is put, in setUp.
	 */
	private final HashMap<String, String> keys = new HashMap<>();
	private final LoginService service = new LoginService();
	private StandInServer server;

	@Before
	public void setUp() {
		ZtTestSupport.initZt(ZtTestSupport.activity());
		server = ZtTestSupport.server();
		keys.put("appid", APP);
	}

	private String register(String pwd) throws Exception {
		String name = "u" + System.nanoTime();
		assertEquals(1, service.register(name, pwd, keys).getRet());
		return name;
	}

	private String login(String name, String pwd) throws Exception {
		// A refused login gives a null session id, which later tests use to show that a password
		// no longer works.
		return service.login(name, pwd, EncryptType.PLAIN, APP).getPhpsessid();
	}

	private static String phone() {
		// "13" and nine zero-padded digits from the clock: nanoTime 12345678901234 % 1000000000 =
		// 678901234 gives 13678901234, and a remainder of 42 gives 13000000042.
		return String.format("13%09d", System.nanoTime() % 1000000000L);
	}

	@Test
	public void loginWithPlainOrMd5PasswordAndRefusesWrongOne() throws Exception {
		String name = register("pw1");
		assertEquals(1, service.login(name, "pw1", EncryptType.PLAIN, APP).getRet());
		// In MD5 mode the caller passes the already-hashed password, and the same account accepts
		// it.
		assertEquals(1, service.login(name, MD5.getMD5String("pw1"), EncryptType.MD5, APP).getRet());
		assertEquals(0, service.login(name, "bad", EncryptType.PLAIN, APP).getRet());
		// The characters & and = would break a form-encoded body, so login echoing the same uname
		// shows they were encoded on the way.
		String marked = "a&b=c" + System.nanoTime();
		assertEquals(1, service.register(marked, "p&w=1", keys).getRet());
		assertEquals(marked, service.login(marked, "p&w=1", EncryptType.PLAIN, APP).getUname());
	}

	@Test
	public void encryptUDIDNeedsKeyAndUdid() {
		ApplicationContext context = ApplicationContext.shareContext();
		PrivateKey key = context.privateKey;
		String udid = context.UDID;
		// ApplicationContext is shared by all tests, so the key and UDID are saved here and
		// restored in finally.
		try {
			context.privateKey = null;
			assertThrows(IllegalArgumentException.class, service::encryptUDID);
			context.privateKey = key;
			// A single space counts as blank, so it is refused just as a null key is.
			context.UDID = " ";
			assertThrows(IllegalArgumentException.class, service::encryptUDID);
		} finally {
			context.privateKey = key;
			context.UDID = udid;
		}
	}

	@Test
	public void registerByPhoneThenLogin() throws Exception {
		String phone = phone();
		CommenHttpResult code = service.getRegisterVerificationCode(APP, phone);
		assertEquals(1, code.getRet());
		// Registration reuses the session id from the code request, and server.codeFor supplies
		// the code the server issued for that phone.
		assertEquals(1, service.registerByPhone(APP, code.getPhpsessid(), "pw", server.codeFor(phone)).getRet());
		assertNotNull(login(phone, "pw"));
	}

	@Test
	public void changePasswordAfterLogin() throws Exception {
		String name = register("old");
		// changePassword needs the session from a login with the old password.
		assertEquals(1, service.changePassword(name, "old", "new", APP, login(name, "old")));
		assertNotNull(login(name, "new"));
		assertNull(login(name, "old"));
	}

	@Test
	public void recoverPasswordByBoundPhone() throws Exception {
		String name = register("old");
		String phone = phone();
		String session = login(name, "old");
		assertEquals(1, service.bindPhoneCode(name, APP, phone, session));
		assertEquals(1, service.bindPhone(APP, server.codeFor(phone), session));
		// Recovery runs in its own session, opened by findPasswordCode. A wrong code returns
		// StandInServer.WRONG_CODE rather than 0.
		String recover = service.findPasswordCode(name, phone, APP).getPhpsessid();
		assertEquals(StandInServer.WRONG_CODE, service.findPasswordCodeCheck(name, "x", APP, recover));
		assertEquals(1, service.findPasswordCodeCheck(name, server.codeFor(phone), APP, recover));
		assertEquals(1, service.findPassword(name, "new", APP, recover));
		assertNotNull(login(name, "new"));
	}

	@Test
	public void bindMail() throws Exception {
		String name = register("pw");
		assertEquals(1, service.bindMail(name, "pw", "a@mail.example"));
		assertEquals("a@mail.example", server.account(name).email);
	}

	@Test
	public void historyAccountsOfDevice() throws Exception {
		String name = register("pw");
		// The account just registered from this device's UDID is among the history accounts.
		List<LoginInfo> known = service.getHistoryAccount(APP, keys, "m");
		assertTrue(known.stream().anyMatch(i -> i.getUname().equals(name)));
		ApplicationContext context = ApplicationContext.shareContext();
		String udid = context.UDID;
		try {
			// On a UDID the server has not seen, app 1 has no history (null), while app "17"
			// returns exactly one account that now exists on the server.
			context.UDID = "dev" + System.nanoTime();
			assertNull(service.getHistoryAccount(APP, keys, "m"));
			List<LoginInfo> made = service.getHistoryAccount("17", keys, "m");
			assertEquals(1, made.size());
			assertNotNull(server.account(made.get(0).getUname()));
		} finally {
			context.UDID = udid;
		}
	}

	@Test
	public void logoutEndsSession() throws Exception {
		String name = register("pw");
		assertNotNull(login(name, "pw"));
		assertEquals(1, service.logout(APP));
		// The second logout returns 0 because the first one already ended the session.
		assertEquals(0, service.logout(APP));
	}
}
