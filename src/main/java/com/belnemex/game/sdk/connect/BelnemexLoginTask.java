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
	
	private ProgressDialog loadingActivity = null;
	private Activity activity;
	
	public BelnemexLoginTask (Activity activity){
		this.activity = activity;
	}
	
	/**
	 * 隐藏ProgressDialog
	 * @param activity
	 */
	private void hideProgressDialog(Activity activity) {
		if (loadingActivity != null) {
			loadingActivity.dismiss();
			// Clearing the field lets the next show build a fresh dialog.
			loadingActivity = null;
		}
	}
	
	/**
	 * 展示ProgressDialog
	 * @param activity
	 */
	private void showProgressDialog(Activity activity, String message) {
		if (loadingActivity == null) {
			loadingActivity = new ProgressDialog(activity);
			loadingActivity.setIndeterminate(true);
			loadingActivity.setCancelable(true);
			loadingActivity.setMessage(message);
			// Cancelling only closes the dialog; the login keeps running and onPostExecute still
			// follows.
			loadingActivity.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					
				}
			});

			loadingActivity.show();
		}
	}

	@Override
	protected ZTAccount doInBackground(Void... params) {
		// Runs on a worker thread; a null result means the game-server login failed.
		ZTAccount account = ZTLoginUtils.login(BASE_LOGIN , ZTSDK.getInstance().getUToken());
		return account;
	}
	
	@Override
	protected void onPostExecute(final ZTAccount account){
		// The dialog is dismissed before the result is handled, including on failure.
		this.hideProgressDialog(activity);
		this.onLoginGameSuccess(account);
	}
	
	@Override
	protected void onPreExecute(){
		this.showProgressDialog(activity, "正在登录游戏服,请稍候...");
	}
	
	/**
	 * Only a null account is acted on, by logging.
	 */
	public void onLoginGameSuccess(ZTAccount account){
		if(account==null){
			Log.i("belnemex", "登录游戏服失败");
		}
		
	}
	

}
