/*
 * Shows a banner express ad in a reusable PopupWindow at the top or bottom of the current
 * activity, through a shared singleton. getInstance must be called first, because it stores the
 * activity that showBanner inflates with and that the ad id lookup, tracking and dislike code use.
 * showBanner stores the listener, position and loader, creates the popup once, shows it and calls
 * loadExpressAd. Its callback keeps the first returned ad, wires its listeners and renders it into
 * the container. A dislike choice either reloads in place or reports complete(0), while
 * closeBanner dismisses the popup and destroys the ad.
 */
package com.jaldenor.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.jaldenor.common.Tracking.TrackingIO;
import com.jaldenor.common.listener.BannerListener;
import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class BannerView {
    private final String TAG = "aokeji";
    private static BannerView instance;
    private static Activity context;
    /**
     * Static and reassigned on every showBanner, so callbacks always touch the container of the
     * latest shown content view.
     */
    private static FrameLayout mExpressContainer;
    private static TTAdNative mTTAdNative;
    private BannerListener listener;
    private int position;
    public static class AdSizeModel {
        // 尺寸名称
        public String adSizeName;

        public int width;

        public int height;
        //代码位Id
        public String codeId;

        public AdSizeModel(String adSizeName, int width, int height, String codeId) {
            this.adSizeName = adSizeName;
            this.width = width;
            this.height = height;
            this.codeId = codeId;
        }
    }
    /**
     * Replaces the stored activity on every call, even when the instance already exists. The
     * latest caller's activity is then used by the next showBanner and by any pending callbacks.
     */
    public static BannerView getInstance(Context context_){
        context = (Activity)context_;
        if(instance==null){
            instance = new BannerView();
        }
        return instance;
    }
    /**
     * Public, so instances created directly still share the same static activity, container and
     * loader as the singleton.
     */
    public BannerView(){

    }
    /**
     * Created on the first showBanner and kept afterwards. closeBanner only dismisses it, so its
     * content view is reused on the next show.
     */
    private PopupWindow bannerPop;
    /**
     * Unlike the dialog, closing sends no tracking event and leaves the last banner view in the
     * container; the ad itself is destroyed.
     */
    public void closeBanner(){
        if(bannerPop!=null){
            bannerPop.dismiss();
        }
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
    }
    public void showBanner(BannerListener listener_,int position_,TTAdNative ttAdNative){
        // Each call overwrites the listener, position and loader, so callbacks of an earlier load
        // report to the newest listener.
        this.listener = listener_;
        this.position = position_;
        mTTAdNative = ttAdNative;
        View pv = null;
        if(bannerPop==null){
            LayoutInflater myLayoutInflater = LayoutInflater.from(context);
            pv = myLayoutInflater.inflate(PubUtils.getIdentifier(context,"pangolin_sdk_express_banner","layout"), null);
            // The popup is full width, content height and not focusable, so focus and keys stay
            // with the activity. Disabling clipping lets the window extend past the screen edges.
            bannerPop = new PopupWindow(pv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            bannerPop.setOutsideTouchable(false);
            bannerPop.setClippingEnabled(false);
        }else{
            pv = bannerPop.getContentView();
        }
        // Looked up on every show, whether the content view is new or reused, because
        // loadExpressAd and the render callback need it.
        mExpressContainer =  pv.findViewById(PubUtils.getIdentifier(context,"express_container","id"));
        // A position of 0 pins the popup to the top and any other value pins it to the bottom,
        // with zero x and y offsets.
        if(position==0){
            bannerPop.showAtLocation(pv, Gravity.TOP, 0, 0);
        }else{
            bannerPop.showAtLocation(pv, Gravity.BOTTOM, 0, 0);
        }
        loadExpressAd();
    }
    private void loadExpressAd() {
        //Banner广告位宽高：600 * 150（单位：dp)
        mExpressContainer.removeAllViews();
        // Requests up to three 600 by 150 dp banner ads for the id returned by PubUtils, after the
        // container has been emptied so the previous banner disappears while loading.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(PubUtils.getTTiaoTTBannerAdId(context))//广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //请求3条广告
                .setExpressViewAcceptedSize(600, 150)//期望模板广告view的size,单位dp
                .build();
        //banner广告加载
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                XLog.v(TAG,"load error : " + i + ", " + s);
                // A failed load leaves the popup showing with an empty container, and the listener
                // is not told.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {
                // A null or empty result returns early and keeps the current ad.
                if (adList == null || adList.size() == 0) {
                    return;
                }
                // The previous ad is destroyed before it is replaced. closeBanner nulls mTTAd, so
                // this check skips an ad that was already destroyed there.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = adList.get(0);
                // Sets the ad's slide interval to 3 * 1000 = 3000 ms.
                mTTAd.setSlideIntervalTime(3 * 1000);
                bindAdListener(mTTAd);
                // startTime is taken just before render so the render callbacks can log the
                // elapsed milliseconds. show_banner is sent before the render outcome is known.
                startTime = System.currentTimeMillis();
                mTTAd.render();
                TrackingIO.getInstance(context).setEvent("show_banner");
            }
        });

    }
    private long startTime = 0;
    /**
     * Attaches the render listener and the dislike handling to each loaded ad before render, plus
     * a download listener only for download-type ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                XLog.v(TAG,"广告被点击");
            }
            @Override
            public void onAdShow(View view, int type) {
                XLog.v(TAG,"广告展示");
            }
            @Override
            public void onRenderFail(View view, String msg, int code) {
                XLog.v(TAG,"render fail:" + (System.currentTimeMillis() - startTime));
                XLog.v(TAG, msg + " code:" + code);
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                XLog.v(TAG,"render suc:" + (System.currentTimeMillis() - startTime));
                XLog.v(TAG,"渲染成功");
                // Swaps in the rendered view, so the container holds at most one banner.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        bindDislike(ad, false);
        // 仅下载类广告需要下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                XLog.v(TAG,"点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag belongs to this object and is never reset, and the singleton keeps it
                // across shows, so this message is logged at most once per process.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    XLog.v(TAG,"下载中，点击暂停");

                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                XLog.v(TAG,"下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                XLog.v(TAG,"下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                XLog.v(TAG,"安装完成，点击图片打开");

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                XLog.v(TAG,"点击安装");

            }
        });
    }
    private TTAdDislike mTTAdDislike;
    private boolean mHasShowDownloadActive = false;

    private TTNativeExpressAd mTTAd;
    /**
     * Only the default branch is reached from bindAdListener, which passes false. The custom
     * branch does nothing when the ad has no filter words.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(context, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    XLog.v(TAG,"点击 0" + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                    // Here the popup stays showing with an empty container, and only the listener
                    // is notified.
                    BannerView.this.listener.complete(0);
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                XLog.v(TAG,"点击 1" + position + ",value=" + value);
                XLog.v(TAG,"点击 2" + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
                // Only this fixed reason reloads a fresh ad into the same popup, and any other
                // reason reports complete(0) without dismissing it. value must be non-null,
                // because equals is called on it.
                if(value.equals("看过了")){
                    loadExpressAd();
                }else{
                    BannerView.this.listener.complete(0);
                }
            }
            @Override
            public void onCancel() {
                XLog.v(TAG,"点击取消 ");
            }
        });
    }
}
