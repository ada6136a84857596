/*
 * Each test builds a fresh adapter on a fresh activity, with the server running and no SDK token.
 * A single Recorder serves as init, user, pay and exit listener and turns each callback into a
 * string in events, so assertions compare that list. Login fills the SDK dialog's two text fields
 * and clicks a button. Pay picks an entry in a list dialog, which opens a pay page for result;
 * onActivityResult then settles the pay as onSucceed or onFailed. Orders and role reports stored
 * by the server are read back to check what the adapter sent.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.stubs.StandInServer;
import com.belnemex.stubs.ZtTestSupport;
import com.google.gson.JsonObject;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.belnemex.stubs.ZtTestSupport.await;
import static com.belnemex.stubs.ZtTestSupport.click;
import static com.belnemex.stubs.ZtTestSupport.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * FNAdapter1377 driven as the fusion host drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class FNAdapter1377Test {
	/**
	 * Synchronized because the SDK's background threads run while the test thread reads the list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private StandInServer server;
	private Activity activity;
	private FNAdapter1377 adapter;
	private String user;

	/**
	 * The init and pay listeners share onSucceed and onFailed, so "succeed" can come from either;
	 * that is why setUp clears events after init.
	 */
	private class Recorder implements SsjjFNInitListener, SsjjFNUserListener, SsjjFNPayListener,
			SsjjFNExitDialogListener {
		@Override
		public void onSucceed() {
			events.add("succeed");
		}

		@Override
		public void onFailed(String msg) {
			events.add("failed " + msg);
		}

		@Override
		public void onLoginSucceed(SsjjFNUser fnUser) {
			// The event reads "login uid name ext", where ext is JSON.
			events.add("login " + fnUser.uid + " " + fnUser.name + " " + fnUser.ext);
		}

		@Override
		public void onLoginFailed(String msg) {
			events.add("login failed");
		}

		@Override
		public void onLogout() {
			events.add("logout");
		}

		@Override
		public void onCancel() {
			events.add("cancel");
		}

		@Override
		public void onExit() {
			events.add("exit");
		}
	}

	private final Recorder recorder = new Recorder();

	@Before
	public void initAdapter() {
		server = ZtTestSupport.server();
		// ZTSDK is a singleton, so a token left over from an earlier test would otherwise carry
		// over.
		ZTSDK.getInstance().setUToken(null);
		activity = ZtTestSupport.activity();
		adapter = new FNAdapter1377();
		adapter.setUserListener(recorder);
		adapter.init(activity, recorder);
		// Init must have succeeded before events is cleared, so each test sees only its own
		// callbacks.
		await(() -> events.contains("succeed"));
		events.clear();
		user = "p" + System.nanoTime();
	}

	private void loginDialog(String name, String password, int button) {
		adapter.login(activity);
		AlertDialog dialog = shownDialog();
		// The dialog's view holds the name field at index 0 and the password field at index 1.
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(name);
		((EditText) fields.getChildAt(1)).setText(password);
		click(dialog, button);
		await(() -> !events.isEmpty());
	}

	private JSONObject register() throws Exception {
		loginDialog(user, "secret", DialogInterface.BUTTON_NEUTRAL);
		// A limit of 4 keeps spaces inside the JSON in the last part: "login 12 p1 {"a": 1}"
		// splits into login, 12, p1 and {"a": 1}.
		String[] login = events.remove(0).split(" ", 4);
		assertEquals("login", login[0]);
		assertEquals(user, login[2]);
		assertEquals(String.valueOf(server.account(user).uid), login[1]);
		return new JSONObject(login[3]);
	}

	/**
	 * Price and level are strings, so tests can also pass values that cannot be read as numbers.
	 */
	private SsjjFNProduct product(String price, String level) {
		SsjjFNProduct product = new SsjjFNProduct();
		product.productId = "gem60";
		product.productName = "60钻石";
		product.price = price;
		product.level = level;
		product.serverId = "s1";
		product.callbackInfo = "cb";
		product.uid = "u1";
		return product;
	}

	/** Pays and picks a kind in the SDK's picker; returns the pay page that it opened. */
	private ShadowActivity.IntentForResult openPayPage(SsjjFNProduct product, int kind) {
		adapter.pay(activity, product, recorder);
		// In these tests, picker item 0 makes an order of kind sdk_heepay_alipay and item 2 one of
		// kind heepay_upmp.
		shadowOf(shownDialog()).clickOnItem(kind);
		// Each call to getNextStartedActivityForResult consumes one started activity, so the
		// lambda stores the one it finds in this one-element array.
		ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
		await(() -> (opened[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		assertEquals(Intent.ACTION_VIEW, opened[0].intent.getAction());
		assertEquals("www.paysite.example", opened[0].intent.getData().getHost());
		return opened[0];
	}

	private StandInServer.Order orderOf(ShadowActivity.IntentForResult page) {
		// The pay page's orderid query parameter names the order on the server.
		return server.order(page.intent.getData().getQueryParameter("orderid"));
	}

	/** Pays, and comes back from the pay page; returns the order that it was opened for. */
	private StandInServer.Order pay(SsjjFNProduct product, int kind) {
		ShadowActivity.IntentForResult page = openPayPage(product, kind);
		// Returning with the page's own request code makes the adapter check the pay result.
		adapter.onActivityResult(page.requestCode, Activity.RESULT_OK, null);
		return orderOf(page);
	}

	private List<JsonObject> reportsOf(int dataType) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject report : server.reports()) {
			// server.reports holds the reports of every test, so only those for this test's user
			// and data type are kept.
			if (report.get("uname").getAsString().equals(user) && report.get("dataType").getAsInt() == dataType) {
				found.add(report);
			}
		}
		return found;
	}

	@Test
	public void initAppliesOrientationAndSucceeds() {
		// setUp's init, with orientation 1, gave landscape; 2 gives portrait. The static value is
		// restored so the other tests keep landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		FNConfig1377.orientation = 2;
		try {
			Activity portrait = ZtTestSupport.activity();
			adapter.init(portrait, recorder);
			await(() -> events.contains("succeed"));
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
		} finally {
			FNConfig1377.orientation = 1;
		}
	}

	@Test
	public void registerInTheDialogLogsIn() throws Exception {
		JSONObject ext = register();
		// ext carries the SDK token and the configured fnpid and fngid.
		assertEquals(ZTSDK.getInstance().getUToken().getToken(), ext.getString("token"));
		assertEquals("650", ext.getString("fnpid"));
		assertEquals("1524041496901130", ext.getString("fngid"));
	}

	@Test
	public void wrongPasswordAndCancelFailTheLogin() throws Exception {
		register();
		loginDialog(user, "wrong", DialogInterface.BUTTON_POSITIVE);
		// A wrong password fails the login. Removing that event first leaves only the cancel's
		// failure below.
		assertEquals("login failed", events.remove(0));
		loginDialog(user, "secret", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[login failed]", events.toString());
	}

	@Test
	public void logoutClearsTheToken() throws Exception {
		register();
		adapter.logout(activity);
		await(() -> events.contains("logout"));
		assertNull(ZTSDK.getInstance().getUToken());
	}

	@Test
	public void payFailsWhileUnpaidAndSucceedsOncePaid() throws Exception {
		register();
		StandInServer.Order order = pay(product("6", "10"), 0);
		// The order is still unpaid, so the pay ends in onFailed with an empty message, seen as
		// "failed ".
		await(() -> !events.isEmpty());
		assertEquals("sdk_heepay_alipay", order.kind);
		assertEquals("6", order.params.get("paymoney"));
		// The extension ends with callbackInfo, serverId and uid, prefixed c__, s__ and u__: cb,
		// s1 and u1 give c__cbs__s1u__u1.
		assertTrue(order.params.get("extension").endsWith("c__cbs__s1u__u1"));
		// A result arriving after the pay has settled adds no event: the list ends with exactly
		// one failure and one success.
		adapter.onActivityResult(1377, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult page = openPayPage(product("6", "10"), 1);
		// The order is marked paid before returning from the page, so the check finds it paid.
		server.setPaid(orderOf(page).orderid);
		adapter.onActivityResult(page.requestCode, Activity.RESULT_OK, null);
		await(() -> events.size() == 2);
		assertEquals("[failed , succeed]", events.toString());
	}

	@Test
	public void cancelledPickerCancelsThePay() throws Exception {
		register();
		adapter.pay(activity, product("6", "10"), recorder);
		// Cancelling the picker gives onCancel and opens no page.
		click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
		await(() -> !events.isEmpty());
		assertEquals("[cancel]", events.toString());
	}

	@Test
	public void payWithoutLoginFails() {
		// No player has logged in, so there is no token and the pay fails with an empty message.
		adapter.pay(activity, product("6", "10"), recorder);
		await(() -> !events.isEmpty());
		assertEquals("[failed ]", events.toString());
	}

	@Test
	public void unreadablePriceAndLevelPayZeroAtLevelOne() throws Exception {
		register();
		// "6元" and "高" cannot be read as numbers, so the order is sent with paymoney 0 and
		// rolelevel 1.
		StandInServer.Order order = pay(product("6元", "高"), 2);
		assertEquals("heepay_upmp", order.kind);
		assertEquals("0", order.params.get("paymoney"));
		assertEquals("1", order.params.get("rolelevel"));
	}

	@Test
	public void refusedOrderReachesOnFailed() {
		SsjjFNProduct product = product("6", "10");
		// With a null productId the order is refused: exactly one onFailed, whose message starts
		// with 下单失败.
		product.productId = null;
		adapter.pay(activity, product, recorder);
		await(() -> !events.isEmpty());
		assertEquals(1, events.size());
		assertTrue(events.get(0).startsWith("failed 下单失败"));
	}

	@Test
	public void exitDialogNotifiesOnce() {
		adapter.showPlatformExitDialog(recorder);
		AlertDialog dialog = shownDialog();
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// A second click on the same dialog adds nothing, so exit and cancel each arrive once.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		adapter.showPlatformExitDialog(recorder);
		dialog = shownDialog();
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[exit, cancel]", events.toString());
	}

	@Test
	public void exitReportsAndCompletes() throws Exception {
		register();
		adapter.exit(() -> events.add("completed"));
		// The completion callback has already run when exit returns, while the report with
		// dataType 5 reaches the server later.
		assertEquals("[completed]", events.toString());
		await(() -> reportsOf(5).size() == 1);
	}

	@Test
	public void roleReportsReachThePassport() throws Exception {
		register();
		String uid = String.valueOf(server.account(user).uid);
		// A blank user id leaves logSelectServer using the account's uid, while "777" afterwards
		// replaces it in logRoleLevel, as the two log lines below show.
		adapter.logLoginFinish(" ");
		adapter.logSelectServer("9", "game-user", "s1");
		adapter.logCreateRole("r1", "少侠", "s1", "一区");
		adapter.logEnterGame("r1", "少侠", "10", "s1", "一区");
		adapter.logRoleLevel("11", "s1");
		adapter.logLoginFinish("777");
		adapter.logRoleLevel("12", "s1");
		await(() -> reportsOf(4).size() == 2);
		long now = System.currentTimeMillis() / 1000;
		// Data types 1 to 4 are select server, create role, enter game and role level. Type 4 has
		// two reports, for levels 11 and 12.
		assertEquals("9", reportsOf(1).get(0).get("roleLevel").getAsString());
		JsonObject created = reportsOf(2).get(0);
		assertEquals("少侠", created.get("roleName").getAsString());
		// Creation time is in epoch seconds, within a minute of now, while the enter-game report
		// carries 0.
		assertTrue(Math.abs(created.get("roleCreateTime").getAsLong() - now) < 60);
		JsonObject entered = reportsOf(3).get(0);
		assertEquals("r1", entered.get("roleID").getAsString());
		assertEquals("一区", entered.get("serverName").getAsString());
		assertEquals(0, entered.get("roleCreateTime").getAsLong());
		assertEquals("11", reportsOf(4).get(0).get("roleLevel").getAsString());
		String log = ShadowLog.getLogsForTag("fnsdk").toString();
		assertTrue(log.contains("logSelectServer 9 " + uid + " game-user s1"));
		assertTrue(log.contains("logRoleLevel 12 777 s1"));
	}

	@Test
	public void supportsLogoutAndExitDialogOnly() {
		assertTrue(adapter.isSurportFunc(SsjjFNTag.FUNC_logout));
		assertTrue(adapter.isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog));
		assertFalse(adapter.isSurportFunc("switchUser"));
	}

	@Test
	public void lifecycleHooksLeaveAPendingPayToItsResult() throws Exception {
		register();
		ShadowActivity.IntentForResult page = openPayPage(product("6", "10"), 0);
		// None of the lifecycle hooks settles the pending pay, and a result with request code 1 is
		// ignored; only the cancelled result for the page's code ends it, as a failure.
		adapter.onPause();
		adapter.onStop();
		adapter.onSaveInstanceState(new Bundle());
		adapter.onNewIntent(new Intent());
		adapter.onRestart();
		adapter.onStart();
		adapter.onResume();
		adapter.onActivityResult(1, Activity.RESULT_OK, null);
		adapter.onActivityResult(page.requestCode, Activity.RESULT_CANCELED, null);
		await(() -> !events.isEmpty());
		assertEquals("[failed ]", events.toString());
	}

	@Test
	public void applicationForwardsToZtApi() {
		// The application is an FNApplication, and its startup put the ANDROID_ID set by
		// ZtTestSupport.server into ApplicationContext as the UDID.
		assertTrue(RuntimeEnvironment.getApplication() instanceof FNApplication);
		assertEquals(ZtTestSupport.ANDROID_ID, ApplicationContext.shareContext().UDID);
	}
}
