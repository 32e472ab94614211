/*
 * Loads and plays a rewarded video ad and reports the outcome to a VideoAdListener. onCreate
 * preloads an ad when none is held. showVideo either plays the held ad or calls loadAd with isShow
 * set, so the ad plays once it is cached. mttRewardVideoAd is the shared state:
 * onRewardVideoAdLoad sets it, showVideo and the cached callback play it, and onAdClose clears it
 * and preloads the next one, so one instance can serve repeated showVideo calls. A failed load
 * that was meant to show reports 1 and dismisses; a closed ad reports 0.
 */
package com.jaldenor.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.jaldenor.common.Tracking.TrackingIO;
import com.jaldenor.common.listener.VideoAdListener;
import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class VideoDialog extends Dialog {
    private final String TAG = "aokeji";
    private Activity context;
    VideoAdListener listener;
    /**
     * Holds the loaded ad between loadAd and showVideo; null means nothing is ready, so showVideo
     * must load.
     */
    TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    int orientation; // 视频播放类型
    /**
     * Makes the download-active log print only once per download; onIdle resets it, so a later
     * download logs again.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Chooses the AdSlot variant in loadAd; when true, the request also carries a 500 by 500 dp
     * accepted size.
     */
    private boolean mIsExpress = false;

    /**
     * The context must be an Activity: it is cast here and then used to show the ad and to set
     * window flags.
     */
    public VideoDialog(Context context, VideoAdListener listener,TTAdNative mAdnative,int orientation) {
        super(context, PubUtils.getIdentifier(context,"FullScreenAdDialog","style"));
        this.context = (Activity) context;
        this.listener = listener;
        mTTAdNative=mAdnative;
        this.orientation =orientation;
    }

    /**
     * Lets a held dialog be reused with new settings; an ad already held was requested with the
     * old orientation, and the next showVideo still plays it.
     */
    public void setVideoInfo(VideoAdListener listener,TTAdNative mAdnative,int orientation) {
        // 广告结果回调
        this.listener = listener;
        // 加载广告需要的
        mTTAdNative=mAdnative;
        // 播放视频类型，横版广告还是竖版广告
        this.orientation =orientation;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(PubUtils.getIdentifier(context,"pangolin_sdk_express_intersitial","layout"));
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Preloads without showing, and only when no ad is already held.
        if (mttRewardVideoAd == null){
            XLog.v(TAG,"mttRewardVideoAd=load="+mttRewardVideoAd);
            loadAd(false);
        }
    }
    /**
     * With an ad held, it plays at once; otherwise loadAd(true) plays the ad as soon as its video
     * is cached.
     */
    public void showVideo() {
        XLog.v(TAG,"mttRewardVideoAd=="+mttRewardVideoAd);
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(context);
        }else{
            loadAd(true);
        }

    }
    /**
     * isShow is unboxed inside the callbacks, so it must not be null. Both variants share code id,
     * reward name, amount, user id, extra data and orientation; only the accepted size differs.
     */
    public void loadAd(Boolean isShow){
        //创建广告请求参数AdSlot
        AdSlot adSlot = null;
        if (mIsExpress) {
            //个性化模板广告需要设置期望的大小,单位dp
            adSlot = new AdSlot.Builder()
                    .setCodeId(PubUtils.getTTiaoVideoAdID(context))
                    .setSupportDeepLink(true)
                    .setRewardName("关卡") //奖励的名称
                    .setRewardAmount(1)// 奖励的数量
                    // 模板广告代码位要设置大小，单位dp
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID("user123")//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(orientation)//期望视频的播放方向
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(PubUtils.getTTiaoVideoAdID(context))
                    .setSupportDeepLink(true)
                    .setRewardName("关卡") //奖励的名称
                    .setRewardAmount(1)  //奖励的数量
                    .setUserID("user123")//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(orientation)//期望视频的播放方向
                    .build();
        }
        //请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only a request to show is answered: it is told 1 and the dialog closes. A failed
                // preload is not reported.
                if (isShow) {
                    listener.complete(1);
                    dismiss();
                }
                XLog.v(TAG, message);
            }

            @Override
            public void onRewardVideoCached() {
                XLog.v(TAG, "onRewardVideoCached");
                XLog.v(TAG, "rewardVideoAd video cached=orientation="+orientation);
                if(isShow){
                    // Relies on onRewardVideoAdLoad having stored the ad in mttRewardVideoAd
                    // before the cache callback arrives; show_video is tracked only for plays
                    // started here, not for those started by showVideo.
                    mttRewardVideoAd.showRewardVideoAd(context);
                    TrackingIO.getInstance(context).setEvent("show_video");
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                XLog.v(TAG, "onRewardVideoAdLoad");
                XLog.v(TAG, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Each successful load replaces the held ad, and the listeners below are bound to
                // this ad only.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        XLog.v(TAG, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        XLog.v(TAG, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        XLog.v(TAG, "rewardVideoAd close:"+listener);
                        // After closing, the spent ad is dropped and another is loaded without
                        // showing so the next showVideo has one ready.
                        listener.complete(0);
                        dismiss();
                        mttRewardVideoAd = null;
                        loadAd(false);
                    }

                    @Override
                    public void onVideoComplete() {
                        XLog.v(TAG, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        XLog.v(TAG, "rewardVideoAd error");
                        // A playback error starts a new load with the isShow value of the request
                        // that loaded this ad. An ad that was being shown is therefore played
                        // again once cached, while a preloaded one is only reloaded.
                        loadAd(isShow);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        XLog.v(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        XLog.v(TAG, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting here lets the next active download log its message again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        XLog.v(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            XLog.v(TAG, "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        XLog.v(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        XLog.v(TAG, "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        XLog.v(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        XLog.v(TAG, "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        XLog.v(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        XLog.v(TAG, "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        XLog.v(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        XLog.v(TAG, "安装完成，点击下载区域打开");
                    }
                });
            }

        });
    }
    /**
     * Turns the reward video type into a log label: 0, 1 and 2 each get their own text, and any
     * other value gets the default label, so getAdType(5) returns the unknown label ending in
     * type=5.
     */
    private String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }
}
