/*
 * Singleton front end of the SDK: login, logout, ordering, role reports and pay-result queries run
 * one at a time on a single background thread. Their results are posted back through runOnUiThread
 * to the most recent activity. Calls share mActivity, mCallBack, mPayOrderId and the token held in
 * ZTSDK. ztOnAppCreate must run before ztInitSDK, which reads mApplication, and ztInitSDK sets the
 * callback that every later result goes to. A payment flows through ztPay, getOrderId,
 * choosePayKind, upload and the pay page, then ztOnActivityResult and getPayResult.
 */
package com.belnemex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.model.EncryptType;
import com.belnemex.sdk.net.model.LoginReturn;
import com.belnemex.sdk.net.model.RechargeWebJavaBean;
import com.belnemex.sdk.net.model.RegisterModel;
import com.belnemex.sdk.net.service.BaseService;
import com.belnemex.sdk.net.service.LoginService;
import com.belnemex.sdk.net.service.PayService;
import com.belnemex.sdk.net.utilss.json.JsonUtility;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ZT SDK 的入口。网络请求在后台线程执行, 回调与界面在 UI 线程。
 */
public class ZtAPI {
	private static final String TAG = "ZtAPI";
	private static final String VERSION = "1.0.0";
	// SDK 自身的配置
	private static final String APP_ID = "1377";
	private static final String AGENT_ID = "1";
	private static final String PLACE_ID = "1";
	private static final String SERVER_ID = "0";
	// 加密设备编号用的 RSA 私钥(PKCS#8), 为本项目生成
	private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEEExOTLX2TFCaECCjVGSj865SV7navB3dj6H0oG0coBgzp/MwJbEDGaAqza2oaaBU6JKWY53PZhoJDnJj0kDH33ey9x4X/ksTxplFJl6Vmo5TiGwZ/7z/E5L8gn+0wvKRDCpXFYkcSdLtrSJ6n4vcJQf40KrUOmA+EuS1wJm+iMzxFM5nXUrFEGXWRnODg0OkcCJqCKdZsQr8BGl5JKxyPAQ/hosLJFdy3ltSagN1rSBj+mcx7crI6eWiykmZ8KUjDAQeKRtUoOvEVGkj+lLRMWKHbPtpsmnCOQ8Yp2FwVgBcYW0MYI1t1fVpxK0zZ1qRd0QA8y9o0hLTRCSl2Ih4q23UdAumBVJJ2Z/jvDUNMSZfaN28zgAFr2aTB+PSEpmo5IxXZpbU2z0Y9kPNOI3IgwCzEryrJzVftmnkPi9ISXoXfBx+82E96bzcSomAU/9pCDDTdWxRpgQszzKRGxbeJXtfWHcI9EvfHdBK/lViYsz69fQSH440bBwvHhcmhkvsd70e5ebe/vRr4o76sIji/gaFsRhDYdWGWW1VWScssAbcWrjaHrp6HMb0w5lV/QbwI0r5V97yO0MNL3ZtSRqh0mMoftTNg72rnWKd4OG0iYZ/4VCQKUuKZh0HnCM3Li2+BHbwRiya/dYRwsB1BcJFpHMDQNaxU0cRbIsIcGewn84+7ujzeLTauN4gIIDW8C4HHEMBFi5Nv3XBJZ+h/FxKNMnezWYlh11k/AD0CtIiBsimc9r3qecJctHCb300BVdHi9MD0bRn+3UGBFLfwiw8Edm6OpQFaVApe6Q==";
	/**
	 * Matched in ztOnActivityResult; the host has to forward its activity results there for a
	 * started pay page to be resolved.
	 */
	private static final int PAY_REQUEST_CODE = 1377;
	private static final int PAY_SUCCESS = 10;
	private static final int PAY_FAILED = 11;
	private static final int PAY_CANCEL = 33;
	private static final int LOGOUT = -82;

	private static ZtAPI mInstance;

	/**
	 * One thread, so requests run in submission order: a logout queued during a pending login runs
	 * after that login.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private Application mApplication;
	private Activity mActivity;
	private ZtConnectSDK.ZtSDKCallBack mCallBack;
	/**
	 * Defaults to 0, which ztInitSDK treats as portrait.
	 */
	private int mOrientation;
	/**
	 * Links the open pay page to ztOnActivityResult; null when no page is awaiting a result.
	 */
	private String mPayOrderId;

	public static synchronized ZtAPI getInstance() {
		if (mInstance == null) {
			mInstance = new ZtAPI();
		}
		return mInstance;
	}

	/**
	 * 1 横屏, 其他竖屏; 在 ztInitSDK 时应用到 Activity
	 */
	public void ztSetScreenOrientation(int orientation) {
		mOrientation = orientation;
	}

	public void ztPrintVersion() {
		Log.i(TAG, "ZtAPI version " + VERSION);
	}

	public void ztInitSDK(Activity activity, ZtConnectSDK.ZtSDKCallBack callBack) {
		mActivity = activity;
		mCallBack = callBack;
		activity.setRequestedOrientation(mOrientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ApplicationContext context = ApplicationContext.shareContext();
		// mApplication comes from ztOnAppCreate; without that call it is null here.
		context.UDID = Settings.Secure.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			// On a bad key the UDID stays set, the key does not, and init reports -1.
			context.privateKey = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT)));
		} catch (Exception e) {
			Log.e(TAG, "私钥无效", e);
			callBack.onInitResult(-1);
			return;
		}
		// Init results are delivered synchronously on the caller's thread, unlike the posted
		// callbacks of the other calls.
		callBack.onInitResult(0);
	}

	/**
	 * 弹出登录框: 账号、密码; 登录、注册、取消
	 */
	public void ztLogin(final Activity activity) {
		// Stored so that loginResult posts back to this activity.
		mActivity = activity;
		final EditText account = new EditText(activity);
		account.setHint("账号");
		final EditText password = new EditText(activity);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(account);
		layout.addView(password);
		// Not cancelable, so the dialog ends only through one of its three buttons, each of which
		// leads to one loginResult call.
		new AlertDialog.Builder(activity).setTitle("登录").setView(layout).setCancelable(false)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						login(account.getText().toString(), password.getText().toString(), false);
					}
				}).setNeutralButton("注册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						login(account.getText().toString(), password.getText().toString(), true);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loginResult(new ZTToken(false, 0, null, null));
					}
				}).show();
	}

	/**
	 * Starts from a failed token that keeps the typed username. In register mode, login follows
	 * only if registration returns ret 1; any other ret skips login and reports failure, so a
	 * register reply with ret 0 gives ZTToken(false, 0, name, null). Any exception also ends in
	 * that failed token.
	 */
	private void login(final String username, final String password, final boolean register) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ZTToken token = new ZTToken(false, 0, username, null);
				try {
					LoginService service = new LoginService();
					RegisterModel registered = register ? service.register(username, password, registerKeys()) : null;
					if (registered == null || registered.getRet() == 1) {
						LoginReturn result = service.login(username, password, EncryptType.PLAIN, APP_ID);
						Log.i(TAG, "login: " + result.getMsg());
						if (result.getRet() == 1) {
							// The server session id becomes the token that ZTLoginUtils later
							// sends to the game server.
							token = new ZTToken(true, result.getUid(), result.getUname(), result.getPhpsessid());
						}
					} else {
						Log.i(TAG, "register: " + registered.getMsg());
					}
				} catch (Exception e) {
					Log.e(TAG, "登录失败", e);
				}
				loginResult(token);
			}
		});
	}

	/**
	 * Built fresh per call; placeid and cplaceid both carry PLACE_ID.
	 */
	private static HashMap<String, String> registerKeys() {
		HashMap<String, String> keys = new HashMap<String, String>();
		keys.put("appid", APP_ID);
		keys.put("agent_id", AGENT_ID);
		keys.put("placeid", PLACE_ID);
		keys.put("cplaceid", PLACE_ID);
		keys.put("adid", "0");
		keys.put("server_id", SERVER_ID);
		return keys;
	}

	private void loginResult(final ZTToken token) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only a successful token is stored, so a failed or cancelled login leaves any
				// earlier token in ZTSDK.
				if (token.isSuc()) {
					ZTSDK.getInstance().setUToken(token);
				}
				if (mCallBack != null) {
					mCallBack.onLoginResult(token);
				}
			}
		});
	}

	public void ztLogout(Activity activity) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					Log.i(TAG, "logout: " + new LoginService().logout(APP_ID));
				} catch (Exception e) {
					Log.e(TAG, "登出请求失败", e);
				}
				// Runs after the request whether or not it threw, so the token is cleared and
				// LOGOUT reported even after a failed request.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ZTSDK.getInstance().setUToken(null);
						if (mCallBack != null) {
							mCallBack.onLogoutResult(LOGOUT);
						}
					}
				});
			}
		});
	}

	/**
	 * 向支付服务器下单, 由玩家选择支付方式后打开支付页面; 结果在 ztOnActivityResult 中查询
	 */
	public void ztPay(final Activity activity, final ZTPayParams params) {
		mActivity = activity;
		// Read on the caller's thread at call time; with no token the pay fails at once without
		// any request.
		final ZTToken token = ZTSDK.getInstance().getUToken();
		if (token == null) {
			Log.i(TAG, "未登录, 不能支付");
			payResult(PAY_FAILED);
			return;
		}
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Ints go in with %d and strings through BaseService.encode; for example,
					// price 6 and roleLevel 10 give paymoney=6 and rolelevel=10.
					final String orderId = PayService.getInstance().getOrderId(String.format(
							"appid=%s&uname=%s&paymoney=%d&productid=%s&serverid=%s&roleid=%s&rolelevel=%d&extension=%s",
							APP_ID, BaseService.encode(token.getSdkUsername()), params.getPrice(),
							BaseService.encode(params.getProductId()), BaseService.encode(params.getServerId()),
							BaseService.encode(params.getRoleId()), params.getRoleLevel(),
							BaseService.encode(params.getExtension())));
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							choosePayKind(activity, params, token.getSdkUsername(), orderId);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "下单失败", e);
					payResult(PAY_FAILED);
				}
			}
		});
	}

	private void choosePayKind(final Activity activity, final ZTPayParams params, final String username,
			final String orderId) {
		// Item indexes 0, 1 and 2 become the kind that upload switches on.
		new AlertDialog.Builder(activity).setTitle("选择支付方式").setCancelable(false)
				.setItems(new String[] { "支付宝", "微信", "银联" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						upload(activity, params, username, orderId, which);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The only path in this class that reports PAY_CANCEL.
						payResult(PAY_CANCEL);
					}
				}).show();
	}

	private void upload(final Activity activity, final ZTPayParams params, final String username,
			final String orderId, final int kind) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					PayService service = PayService.getInstance();
					String money = String.valueOf(params.getPrice());
					final RechargeWebJavaBean order;
					// Kind 0 calls alipayUpload, 1 calls wechatUpload and any other value calls
					// UpmpUpload. alipayUpload takes PLACE_ID before orderId, while the other two
					// take orderId before PLACE_ID.
					if (kind == 0) {
						order = service.alipayUpload(APP_ID, "android", params.getServerId(), money, username, AGENT_ID,
								PLACE_ID, orderId);
					} else if (kind == 1) {
						order = service.wechatUpload(APP_ID, "android", params.getServerId(), money, username, AGENT_ID,
								orderId, PLACE_ID);
					} else {
						order = service.UpmpUpload(APP_ID, "android", params.getServerId(), money, username, AGENT_ID,
								orderId, PLACE_ID);
					}
					// A reply with ret other than 1 fails without opening a page, and exceptions
					// below fail the same way.
					if (order.getRet() != 1) {
						Log.i(TAG, "支付下单失败: " + order.getMsg());
						payResult(PAY_FAILED);
						return;
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Set just before the page starts, so a result for PAY_REQUEST_CODE
							// can be tied to this order.
							mPayOrderId = orderId;
							activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(order.getPay_url())),
									PAY_REQUEST_CODE);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "支付下单失败", e);
					payResult(PAY_FAILED);
				}
			}
		});
	}

	/**
	 * Dropped silently when mCallBack or mActivity is null, as after ztOnDestroy.
	 */
	private void payResult(final int code) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mCallBack != null) {
					mCallBack.onPayResult(code);
				}
			}
		});
	}

	/**
	 * Only posts onExit; no dialog, request or cleanup happens here.
	 */
	public void ztExit(Activity activity) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mCallBack != null) {
					mCallBack.onExit();
				}
			}
		});
	}

	/**
	 * 上报角色数据, 未登录时不上报
	 */
	public void ztSubmitExtendData(Activity activity, final ZTUserExtraData extraData) {
		final ZTToken token = ZTSDK.getInstance().getUToken();
		// When no one is logged in, there is no report and no callback.
		if (token == null) {
			Log.i(TAG, "未登录, 不上报角色数据");
			return;
		}
		// Serialized before queuing, so later changes to extraData do not alter this report.
		final String data = JsonUtility.createJSONFromObject(extraData);
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					new LoginService().submitExtendData(token.getSdkUsername(), data, APP_ID);
				} catch (Exception e) {
					Log.e(TAG, "角色数据上报失败", e);
				}
			}
		});
	}

	/**
	 * 支付页面返回后向支付服务器查询订单结果
	 */
	public void ztOnActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are not read: the outcome is whatever getPayResult returns, with 1
		// giving PAY_SUCCESS and anything else PAY_FAILED. Backing out of the page with
		// RESULT_CANCELED on an unpaid order therefore reports 11, not 33.
		final String orderId = mPayOrderId;
		if (requestCode != PAY_REQUEST_CODE || orderId == null) {
			return;
		}
		// Cleared before querying, so a repeated result for the same request is ignored.
		mPayOrderId = null;
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					payResult(PayService.getInstance().getPayResult(orderId) == 1 ? PAY_SUCCESS : PAY_FAILED);
				} catch (Exception e) {
					Log.e(TAG, "查询支付结果失败", e);
					payResult(PAY_FAILED);
				}
			}
		});
	}

	/**
	 * 回到 UI 线程; ztOnDestroy 之后不再回调
	 */
	private void runOnUiThread(Runnable runnable) {
		// The field is read once so the null check and the post use the same activity.
		Activity activity = mActivity;
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	public void ztOnCreate(Bundle savedInstanceState) {
	}

	public void ztOnRestart() {
	}

	public void ztOnStart() {
	}

	public void ztOnPause() {
	}

	public void ztOnResume() {
	}

	public void ztOnStop() {
	}

	public void ztOnSaveInstanceState(Bundle outState) {
	}

	public void ztOnDestroy() {
		// Queued tasks still run, but their results are dropped because runOnUiThread finds no
		// activity.
		mActivity = null;
		mCallBack = null;
	}

	public void ztOnAppAttachBaseContext(Application application, Context base) {
	}

	public void ztOnAppConfigurationChanged(Application application, Configuration newConfig) {
	}

	public void ztOnAppCreate(Application application) {
		// Must happen before ztInitSDK, which reads the application's content resolver.
		mApplication = application;
	}
}
