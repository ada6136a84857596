package com.belnemex.stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.ZtAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the example share: the stand-in server as the JVM's proxy, a device with an
 * ANDROID_ID, and waiting for the SDK's background work and the UI thread.
 */
public final class ZtTestSupport {
	public static final String ANDROID_ID = "9774d56d682e549c";

	private ZtTestSupport() {
	}

	public static StandInServer server() {
		try {
			StandInServer server = StandInServer.start();
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
					Settings.Secure.ANDROID_ID, ANDROID_ID);
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Runs the UI thread until the condition holds, while the background threads work.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static AlertDialog shownDialog() {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * A dialog button's click reaches its listener through the UI thread.
	 */
	public static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		await(() -> true);
	}

	/**
	 * The SDK callback of a caller that only needs ZtAPI set up.
	 */
	private static class NoCallback implements ZtConnectSDK.ZtSDKCallBack {
		@Override
		public void onExit() {
		}

		@Override
		public void onInitResult(int code) {
		}

		@Override
		public void onLoginResult(ZTToken authResult) {
		}

		@Override
		public void onLogoutResult(int code) {
		}

		@Override
		public void onPayResult(int resultCode) {
		}
	}

	/**
	 * ZtAPI initialised on an activity, as the adapter does it, so that the services have the
	 * device's UDID and key.
	 */
	public static void initZt(Activity activity) {
		server();
		ZtAPI.getInstance().ztInitSDK(activity, new NoCallback());
	}
}
