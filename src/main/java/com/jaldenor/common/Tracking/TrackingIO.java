/*
 * Wraps the Tracking SDK as one shared instance that reports register, login and named events. Its
 * constructor first initializes the SDK with the app's key and ID. It reports a registration with
 * the device IMEI only when the stored marker in the "aokeji_ad" preferences is null or empty, and
 * then saves the IMEI as that marker. A login with the IMEI is reported on every construction.
 */
package com.jaldenor.common.Tracking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jaldenor.common.tools.PubUtils;
import com.reyun.tracking.sdk.Tracking;

/**
 * 热云统计
 */
public class TrackingIO {
    public static TrackingIO instance;
    private static Activity mActivity;
    private String TrackingKey = "TrackingIO_ad";
    /**
     * Runs during construction and reads the static Activity, so getInstance must store the
     * Activity before it creates the instance.
     */
    SharedPreferences sf = mActivity.getSharedPreferences("aokeji_ad", Context.MODE_PRIVATE);

    /**
     * 获取实例
     */
    public static TrackingIO getInstance(Activity activity) {
        mActivity = activity;
        if (instance == null) {
            instance = new TrackingIO();
        }
        return instance;
    }

    TrackingIO(){
        init();
        if(PubUtils.getStringValue(sf, TrackingKey) == null || PubUtils.getStringValue(sf, TrackingKey).equals("")){
            setRegisterWithAccountID(PubUtils.getImei());
            PubUtils.setStringValue(sf, TrackingKey, PubUtils.getImei());
        }
        setLoginSuccessBusiness(PubUtils.getImei());
    }

    /**
     * 初始化
     */
    private void init(){
        Tracking.initWithKeyAndChannelId(mActivity.getApplication(), PubUtils.getTracking(mActivity), PubUtils.getAppID(mActivity));
    }

    /**
     * 注册账号上报
     */
    public void setRegisterWithAccountID(String id){
        Tracking.setRegisterWithAccountID(id);
    }

    /**
     * 登录成功上报
     */
    public void setLoginSuccessBusiness(String id){
        Tracking.setLoginSuccessBusiness(id);
    }

    /**
     * 事件打点
     */
    public void setEvent(String eventName){
        Tracking.setEvent(eventName);
    }

    /**
     * 退出
     */
    public void exitSdk() {
        Tracking.exitSdk();
    }
}
