/*
 * Runs the host's side of FNAdapter1377 end to end in one Robolectric test: init, registration
 * through the SDK's login dialog, a game-server login, a pay that is backed out of, four role
 * reports and the exit dialog. One Listener instance takes every adapter callback and routes it
 * through print, which both logs and raises the shared callbacks count. Each step then blocks in
 * waitForCallbacks on a running total. The steps must therefore stay in this order, and each must
 * produce its callback before the next one starts.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belnemex.game.sdk.connect.BelnemexLoginTask;
import com.belnemex.game.sdk.order.ZTAccount;
import com.belnemex.stubs.StandInServer;
import com.belnemex.stubs.ZtTestSupport;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.belnemex.stubs.ZtTestSupport.await;
import static com.belnemex.stubs.ZtTestSupport.click;
import static com.belnemex.stubs.ZtTestSupport.shownDialog;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the fusion host's part on a Robolectric activity, with the stand-in server as
 * the passport, pay and game servers, and prints each callback that the adapter gives.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	/**
	 * Cumulative and never reset: after init it is 1, after login 2, and so on.
	 */
	private int callbacks;

	private void print(String line) {
		System.out.println("[host] " + line);
		callbacks++;
	}

	private void waitForCallbacks(int total) {
		await(() -> callbacks >= total);
	}

	private class Listener implements SsjjFNInitListener, SsjjFNUserListener, SsjjFNPayListener,
			SsjjFNExitDialogListener {
		@Override
		public void onSucceed() {
			print("onSucceed");
		}

		@Override
		public void onFailed(String msg) {
			print("onFailed " + msg);
		}

		@Override
		public void onLoginSucceed(SsjjFNUser user) {
			print("onLoginSucceed uid=" + user.uid + " name=" + user.name + " ext=" + user.ext);
		}

		@Override
		public void onLoginFailed(String msg) {
			print("onLoginFailed " + msg);
		}

		@Override
		public void onLogout() {
			print("onLogout");
		}

		@Override
		public void onCancel() {
			print("onCancel");
		}

		@Override
		public void onExit() {
			print("exit dialog onExit");
		}
	}

	@Test
	public void run() {
		StandInServer server = ZtTestSupport.server();
		Activity activity = ZtTestSupport.activity();
		Listener listener = new Listener();
		FNAdapter1377 adapter = new FNAdapter1377();
		adapter.setUserListener(listener);

		System.out.println("[host] init");
		adapter.init(activity, listener);
		waitForCallbacks(1);

		String name = "player" + System.currentTimeMillis() % 100000;
		System.out.println("[host] login: registering " + name + " in the SDK's dialog");
		adapter.login(activity);
		// Children 0 and 1 are the account and password EditTexts, in the order ZtAPI.ztLogin adds
		// them to its layout.
		AlertDialog dialog = shownDialog();
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(name);
		((EditText) fields.getChildAt(1)).setText("secret");
		// The neutral button is the register button, so the SDK registers the name and then logs
		// in with it.
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		waitForCallbacks(2);

		System.out.println("[host] game-server login");
		// Calling super keeps the task's default behaviour; print then moves the count to 3.
		new BelnemexLoginTask(activity) {
			@Override
			public void onLoginGameSuccess(ZTAccount account) {
				super.onLoginGameSuccess(account);
				print("game-server account " + account);
			}
		}.execute();
		waitForCallbacks(3);

		System.out.println("[host] pay 6 for gem60 with alipay (the billing stand-in leaves it unpaid)");
		SsjjFNProduct product = new SsjjFNProduct();
		product.productId = "gem60";
		product.productName = "60钻石";
		product.price = "6";
		product.level = "10";
		product.serverId = "s1";
		product.callbackInfo = "cb";
		product.uid = name;
		adapter.pay(activity, product, listener);
		// Item 0 of the payment-kind list; in ZtAPI.choosePayKind index 0 leads to alipayUpload.
		shadowOf(shownDialog()).clickOnItem(0);
		// A one-element array lets the polling lambda store the started activity, since a lambda
		// cannot assign a local variable.
		ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
		await(() -> (page[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		System.out.println("[host] pay page opened: " + page[0].intent.getData());
		// ZtAPI.ztOnActivityResult ignores the result code and asks the pay server for the order
		// status, so the callback reflects that status, here unpaid.
		adapter.onActivityResult(page[0].requestCode, Activity.RESULT_CANCELED, null);
		waitForCallbacks(4);

		System.out.println("[host] role reports");
		adapter.logSelectServer("1", name, "s1");
		adapter.logCreateRole("r1", "少侠", "s1", "一区");
		adapter.logEnterGame("r1", "少侠", "1", "s1", "一区");
		adapter.logRoleLevel("2", "s1");
		// Role reports produce no callback, so the wait polls the server's report count instead.
		await(() -> server.reports().size() >= 4);
		System.out.println("[host] the passport stand-in holds " + server.reports().size() + " reports");

		System.out.println("[host] exit dialog: confirm");
		adapter.showPlatformExitDialog(listener);
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		System.out.println("[host] exit");
		// Nothing waits on this callback, so the test may end before it prints.
		adapter.exit(() -> print("exit onCompleted"));
	}
}
