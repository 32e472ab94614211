/*
 * Shows an interstitial express ad over the activity and reports the outcome to an
 * InteractionListener. onCreate sets the content view and calls loadExpressAd, which requests one
 * ad at 300 by 450. The first ad returned gets its listeners bound and is rendered. A successful
 * render hands the ad to showInteractionExpressAd against the activity. When the ad is closed,
 * this dialog is dismissed, the listener is told 0, a tracking event is sent and the ad is
 * destroyed.
 */
package com.jaldenor.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.jaldenor.common.Tracking.TrackingIO;
import com.jaldenor.common.listener.InteractionListener;
import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Interstitial ad dialog; the listener gets 1 on a load or render error and 0 when the ad is closed.
 */
public class InteractionDialog extends Dialog {
    private final String TAG = "aokeji";
    private Activity context;
    InteractionListener listener;
    TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;

    /**
     * The context must be an Activity: it is cast here and later passed to
     * showInteractionExpressAd.
     */
    public InteractionDialog(Context context, InteractionListener listener,TTAdNative mAdnative) {
        super(context, PubUtils.getIdentifier(context,"FullScreenAdDialog","style"));
        this.context = (Activity) context;
        this.listener=listener;
        mTTAdNative=mAdnative;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the dialog appear over the lock screen and wake the screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(PubUtils.getIdentifier(context,"pangolin_sdk_express_intersitial","layout"));

        loadExpressAd();

    }

    private void loadExpressAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(PubUtils.getTTiaoTTInteractionAdID(context)) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 450)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                XLog.v(TAG, "load error : " + code + ", " + message);
                // On error the dialog closes and the caller is told 1.
                dismiss();
                listener.complete(1);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns without dismissing or notifying, so the dialog
                // stays open and the listener gets no answer.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // show_Interaction is recorded on load, before render, so it counts loaded ads
                // rather than rendered ones.
                TrackingIO.getInstance(context).setEvent("show_Interaction");


                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // startTime feeds the elapsed-time logs in the render callbacks, e.g. a render 300
                // ms later logs render suc:300.
                startTime = System.currentTimeMillis();
                //调用render开始渲染广告
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // AdInteractionListener adds onAdDismiss to the express callbacks, and that callback is
        // what ends this dialog's flow.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                XLog.v(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                XLog.v(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure closes the dialog and tells the listener 1, as a load error does.
                XLog.v(TAG, "render fail:" + (System.currentTimeMillis() - startTime));
                XLog.v(TAG, msg + " code:" + code);
                dismiss();
                listener.complete(1);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                XLog.v(TAG, "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                XLog.v(TAG, "渲染成功");
                // The SDK shows the interstitial itself against the activity; the rendered view is
                // never added to this dialog's layout.
                mTTAd.showInteractionExpressAd(context);
            }

            @Override
            public void onAdDismiss() {
                XLog.v(TAG, "广告关闭");
                // The dialog is dismissed and the caller told 0 before tracking and destroying, so
                // mTTAd must still be the rendered ad when destroy runs.
                dismiss();
                listener.complete(0);
                TrackingIO.getInstance(context).setEvent("close_Interaction");
                mTTAd.destroy();
            }
        });
        // Only download-type ads get the download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                XLog.v(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active download callback is logged, because nothing in this class
                // clears the flag.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    XLog.v(TAG, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                XLog.v(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                XLog.v(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                XLog.v(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                XLog.v(TAG, "点击安装");
            }
        });
    }

}
