/*
 * Runs BelnemexLoginTask under Robolectric against StandInServer. A player who is registered and
 * logged in through LoginService has the SDK token turned into a game account. A null token, or
 * one whose session has been logged out, gives a null account. runTask executes the task on a
 * fresh activity, checks that a dialog is showing while the task runs and closed once it is done,
 * and collects whatever account the success callback receives.
 */
package com.belnemex.game.sdk.connect;

import android.app.Activity;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.order.ZTAccount;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.sdk.net.model.EncryptType;
import com.belnemex.sdk.net.model.LoginReturn;
import com.belnemex.sdk.net.service.LoginService;
import com.belnemex.stubs.ZtTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.belnemex.stubs.ZtTestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The game-server login with the SDK's token.
 */
@RunWith(RobolectricTestRunner.class)
public class BelnemexLoginTaskTest {
	private final List<ZTAccount> results = new ArrayList<>();

	private void runTask() {
		Activity activity = ZtTestSupport.activity();
		ZtTestSupport.initZt(activity);
		// The override calls super first so the task's own handling still runs, then records the
		// account, null included, for the assertions.
		new BelnemexLoginTask(activity) {
			@Override
			public void onLoginGameSuccess(ZTAccount account) {
				super.onLoginGameSuccess(account);
				results.add(account);
			}
		}.execute();
		// This is checked right after execute and before await runs the UI thread, so the dialog
		// must already be showing when execute returns.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// await idles the main looper until the callback has recorded a result.
		await(() -> !results.isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loggedInPlayerGetsTheGameAccount() throws Exception {
		ZtTestSupport.initZt(ZtTestSupport.activity());
		// The nanoTime suffix gives a name not yet on the shared server, so register does not
		// collide with an earlier run.
		String user = "g" + System.nanoTime();
		LoginService service = new LoginService();
		HashMap<String, String> keys = new HashMap<>();
		keys.put("appid", "1377");
		service.register(user, "secret", keys);
		LoginReturn login = service.login(user, "secret", EncryptType.PLAIN, "1377");
		// The token carries the uid and session id returned by the passport login.
		ZTSDK.getInstance().setUToken(new ZTToken(true, login.getUid(), user, login.getPhpsessid()));
		runTask();
		assertTrue(results.get(0).toString().contains("userID=" + login.getUid() + ", username=" + user));

		// Logging out ends the server session while ZTSDK still holds the token, so the second run
		// gets a null account.
		service.logout("1377");
		results.clear();
		runTask();
		assertNull(results.get(0));
	}

	@Test
	public void noTokenGivesNoAccount() {
		ZTSDK.getInstance().setUToken(null);
		runTask();
		assertNull(results.get(0));
		assertTrue(ShadowLog.getLogsForTag("belnemex").stream().anyMatch(log -> log.msg.equals("登录游戏服失败")));
	}
}
