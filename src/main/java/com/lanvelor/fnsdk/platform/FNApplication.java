/*
 * Application subclass that, after each base ZTApplication step, forwards attachBaseContext,
 * onConfigurationChanged and onCreate to the ZtAPI singleton along with this application.
 */
package com.lanvelor.fnsdk.platform;

import android.content.Context;
import android.content.res.Configuration;

import com.belnemex.game.sdk.ZTApplication;
import com.belnemex.mobile.ZtAPI;

/**
 * 各融合需要用到的生命周期处理，继承 ZTApplication 并转发给 ZtAPI
 */
public class FNApplication extends ZTApplication {
	
    @Override  
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);  
        // Runs after super so that the base context is already attached when ZtAPI receives it.
        ZtAPI.getInstance().ztOnAppAttachBaseContext(this, base);
    }  
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);  
        ZtAPI.getInstance().ztOnAppConfigurationChanged(this, newConfig);
    }  
    @Override  
    public void onCreate() {  
        super.onCreate();  
        ZtAPI.getInstance().ztOnAppCreate(this);
    }
}
