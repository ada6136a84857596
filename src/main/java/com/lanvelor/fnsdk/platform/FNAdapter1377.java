/*
 * Connects the game-side SsjjFNAdapter interface to the ZtAPI singleton. init shows the splash,
 * sets screen orientation from FNConfig1377, and registers one callback object. That callback
 * routes init, login, logout, payment and exit-dialog results to listeners kept in fields. login,
 * pay and showPlatformExitDialog store their activity or listener in a field before calling ZtAPI,
 * and the callback later reads those fields; it clears the pay and exit-dialog listeners after one
 * use. The log* methods cache server and role values and report them through submitExtendData, and
 * lifecycle events are forwarded to ZtAPI after the base class handles them.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.ZtAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class FNAdapter1377 extends SsjjFNAdapter {
	/**
	 * Set by init, login and pay; submitExtendData and showPlatformExitDialog use whichever
	 * activity was stored last, so init must run before them.
	 */
	private Activity mActivity;
	/**
	 * Must be set through setUserListener before a login or logout result arrives, because the
	 * init callback calls it without a null check.
	 */
	private SsjjFNUserListener mUserListener;
	/**
	 * Filled by toUser on SDK login and replaced by logLoginFinish when that gets a non-blank id;
	 * the log* methods pass it to SsjjFNLogManager.
	 */
	private String mUid;
	private SsjjFNExitDialogListener mExitDialogListener;
	/**
	 * One-shot: pay stores it and onPayResult clears it after the first success, failure or cancel
	 * code.
	 */
	private SsjjFNPayListener mPayListener;

	FNAdapter1377() {
		// Copies the channel values into the shared FNConfig statics; toUser reads fn_platformId
		// and fn_gameId from FNConfig, so they depend on this copy.
		FNConfig.fn_gameId = FNConfig1377.fn_gameId;
		FNConfig.fn_platformId = FNConfig1377.fn_platformId;
		FNConfig.fn_platformTag = FNConfig1377.fn_platformTag;
	}

	@Override
	public void init(final Activity activity, final SsjjFNInitListener initListener) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity = activity;
				// The app-open event is logged before the splash is shown. Orientation 1 then
				// passes 1 to ztSetScreenOrientation, and any other value, including 2, passes 0.
				SsjjFNLogManager.getInstance().logAppOpen(activity);
				// 最先调用闪屏
				SsjjFNSplashManager.showSplash(mActivity);
				// 设置横竖屏
				if (FNConfig1377.orientation == 1) {
					// 横屏
					ZtAPI.getInstance().ztSetScreenOrientation(1);
				} else {
					// 竖屏
					ZtAPI.getInstance().ztSetScreenOrientation(0);
				}
				// 打印版本信息
				ZtAPI.getInstance().ztPrintVersion();
				// All later SDK results arrive through this one callback object, which reads the
				// listener fields stored by login, pay and showPlatformExitDialog.
				ZtAPI.getInstance().ztInitSDK(mActivity, new ZtConnectSDK.ZtSDKCallBack() {

					@Override
					public void onExit() {
						// 处理游戏退出的对话框
						AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
						dialog.setMessage("确定要退出游戏吗？");
						// When the dialog is dismissed by back or an outside touch, neither button
						// runs, so mExitDialogListener stays set and is not told anything.
						dialog.setCancelable(true);
						dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
								if (mExitDialogListener != null) {
									mExitDialogListener.onCancel();
									// Cleared after use so a later dialog can't reach a listener
									// from an earlier showPlatformExitDialog call.
									mExitDialogListener = null;
								}
							}
						});
						dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
								if (mExitDialogListener != null) {
									mExitDialogListener.onExit();
									mExitDialogListener = null;
								}
							}
						});
						dialog.show();
					}

					@Override
					public void onInitResult(int code) {
						// Only code 0 counts as success; for example, code -3 is reported as
						// "初始化失败: -3".
						if (code == 0) {
							initListener.onSucceed();
						} else {
							initListener.onFailed("初始化失败: " + code);
						}
					}

					@Override
					public void onLoginResult(ZTToken authResult) {
						if (authResult.isSuc()) {
							LogUtil.i("authResult: " + authResult.getUserID());
							// The numeric user id becomes the uid string, for example 123 becomes
							// "123". toUser also stores it in mUid.
							mUserListener.onLoginSucceed(toUser(String.valueOf(authResult.getUserID()),
									authResult.getSdkUsername(), authResult.getToken()));
						} else {
							mUserListener.onLoginFailed("get Token fail");
						}
					}

					@Override
					public void onLogoutResult(int code) {
						// 仅处理 -82 登出回调
						if (code == -82) {
							mUserListener.onLogout();
						}
					}

					@Override
					public void onPayResult(int resultCode) {
						LogUtil.i("onPayResult: " + resultCode);
						// 10 means success, 11 failure and 33 cancel. Any other code is only
						// logged and leaves mPayListener in place for a later result.
						switch (resultCode) {
						case 10:
							if (mPayListener != null) {
								mPayListener.onSucceed();
								mPayListener = null;
							}
							break;
						case 11:
							if (mPayListener != null) {
								mPayListener.onFailed("");
								mPayListener = null;
							}
							break;
						case 33:
							if (mPayListener != null) {
								mPayListener.onCancel();
								mPayListener = null;
							}
							break;
						}
					}

				});
				ZtAPI.getInstance().ztOnCreate(null);
			}
		});
	}

	@Override
	public void login(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjFNLogManager.getInstance().logBeforeLogin();
				mActivity = activity;
				ZtAPI.getInstance().ztLogin(mActivity);
			}
		});

	}

	/**
	 * 构造登录用户
	 * uid为用户ID，name为用户名
	 * ext值为json格式字符串，包含token、fnpid(平台ID)、fngid(游戏ID)字段
	 */
	private SsjjFNUser toUser(String uid, String name, String token) {
		// Builds ext as JSON, for example {"token":"t","fnpid":"650","fngid":"..."}, with the ids
		// taken from FNConfig as set by the constructor.
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("fnpid", FNConfig.fn_platformId);
			json.put("fngid", FNConfig.fn_gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SsjjFNUser fnUser = new SsjjFNUser();
		fnUser.uid = uid;
		this.mUid = uid;
		fnUser.name = name;
		fnUser.ext = json.toString();

		return fnUser;
	}

	@Override
	public void logout(Activity activity) {
		ZtAPI.getInstance().ztLogout(activity);
	}

	@Override
	public void switchUser(Activity activity) {
		// 融合无切换账号功能
	}

	@Override
	public void setUserListener(SsjjFNUserListener userListener) {
		this.mUserListener = userListener;
	}

	@Override
	public void pay(final Activity activity, final SsjjFNProduct product, final SsjjFNPayListener payListener) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread, and the listener is stored before ordering so that
				// onPayResult can reach it.
				mActivity = activity;
				mPayListener = payListener;
				// 自己的订单信息
				String callback = "c__" + product.callbackInfo + "s__" + product.serverId + "u__" + product.uid;
				// The game's own order data is packed with fixed markers; callbackInfo "abc",
				// serverId "7" and uid "42" give "c__abcs__7u__42".
				JSONObject json = new JSONObject();
				try {
					json.put("callback", callback);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The returned id is used synchronously below. Order failures arrive in
				// onException and are re-posted to the UI thread before payListener is told;
				// such an order has no id, and no payment starts for it.
				mFNSDKOrderId = SsjjFNLogManager.getInstance().getOrderId(product, json.toString(), new SsjjFNOrderListener() {

					@Override
					public void onCompleted(Bundle bundle) {
					}

					@Override
					public void onException(final SsjjFNException e) {
						Log.d("fnsdk", "order fail: " + e.getMessage());
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								payListener.onFailed("下单失败！\n" + e.getMessage());
							}
						});
					}
				});
				// A null or empty id means no order was made, so the method returns here.
				if (TextUtils.isEmpty(mFNSDKOrderId)) {
					return;
				}

				// A price that does not parse as an integer, such as "6.00", leaves price at 0.
				int price = 0;
				try {
					price = Integer.valueOf(product.price);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// A level that is missing or does not parse keeps the default of 1.
				int level = 1;
				try {
					level = Integer.valueOf(product.level);
				} catch (Exception e) {
				}
				// 透传参数是SDKOrderId和自己的订单信息
				String extension = mFNSDKOrderId.split("_")[0] + callback;
				// The pass-through value is the order id's text before its first underscore,
				// followed by the callback. Id "9001_x" with the callback above gives
				// "9001c__abcs__7u__42", and an id with no underscore is used whole.
				ZTPayParams sdkPay = new ZTPayParams();
				sdkPay.setBuyNum(1);
				sdkPay.setCoinNum(1);
				sdkPay.setExtension(extension);
				sdkPay.setPrice(price);
				sdkPay.setProductId(product.productId);
				sdkPay.setProductName(product.productName);
				sdkPay.setProductDesc(product.productDesc);
				sdkPay.setRoleId(product.roleId);
				sdkPay.setRoleLevel(level);
				sdkPay.setRoleName(product.roleName);
				sdkPay.setServerId(product.serverId);
				// The server name comes from the last logCreateRole or logEnterGame call and is
				// null if neither has run.
				sdkPay.setServerName(mServerName);
				sdkPay.setVip("vip1");

				ZtAPI.getInstance().ztPay(mActivity, sdkPay);
			}
		});
	}

	@Override
	public void showPlatformExitDialog(SsjjFNExitDialogListener exitDialogListener) {
		this.mExitDialogListener = exitDialogListener;
		// The dialog buttons in init's onExit callback report to the listener stored just above.
		// ZtAPI gets the activity cached by an earlier init, login or pay call.
		ZtAPI.getInstance().ztExit(mActivity);
	}

	@Override
	public void exit(SsjjFNExitListener exitListener) {
		// Exit is reported as data type 5 using the last cached role fields, before ztOnDestroy
		// and before the caller's listener completes.
		this.submitExtendData(5);
		ZtAPI.getInstance().ztOnDestroy();
		if (exitListener != null) {
			exitListener.onCompleted();
		}
	}

	@Override
	public boolean isSurportFunc(String func) {
		// Only the logout and platform exit dialog tags are offered for matching, since switchUser
		// does nothing.
		return isIn(func, SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_showPlatformExitDialog);
	}

	// MARK - SDK上报接口处理
	private String mServerId = "0";
	/**
	 * Cached role and server state for submitExtendData. Until a log call sets them, the server id
	 * is "0" and the rest are null.
	 */
	private String mServerName = null;
	private String mRoleId = null;
	private String mRoleName = null;
	private String mRoleLevel = null;
	private String mFNSDKOrderId = "";

	/**
	 * 通知登录完成
	 */
	@Override
	public void logLoginFinish(String userId) {
		// A null or blank id, such as "  ", keeps the earlier mUid, but the raw value is still
		// passed to the log manager.
		if (userId != null && userId.trim().length() > 0) {
			this.mUid = userId;
		}
		SsjjFNLogManager.getInstance().logLoginFinish(userId);
	}

	/**
	 * 通知选择区服
	 */
	@Override
	public void logSelectServer(String roleLevel, String userId, String serverId) {
		// Passes the cached mUid together with the caller's userId, then reports data type 1 with
		// the updated level and server.
		SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userId, serverId);
		this.mRoleLevel = roleLevel;
		this.mServerId = serverId;
		this.submitExtendData(1);
	}

	/**
	 * 通知创建角色
	 */
	@Override
	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
		// Caches all four values so that later submitExtendData and pay calls carry the new role
		// and server name.
		SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
		this.mRoleId = roleId;
		this.mRoleName = roleName;
		this.mServerId = serverId;
		this.mServerName = serverName;
		this.submitExtendData(2);
	}

	/**
	 * 通知角色升级
	 */
	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
		this.mRoleLevel = roleLevel;
		this.mServerId = serverId;
		this.submitExtendData(4);
	}

	@Override
	public void logEnterGame(final String roleId, final String roleName, final String roleLevel, final String serverId,
			final String serverName) {
		// Unlike the other log methods, this one only refreshes all five cached fields and reports
		// data type 3, without calling SsjjFNLogManager.
		this.mRoleId = roleId;
		this.mRoleName = roleName;
		this.mRoleLevel = roleLevel;
		this.mServerId = serverId;
		this.mServerName = serverName;
		this.submitExtendData(3);
	}

	// 上报角色数据
	private void submitExtendData(int type) {
		// dataType 选择服务器 1 创建角色 2 进入游戏 3 升级 4 退出游戏 5
		ZTUserExtraData userExtraData = new ZTUserExtraData();
		// Role and server values are read from the cached fields at call time, so each report
		// shows the latest log* call before it.
		userExtraData.setDataType(type);
		// 游戏方服务器ID
		userExtraData.setServerID(mServerId);
		// 游戏角色名
		userExtraData.setRoleName(mRoleName);
		// 该用户拥有的游戏币
		userExtraData.setMoneyNum("0");
		// 游戏方服务器名称
		userExtraData.setServerName(mServerName);
		// 角色等级
		userExtraData.setRoleLevel(mRoleLevel);
		// 角色的id
		userExtraData.setRoleID(mRoleId);
		// Only role creation sends a timestamp, in whole seconds (for example, 5,000 ms becomes
		// 5); other types send 0.
		if (type == 2) {
			// 游戏角色创建时间
			userExtraData.setRoleCreateTime(System.currentTimeMillis() / 1000);
		} else {
			// 游戏角色创建时间
			userExtraData.setRoleCreateTime(0);
		}
		// 工会或者帮派 的具体id(没有就到null)
		userExtraData.setGuildId(null);
		// 工会或者帮派 的名称(没有就到null)
		userExtraData.setGuildName(null);
		// 工会或者帮派等级(没有就填0)
		userExtraData.setGuildLevel("0");
		// 帮主/会长(没有就到null)
		userExtraData.setGuildLeader(null);
		// 游戏角色战力
		userExtraData.setPower(0L);
		// 角色职业id(没有就到0)
		userExtraData.setProfessionid(0);
		// 角色职业名(没有就填无)
		userExtraData.setProfession("无");
		// 角色性别(没有就填无)
		userExtraData.setGender("无");
		// 角色职位id(没有就到0)
		userExtraData.setProfessionroleid(0);
		// 角色职位名(没有就填无)
		userExtraData.setProfessionrolename("无");
		// 用户VIP等级如: 8
		userExtraData.setVip(0);
		// 公会职位id
		userExtraData.setGuildroleid(0);
		// 公会职位名
		userExtraData.setGuildrolename("无");
		// 设置用户的扩展信息，用于数据提交
		ZtAPI.getInstance().ztSubmitExtendData(mActivity, userExtraData);
	}

	// 生命周期方法处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded so that ZtAPI can handle activity results from screens it started.
		super.onActivityResult(requestCode, resultCode, data);
		ZtAPI.getInstance().ztOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ZtAPI.getInstance().ztOnRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
		ZtAPI.getInstance().ztOnStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		ZtAPI.getInstance().ztOnPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		ZtAPI.getInstance().ztOnResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		ZtAPI.getInstance().ztOnStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ZtAPI.getInstance().ztOnSaveInstanceState(outState);
	}
}
