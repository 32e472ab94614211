/*
 * Shows a banner express ad in a borderless dialog pinned to the top or bottom of the screen. The
 * constructor stores the activity, listener and ad loader. onCreate sets up the window and the
 * container, then starts loadExpressAd. Its load callback keeps the first returned ad, wires it
 * through bindAdListener and bindDislike, and renders it, and the rendered view then replaces the
 * container's content. A dislike choice either reloads a fresh ad in place or dismisses the dialog
 * and reports complete(0), while closeBannerAd clears the container, destroys the ad and
 * dismisses. The activity, container and loader are static, so the newest dialog's values are
 * shared with any older instance.
 */
package com.jaldenor.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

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

public class BannerAdDialog extends Dialog {

    private final String TAG = "aokeji";
    /**
     * Set to the most recently constructed dialog and not cleared anywhere in this class.
     */
    public static BannerAdDialog instance;
    /**
     * Static, so each new dialog replaces this activity for all instances, including callbacks
     * still pending from an older dialog.
     */
    private static Activity context;
    private static FrameLayout mExpressContainer;
    private static TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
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
     * The context must be an Activity, because the cast throws ClassCastException otherwise. A
     * position of 0 places the banner at the top, and any other value (1, -1 and so on) places it
     * at the bottom.
     */
    public BannerAdDialog(Context context, BannerListener listener, TTAdNative ttAdNative, int position_) {
        super(context);
        instance = this;
        BannerAdDialog.context = (Activity) context;
        this.listener = listener;
        mTTAdNative = ttAdNative;
        this.position = position_;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Lets the dialog appear over the lock screen and turn the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(PubUtils.getIdentifier(context,"pangolin_sdk_express_banner","layout"));
        if(position==0){
            getWindow().setGravity(Gravity.TOP);
        }else{
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // Not-touch-modal passes touches outside the dialog window to the activity behind it. A
        // zero dim amount leaves the content behind undimmed, so the banner overlays the screen
        // without blocking it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setDimAmount(0.0f);
        // The container must be found before loadExpressAd runs, since that method empties it
        // first and the render callback later adds the ad view to it.
        mExpressContainer =  findViewById(PubUtils.getIdentifier(context,"express_container","id"));
        loadExpressAd();
    }
    /**
     * The close_banner event is sent only when the container exists, that is after onCreate has
     * run. The ad is destroyed before the dialog is dismissed.
     */
    public void closeBannerAd(){
        if(mExpressContainer!=null){
            mExpressContainer.removeAllViews();
            TrackingIO.getInstance(context).setEvent("close_banner");
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        this.dismiss();
    }
    /**
     * Requests up to three banner ads of 600 by 150 dp for the ad id returned by PubUtils. The
     * result arrives in the listener, and only the first ad in the list is used.
     */
    private void loadExpressAd() {

        mExpressContainer.removeAllViews();
        //Banner广告位宽高：600 * 150（单位：dp)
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
                // A failed load empties the container so no stale banner stays visible. The
                // BannerListener is not told.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {
                // A null or empty result returns early and leaves the current banner and ad
                // untouched.
                if (adList == null || adList.size() == 0) {
                    return;
                }
                // The previous ad is destroyed before it is replaced, so a reload triggered by a
                // dislike releases the old one.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = adList.get(0);
                bindAdListener(mTTAd);
                // startTime is taken just before render so the render callbacks can log the
                // elapsed milliseconds. The show_banner event is sent here, before render has
                // succeeded or failed.
                startTime = System.currentTimeMillis();
                mTTAd.render();
                TrackingIO.getInstance(context).setEvent("show_banner");
            }
        });

    }

    private long startTime = 0;
    /**
     * Attaches the render listener, the dislike handling and, for download-type ads only, a
     * download listener. It is called once for each loaded ad, before render.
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
                // The rendered view replaces whatever the container holds, so at most one banner
                // view is shown at a time.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);

            }
        });
        // Passing false selects the SDK's default dislike popup instead of DislikeDialog.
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
                // The flag belongs to the dialog and is never reset, so the "downloading" message
                // is logged only once, even across several download ads.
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

    /**
     * With customStyle true, an ad without filter words gets no dislike handling at all. In every
     * other case, picking a reason removes the banner.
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
                    // Dismisses the dialog first and only then notifies the listener with
                    // complete(0).
                    BannerAdDialog.this.dismiss();
                    listener.complete(0);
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
                // Only this one fixed reason triggers a fresh load into the same dialog, and every
                // other reason dismisses the dialog and reports complete(0). value must be
                // non-null, because equals is called on it.
                if(value.equals("看过了")){
                    loadExpressAd();
                }else{
                    BannerAdDialog.this.dismiss();
                    listener.complete(0);
                }
            }
            @Override
            public void onCancel() {
                XLog.v(TAG,"点击取消 ");
            }
        });
    }
}
