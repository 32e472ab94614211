/*
 * Public entry point the host app calls for login, payment, account events and every ad format.
 * One shared instance is kept. Its constructor builds PangolinSdk, the XoSdk client and TrackingIO
 * from the first Activity and preloads a video ad. Each show method posts its work to the current
 * Activity's UI thread and passes PangolinSdk's shared TTAdNative to a dialog or banner view. The
 * static setEvent uses the TrackingIO stored by the constructor, so getInstance must have run once
 * before it is called.
 */
package com.jaldenor.common;

import android.app.Activity;

import com.jaldenor.common.Tracking.TrackingIO;
import com.jaldenor.common.dialog.BannerView;
import com.jaldenor.common.dialog.ExitOutDialog;
import com.jaldenor.common.dialog.InteractionDialog;
import com.jaldenor.common.dialog.SplashDialog;
import com.jaldenor.common.dialog.VideoDialog;
import com.jaldenor.common.listener.BannerListener;
import com.jaldenor.common.listener.ExitOutListener;
import com.jaldenor.common.listener.InteractionListener;
import com.jaldenor.common.listener.SplashListener;
import com.jaldenor.common.listener.VideoAdListener;
import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;
import com.brivalin.comm.XoCallBack;
import com.brivalin.comm.XoLoginCallBack;
import com.brivalin.comm.XoSdk;

/**
 * 对外接口
 */
public class XoAdSdk {
    private  final String TAG = "aokeji";
    private static Activity mActivity;
    public static XoAdSdk instance;
    /**
     * Assigned only in the constructor; it stays null until the first getInstance call has
     * finished building the instance.
     */
    private static TrackingIO trackingIO;

    PangolinSdk psdk;
    private XoSdk xoSdk;

    /**
     * Kept between calls so the video preloaded by loadAd can be reused; setVideoInfo swaps in the
     * new listener, loader and orientation.
     */
    private VideoDialog videoDialog;
    /**
     * 获取实例
     */
    public static XoAdSdk getInstance(Activity activity) {
        // Every call replaces the Activity that dialogs and runOnUiThread use, while the
        // PangolinSdk already built keeps its original TTAdNative. A new Activity drops the video
        // dialog built on the old one.
        if (instance != null && activity != mActivity) {
            instance.videoDialog = null;
        }
        mActivity = activity;
        if (instance == null) {
            instance = new XoAdSdk();
        }
        return instance;
    }

    private XoAdSdk() {
        // PangolinSdk must exist before loadAd, because showVideoAd reads its mTTAdNative. init is
        // called again so the loader is built on the current Activity even when PangolinSdk
        // already existed.
        psdk = PangolinSdk.getInstance(mActivity);
        psdk.init();
        xoSdk = XoSdk.getInstance(mActivity);
        // Preloads a video with an empty listener; show is false, so the dialog only loads the ad
        // and nothing appears.
        loadAd();
        // Created last; its constructor reports registration and login to the Tracking SDK.
        trackingIO = TrackingIO.getInstance(mActivity);
    }

    private void loadAd(){
        showVideoAd(new VideoAdListener() {
            @Override
            public void complete(int code) {
            }
        }, false);
    }

    /**
     * 登录界面
     */
    public void showLogin(final XoLoginCallBack listener, boolean silent){
        // silent picks XoSdk's silent login over the login view; both report through the same
        // callback.
        if (silent){
            xoSdk.SilentLoginView(listener);
        } else {
            xoSdk.showLoginView(listener);
        }
    }

    /**
     * 统一支付流程
     */
    public void reuqrstPaytype(final int price, final String productName, final String orderID, final String productID, final XoCallBack listener) {
        xoSdk.reuqrstPaytype(mActivity, price,productName, orderID, productID, listener);
    }

    /**
     * 注册事件
     */
    public void subRegisterEvent(final String roleid, final String channel, final String serverid){
        // The parameter order differs from subLoginEvent; each method forwards its arguments in
        // the order it receives them.
        xoSdk.setAccount(roleid,channel,serverid);
    }

    /**
     * 登陆方法
     */
    public void subLoginEvent(final String channel, final String serverid, final String roleid){
        xoSdk.onLogin(channel,serverid,roleid);
    }


    /**
     * 开屏广告
     */
    public void showSplash(final SplashListener listener) {
        // Dialogs are built on the stored Activity's UI thread, so these show methods can be
        // called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashDialog ad = new SplashDialog(mActivity,listener);
                ad.setCancelable(false);
                ad.show();
            }
        });

    }


    /**
     * 显示横幅广告
     */
    public void showBannerAd(final BannerListener listener, final int position) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerView.getInstance(mActivity).showBanner(listener, position, psdk.mTTAdNative);
            }
        });
    }

    /**
     * 关闭横幅广告
     */
    public void closeBannerAd() {
        // Unlike showBannerAd, this is not posted to the UI thread and runs on the calling thread.
        BannerView.getInstance(mActivity).closeBanner();
    }

    /**
     * 插屏广告
     */
    public void showInteractionAd(final InteractionListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InteractionDialog ad = new InteractionDialog(mActivity, listener, psdk.mTTAdNative);
                ad.setCancelable(false);
                ad.show();
            }
        });
    }

    /**
     * 视频广告
     */
    public void showVideoAd(final VideoAdListener listener, final Boolean show) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Orientation is 1 by default and 2 when PubUtils.isScreenChange returns true; the
                // value is passed to the dialog unchanged.
                int orientation = 1;
                if(PubUtils.isScreenChange(mActivity)){
                    orientation = 2;
                }
                if(videoDialog == null){
                    videoDialog = new VideoDialog(mActivity, listener, psdk.mTTAdNative,orientation);
                }else{
                    videoDialog.setVideoInfo(listener, psdk.mTTAdNative,orientation);
                }
                XLog.v(TAG, show + "==videoDialog:" + videoDialog);
                // show is unboxed here, so it must not be null. false only loads the ad, while
                // true shows the dialog and then starts the video.
                if(!show){
                    videoDialog.loadAd(false);
                }else{
                    videoDialog.setCancelable(false);
                    videoDialog.show();
                    videoDialog.showVideo();
                }
            }
        });
    }

    /**
     * 退出广告
     */
    public void showExitOut(final ExitOutListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExitOutDialog ad = new ExitOutDialog(mActivity, listener, psdk.mTTAdNative);
                ad.setCancelable(false);
                ad.show();
            }
        });
    }

    /**
     * 暂停
     */
    public static void onPause(Activity activity){
        // Static lifecycle hooks that forward straight to XoSdk and need no instance.
        XoSdk.onPause(activity);
    }

    /**
     * 恢复
     */
    public static void onResume(Activity activity){
        XoSdk.onResume(activity);
    }

    /**
     * 事件打点
     */
    public static void setEvent(String eventName){
        trackingIO.setEvent(eventName);
    }

    public static void setDebug(Boolean debug){
        XLog.setDebug(debug);
    }


}
