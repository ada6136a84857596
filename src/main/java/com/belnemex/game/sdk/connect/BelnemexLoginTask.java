/*
 * Logs in to the game server in the background while a cancelable spinner is shown. onPreExecute
 * opens the dialog on the UI thread, doInBackground calls ZTLoginUtils.login with the login URL
 * and the SDK's token, and onPostExecute closes the dialog and hands the resulting account to
 * onLoginGameSuccess.
 */
package com.belnemex.game.sdk.connect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.order.ZTAccount;
import com.belnemex.game.sdk.order.ZTLoginUtils;
import com.belnemex.mobile.log.Log;

public class BelnemexLoginTask extends AsyncTask<Void, Void, ZTAccount>{
	
	private final String BASE_LOGIN="https://login.example/test/user/loginServer"; //登录游戏服务端接口
	
	/**
	 * Non-null only while a dialog is showing; the show and hide helpers keep this true.
	 */
	private ProgressDialog loadingDialog = null;
	private Activity activity;
	
	public BelnemexLoginTask (Activity activity){
		this.activity = activity;
	}
	
	/**
	 * 隐藏ProgressDialog
	 * @param activity
	 */
	private void hideProgressDialog(Activity activity) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the field lets a later show call create a new dialog.
			loadingDialog = null;
		}
	}
	
	/**
	 * 展示ProgressDialog
	 * @param activity
	 */
	private void showProgressDialog(Activity activity, String message) {
		// This guard stops a second dialog from stacking on an open one.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(activity);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.setMessage(message);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					
				}
			});

			loadingDialog.show();
		}
	}

	@Override
	protected ZTAccount doInBackground(Void... params) {
		// Runs off the UI thread; its return value, possibly null, becomes the argument of
		// onPostExecute.
		return ZTLoginUtils.login(BASE_LOGIN , ZTSDK.getInstance().getUToken());
	}
	
	@Override
	protected void onPostExecute(final ZTAccount account){
		// The dialog is dismissed before the result is checked, so it closes on failure too.
		this.hideProgressDialog(activity);
		this.onLoginGameSuccess(account);
	}
	
	@Override
	protected void onPreExecute(){
		this.showProgressDialog(activity, "正在登录游戏服,请稍候...");
	}
	
	public void onLoginGameSuccess(ZTAccount account){
		// A null account counts as a failed login and is only logged.
		if(account==null){
			Log.i("belnemex", "登录游戏服失败");
		}
		
	}
	

}
