/*
 * Loads the full-screen splash ad through the ad SDK and reports the outcome through a
 * SplashListener. One shared instance is kept. getInstance stores the latest Activity in a static
 * field, while the TTAdNative comes from whatever Activity was stored when init last ran.
 * showSplashAd builds an ad slot sized to the screen and requests the ad with a timeout. It then
 * places the returned view in the caller's container and passes skip, countdown end, error and
 * timeout on to the listener, sending show and close events to TrackingIO along the way.
 */
package com.jaldenor.common;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jaldenor.common.Tracking.TrackingIO;
import com.jaldenor.common.config.TTAdManagerHolder;
import com.jaldenor.common.listener.SplashListener;
import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class PangolinSdk {
    private  final String TAG = "aokeji";
    /**
     * Replaced on every getInstance call, so later work, including showSplashAd and the TrackingIO
     * events, uses the Activity passed most recently.
     */
    private static Activity mActivity;
    private static PangolinSdk instance;

    /**
     * Passed to loadSplashAd as the load timeout; when no ad arrives in that time, onTimeout
     * reports code 1 to the listener.
     */
    private final static int AD_TIME_OUT = 3000;
    /**
     * Private and only ever false in this class, so showSplashAd takes its else branch.
     */
    private boolean mIsExpress = false;
    /**
     * Public so XoAdSdk can hand the same loader to its banner, interstitial, video and exit
     * dialogs; it is rebuilt each time init runs.
     */
    public TTAdNative mTTAdNative;

    /**
     * 获取实例
     */
    public static PangolinSdk getInstance(Activity activity) {
        mActivity = activity;
        if (instance == null) {
            instance = new PangolinSdk();
        }
        return instance;
    }

    private PangolinSdk(){
            // init reads the static mActivity, which getInstance assigns before constructing, so
            // the first loader is built on the first Activity passed in.
            init();
    }

    /**
     * 初始化
     */
    public void init(){
        //配置参数
        mTTAdNative = TTAdManagerHolder.get()
                .createAdNative(mActivity);
        // Uses the same stored Activity as the loader above; getInstance must have run before init
        // is called.
        TTAdManagerHolder.get().requestPermissionIfNecessary(mActivity);
    }


    /**
     * 显示开屏广告
     */
    public void showSplashAd(final SplashListener listener, final FrameLayout adContainer,final Dialog splash) {
        // The slot asks for images as large as the whole screen, for example 1080 by 1920 on a
        // phone with that resolution.
        WindowManager wm = mActivity.getWindowManager();
        // 屏幕宽（像素）
        int width = wm.getDefaultDisplay().getWidth();
        // 屏幕高（像素）
        int height = wm.getDefaultDisplay().getHeight();
        AdSlot adSlot = null;
        if (mIsExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(PubUtils.getTTiaoTTSplashAdId(mActivity)) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(PubUtils.getTTiaoTTSplashAdId(mActivity)) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .build();
        }

        //加载广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // Load failure and timeout both report code 1 to the listener; every other completion
            // path in this method reports 0.
            @Override
            @MainThread
            public void onError(int code, String message) {
                XLog.v(TAG, "onError:" + message);
                listener.complete(1);
            }

            @Override
            @MainThread
            public void onTimeout() {
                listener.complete(1);
                XLog.v(TAG, "开屏广告加载超时");
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                XLog.v(TAG, "开屏广告请求成功");
                // A null ad returns without calling the listener, so the caller gets no completion
                // for this request.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // With both a view and a container, old content is cleared so only this splash
                // shows. If either is missing, the listener gets 0 at once, but the interaction
                // listener below is still attached.
                if(view != null && adContainer != null) {
                    adContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    adContainer.addView(view);
                } else{
                    listener.complete(0);
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        XLog.v(TAG, "开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        XLog.v(TAG, "开屏广告展示");
                        // Each show and each close (skip or countdown end) is sent as a named
                        // event through the TrackingIO singleton, built from the stored Activity
                        // on first use.
                        TrackingIO.getInstance(mActivity).setEvent("show_splash");
                    }

                    @Override
                    public void onAdSkip() {
                        XLog.v(TAG, "开屏广告跳过");
                        listener.complete(0);
                        TrackingIO.getInstance(mActivity).setEvent("close_splash");
                    }

                    @Override
                    public void onAdTimeOver() {
                        XLog.v(TAG, "开屏广告倒计时结束");
                        listener.complete(0);
                        TrackingIO.getInstance(mActivity).setEvent("close_splash");
                    }
                });
                // Download callbacks are attached only when the ad's interaction type is a
                // download; other types get no download logging.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag, so repeated progress callbacks log the downloading
                        // message only once.
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                XLog.v(TAG, "下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            XLog.v(TAG, "下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            XLog.v(TAG, "下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            XLog.v(TAG, "下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            XLog.v(TAG, "安装完成...");
                        }
                    });
                }
            }

        }, AD_TIME_OUT);
    }


}
