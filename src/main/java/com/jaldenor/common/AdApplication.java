/*
 * Sets up the ad SDK holder, then the Tracking SDK with the app's tracking key and ID from
 * PubUtils, then the crash handler, in that order, when the process starts. initAdApplication runs
 * the same three steps for any Application passed in, so a host app can do this setup without
 * extending this class.
 */
package com.jaldenor.common;

import android.app.Application;

import com.jaldenor.common.config.TTAdManagerHolder;
import com.jaldenor.common.tools.PubUtils;
import com.reyun.tracking.sdk.Tracking;
import com.jallatro.tools.CrashHandler;

public class AdApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //穿山甲初始化
        TTAdManagerHolder.doInit(getApplicationContext());

        //热云初始化
        Tracking.initWithKeyAndChannelId(AdApplication.this, PubUtils.getTracking(this), PubUtils.getAppID(this));

        //设备错误收集
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }


    public static void initAdApplication(Application app){
        //穿山甲初始化
        TTAdManagerHolder.doInit(app);

        //热云初始化
        Tracking.initWithKeyAndChannelId(app, PubUtils.getTracking(app), PubUtils.getAppID(app));

        //设备错误收集
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(app);
    }


}
