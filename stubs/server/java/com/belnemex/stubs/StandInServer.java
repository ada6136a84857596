/*
 * Stand-in for the servers that this SDK talks to and that are not rebuilt here: the passport
 * server (accounts, sessions, verification codes, role data), the pay server (orders, which it
 * leaves unpaid: only test code calls setPaid) and the game's login server. It keeps everything in
 * memory and is reached as the JVM's HTTPS proxy on loopback, so the code's fixed
 * addresses stay as they are; https comes by CONNECT and is answered with the certificate for
 * the SDK's hosts in the trust store that the test JVM is given (javax.net.ssl.trustStore).
 * Parameters are read as a URL-encoded form body or query.
 */
package com.belnemex.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StandInServer {
	public static final int SESSION_INVALID = 1001;
	public static final int WRONG_PASSWORD = 1002;
	public static final int WRONG_CODE = 1003;
	public static final int NO_SUCH_ACCOUNT = 1004;

	private static StandInServer running;

	public static class Account {
		public int uid;
		public String uname;
		public String pwd; // MD5 of the password
		public String phone;
		public String email;
	}

	public static class Order {
		public String orderid;
		public String kind;
		public Map<String, String> params; // as the request that made it sent them
		public boolean paid;
	}

	private static class Session {
		final String kind; // reg, login or recover
		String uname;
		String phone;
		String code;
		boolean checked;

		Session(String kind) {
			this.kind = kind;
		}
	}

	private static class Reply {
		final int status;
		final String body;
		String cookie;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final ServerSocket socket;
	private final SSLSocketFactory tls;
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in server");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, Set<String>> devices = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Order> orders = new HashMap<>();
	private final Map<String, String> switches = new HashMap<>();
	private final List<JsonObject> reports = new ArrayList<>();
	private int nextUid = 10001;
	private int nextOrder = 1;

	/**
	 * Starts the server once and points the JVM's https proxy settings at it.
	 */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			running = new StandInServer();
			String port = String.valueOf(running.socket.getLocalPort());
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
		}
		return running;
	}

	private StandInServer() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		tls = context.getSocketFactory();
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		workers.execute(() -> {
			while (true) {
				try {
					Socket client = socket.accept();
					workers.execute(() -> serve(client));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	// What tests read or set: no SMS goes out, and billing is settled only here.

	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	public synchronized void setPaid(String orderid) {
		orders.get(orderid).paid = true;
	}

	public synchronized Order order(String orderid) {
		return orders.get(orderid);
	}

	public synchronized Account account(String uname) {
		return accounts.get(uname);
	}

	public synchronized List<JsonObject> reports() {
		return new ArrayList<>(reports);
	}

	public synchronized void setSwitch(String key, String value) {
		switches.put(key, value);
	}

	private void serve(Socket client) {
		try (Socket connection = client) {
			InputStream in = connection.getInputStream();
			OutputStream out = connection.getOutputStream();
			// only https is served: CONNECT host:port, then the request inside TLS
			String[] line = readLine(in).split(" ");
			readHeaders(in);
			String host = line[1].substring(0, line[1].lastIndexOf(':'));
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			SSLSocket secure = (SSLSocket) tls.createSocket(connection, host, connection.getPort(), true);
			secure.setUseClientMode(false);
			in = secure.getInputStream();
			out = secure.getOutputStream();
			line = readLine(in).split(" ");
			Map<String, String> headers = readHeaders(in);
			String path = URI.create(line[1]).getPath();
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			Map<String, String> params = form(new String(body, StandardCharsets.UTF_8));
			if (line[1].contains("?")) {
				params.putAll(form(line[1].substring(line[1].indexOf('?') + 1)));
			}
			String cookie = headers.getOrDefault("cookie", "");
			String sessionId = cookie.startsWith("PHPSESSID=") ? cookie.substring(10).split(";")[0] : null;
			Reply reply;
			synchronized (this) {
				reply = route(host + path, params, sessionId);
			}
			byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
			String head = "HTTP/1.1 " + reply.status + " \r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
					+ bytes.length + "\r\nConnection: close\r\n"
					+ (reply.cookie == null ? "" : "Set-Cookie: PHPSESSID=" + reply.cookie + "; path=/\r\n") + "\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			// the client went away; nothing to answer
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c == -1) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new HashMap<>();
		for (String line; !(line = readLine(in)).isEmpty();) {
			int colon = line.indexOf(':');
			headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		return headers;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private Reply route(String target, Map<String, String> p, String sessionId) {
		String action = p.getOrDefault("do", "");
		switch (target) {
		case "www.gameportal.example/user/sdk_passport.php":
			return passport(action, p, sessionId);
		case "www.paysite.example/user/sdk_passport.php":
			if (action.equals("getorderid")) {
				return text(newOrder("order", p).orderid);
			}
			if (action.equals("getorderresult")) {
				Order order = orders.get(p.get("orderid"));
				return text(order == null ? "-1" : order.paid ? "1" : "0");
			}
			break;
		case "www.paysite.example/pay/sdk/index.php":
			return pay(action, p);
		case "www.paysite.example/pay/sdk/getOrderID.php":
			return text(newOrder("third", p).orderid);
		case "www.paysite.example/user/state.php":
			return text(switches.getOrDefault(action + ":" + p.get("platform"), "1"));
		case "www.paysite.example/user/p_change.php":
			return text(switches.getOrDefault(action, "1"));
		case "login.example/test/user/loginServer":
			Session session = sessions.get(p.get("token"));
			Account account = session == null || !session.kind.equals("login") ? null : accounts.get(session.uname);
			if (account == null || !String.valueOf(account.uid).equals(p.get("userID"))) {
				return new Reply(403, "token invalid");
			}
			return json("userID", account.uid, "username", account.uname, "token", token());
		default:
		}
		return new Reply(404, "no " + target + " do=" + action);
	}

	private Reply passport(String action, Map<String, String> p, String sessionId) {
		Account account = accounts.get(p.get("uname"));
		Session session = sessions.get(p.get("phpsessid"));
		boolean loggedIn = session != null && session.kind.equals("login") && account != null
				&& account.uname.equals(session.uname);
		boolean codeMatches = session != null && session.code != null && session.code.equals(p.get("code"));
		switch (action) {
		case "reg":
			if (blank(p.get("uname")) || blank(p.get("pwd"))) {
				return fail(NO_SUCH_ACCOUNT, "用户名和密码不能为空");
			}
			if (account != null) {
				return fail(NO_SUCH_ACCOUNT, "用户名已存在");
			}
			account = newAccount(p.get("uname"), p.get("pwd"), p.get("uuid"));
			return json("ret", 1, "msg", "注册成功", "uid", account.uid, "uname", account.uname);
		case "login":
			String pwd = "2".equals(p.get("type")) ? p.get("pwd") : md5(p.get("pwd"));
			if (account == null || !account.pwd.equals(pwd)) {
				return fail(WRONG_PASSWORD, "用户名或密码错误");
			}
			device(p.get("uuid")).add(account.uname);
			Session login = new Session("login");
			login.uname = account.uname;
			String id = token();
			sessions.put(id, login);
			Reply reply = json("ret", 1, "msg", "登录成功", "uid", account.uid, "uname", account.uname, "phpsessid", id);
			reply.cookie = id;
			return reply;
		case "unlogin":
			return sessions.remove(sessionId) == null ? fail(SESSION_INVALID, "未登录") : json("ret", 1, "msg", "已登出");
		case "get_reg_phone_code":
			if (accounts.containsKey(p.get("phone"))) {
				return fail(NO_SUCH_ACCOUNT, "手机号已注册");
			}
			return sendCode(new Session("reg"), p.get("phone"), token());
		case "reg_phone":
			if (!codeMatches || !session.kind.equals("reg") || accounts.containsKey(session.phone)) {
				return fail(WRONG_CODE, "验证码错误");
			}
			account = newAccount(session.phone, p.get("pwd"), p.get("uuid"));
			account.phone = session.phone;
			sessions.remove(p.get("phpsessid"));
			return json("ret", 1, "msg", "注册成功", "uid", account.uid, "uname", account.uname);
		case "password":
			if (!loggedIn) {
				return fail(SESSION_INVALID, "请先登录");
			}
			if (!account.pwd.equals(md5(p.get("pwd")))) {
				return fail(WRONG_PASSWORD, "原密码错误");
			}
			account.pwd = md5(p.get("newpwd"));
			return json("ret", 1, "msg", "密码已修改");
		case "bind_phone_code":
			return loggedIn ? sendCode(session, p.get("phone"), p.get("phpsessid")) : fail(SESSION_INVALID, "请先登录");
		case "bind_phone":
			if (!codeMatches || !session.kind.equals("login")) {
				return fail(WRONG_CODE, "验证码错误");
			}
			accounts.get(session.uname).phone = session.phone;
			session.code = null;
			return json("ret", 1, "msg", "绑定成功");
		case "bindemail":
			if (account == null || !account.pwd.equals(md5(p.get("pwd")))) {
				return text("0");
			}
			account.email = p.get("email");
			return text("1");
		case "getpwd_mobile_code":
			if (account == null || account.phone == null || !account.phone.equals(p.get("phone"))) {
				return fail(NO_SUCH_ACCOUNT, "账号与手机号不匹配");
			}
			return sendCode(new Session("recover"), p.get("phone"), token());
		case "getpwd_mobile_check":
		case "getpwd_mobile_reset":
			boolean recovering = session != null && session.kind.equals("recover") && account != null
					&& session.phone.equals(account.phone);
			if (action.equals("getpwd_mobile_check")) {
				if (!recovering || !codeMatches) {
					return fail(WRONG_CODE, "验证码错误");
				}
				session.checked = true;
				return json("ret", 1, "msg", "验证通过");
			}
			if (!recovering || !session.checked) {
				return fail(WRONG_CODE, "请先验证手机");
			}
			account.pwd = md5(p.get("newpwd"));
			sessions.remove(p.get("phpsessid"));
			return json("ret", 1, "msg", "密码已重置");
		case "getuuid":
		case "autogetuuid":
			Set<String> names = device(p.get("uuid"));
			if (names.isEmpty() && action.equals("autogetuuid")) {
				newAccount("zt" + nextUid, token().substring(0, 8), p.get("uuid"));
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (String name : names) {
				data.add(Map.of("uname", name, "pwd", accounts.get(name).pwd));
			}
			return data.isEmpty() ? text("0") : json("ret", 1, "data", data);
		case "datas":
			if (account == null) {
				return fail(NO_SUCH_ACCOUNT, "账号不存在");
			}
			JsonObject report = JsonParser.parseString(p.get("data")).getAsJsonObject();
			report.addProperty("uname", account.uname);
			reports.add(report);
			return json("ret", 1, "msg", "ok");
		default:
			return new Reply(400, "unknown do=" + action);
		}
	}

	private Reply pay(String action, Map<String, String> p) {
		Order order;
		switch (action) {
		case "sdk_heepay_alipay":
		case "wap_xw":
		case "heepay_upmp":
			order = orders.get(p.get("orderid"));
			if (order == null) {
				return json("ret", 0, "msg", "订单不存在");
			}
			order.kind = action;
			order.params.put("paymoney", p.get("paymoney"));
			return json("ret", 1, "msg", "ok", "orderid", order.orderid, "pay_url",
					"https://www.paysite.example/pay/sdk/pay.php?do=" + action + "&orderid=" + order.orderid);
		case "sdk_heepay_wx":
			order = newOrder(action, p);
			return json("ret", 1, "msg", "ok", "token_id", token(), "agent_id", p.get("agentid"), "agent_bill_id",
					order.orderid);
		case "shenzhoufu":
			order = newOrder(action, p);
			return json("ret", 1, "msg", "已提交", "orderid", order.orderid);
		case "JCard":
			if (blank(p.get("placeid")) || orders.containsKey(p.get("placeid"))) {
				return text("0");
			}
			newOrder(p.get("placeid"), action, p);
			return text("1");
		default:
			return new Reply(400, "unknown do=" + action);
		}
	}

	private Account newAccount(String uname, String password, String uuid) {
		Account account = new Account();
		account.uid = nextUid++;
		account.uname = uname;
		account.pwd = md5(password);
		accounts.put(uname, account);
		device(uuid).add(uname);
		return account;
	}

	private Order newOrder(String kind, Map<String, String> params) {
		return newOrder("ZT" + nextOrder++, kind, params);
	}

	private Order newOrder(String orderid, String kind, Map<String, String> params) {
		Order order = new Order();
		order.orderid = orderid;
		order.kind = kind;
		order.params = params;
		orders.put(order.orderid, order);
		return order;
	}

	private Set<String> device(String uuid) {
		return devices.computeIfAbsent(String.valueOf(uuid), k -> new LinkedHashSet<>());
	}

	private Reply sendCode(Session session, String phone, String id) {
		session.phone = phone;
		session.code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, session.code);
		sessions.put(id, session);
		return json("ret", 1, "msg", "验证码已发送", "phpsessid", id);
	}

	private String token() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}

	private static String md5(String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean blank(String value) {
		return value == null || value.trim().isEmpty() || value.equals("null");
	}

	private static Reply text(String body) {
		return new Reply(200, body);
	}

	private Reply fail(int error, String msg) {
		return json("ret", 0, "error", error, "msg", msg);
	}

	private Reply json(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return new Reply(200, gson.toJson(map));
	}
}
