package com.belnemex.game.sdk;

import android.app.Application;

/**
 * SDK 的 Application, 游戏的 Application 继承它并把生命周期转发给 ZtAPI
 */
public class ZTApplication extends Application {
}
