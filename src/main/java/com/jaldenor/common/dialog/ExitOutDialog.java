/*
 * Shows an exit-confirmation dialog with a native express ad below its quit and cancel buttons.
 * onCreate builds the view from resources looked up by name. It wires both buttons to dismiss the
 * dialog and report to the ExitOutListener, then calls loadExpressAd. A successful load binds the
 * interaction, dislike and download listeners to the first ad returned and renders it; only a
 * successful render places the ad view into the container. mExpressContainer is assigned in
 * onCreate, so loadExpressAd, the ad callbacks and dismiss all need onCreate to have run first.
 */
package com.jaldenor.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaldenor.common.Tracking.TrackingIO;
import com.jaldenor.common.listener.ExitOutListener;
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

public class ExitOutDialog extends Dialog {
    /**
     * Receives the button results; setExitOutInfo replaces it, so whichever listener was set last
     * gets them.
     */
    ExitOutListener listener;
    private final String TAG = "aokeji";
    private Activity mContext;
    private TTNativeExpressAd mTTAd;

    /**
     * Handler bound to the thread that builds the dialog; refreshRunnable is scheduled on it, and
     * dismiss removes it from it.
     */
    final Handler mHandler = new Handler();

    /**
     * Each run clears the container, requests a new ad and reposts itself 4000 ms later. Once
     * posted, it therefore repeats every four seconds until dismiss removes it from mHandler.
     */
    Runnable refreshRunnable = new Runnable(){

        @Override
        public void run(){
            mExpressContainer.removeAllViews();
            loadExpressAd();
            XLog.v(TAG, "定时更新广告..");
            mHandler.postDelayed(this, 4000L);
        }
    };
    /**
     * Set just before render so the render callbacks can log elapsed time: a render that finishes
     * 420 ms later logs render suc:420.
     */
    private long startTime = 0;
    private FrameLayout mExpressContainer;
    /**
     * Guards the download-progress log so it is written only on the first onDownloadActive;
     * nothing in this class clears it, so it holds for the life of the dialog across every ad it
     * loads.
     */
    private boolean mHasShowDownloadActive = false;
    private TTAdNative mTTAdNative;


    /**
     * The context is cast to Activity, so it must be one or construction throws
     * ClassCastException; the theme is found by the style name FullScreenDialog.
     */
    public ExitOutDialog(Context context, ExitOutListener listener,TTAdNative mAdnative) {
        super(context, PubUtils.getIdentifier(context,"FullScreenDialog","style"));
        mContext = (Activity) context;
        mTTAdNative=mAdnative;
        this.listener = listener;
    }


    /**
     * Swaps the listener and ad loader on an existing instance so it can be shown again; the next
     * loadExpressAd uses the new loader.
     */
    public void setExitOutInfo(ExitOutListener listener,TTAdNative mAdnative) {
        mTTAdNative=mAdnative;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the window appear over the lock screen and turn the screen on.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(PubUtils.getIdentifier(mContext,"pangolin_sdk_quit_dialog","layout"));

        Button btnQuit = findViewById(PubUtils.getIdentifier(mContext,"btn_quit","id"));
        // Quit dismisses first, which also clears the ad and removes pending refresh runs, then
        // reports exit with 0.
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.v(TAG, "退出");
                dismiss();
                listener.exit(0);
            }
        });

        Button btnCancel = findViewById(PubUtils.getIdentifier(mContext,"btn_cannel","id"));
        // Cancel follows the same order and reports cancel with 0.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.v(TAG, "取消");
                dismiss();
                listener.cancel(0);
            }
        });

        mExpressContainer = findViewById(PubUtils.getIdentifier(mContext,"express_container","id"));

        // Loading starts only after the container is found, because every load and render callback
        // writes to it.
        loadExpressAd();
    }


    private void loadExpressAd() {
        // Clearing any previous ad first means a reload never stacks views.
        mExpressContainer.removeAllViews();

        // Asks for up to three ads, accepted size 350 wide and 0 high, though only the first one
        // returned is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(PubUtils.getTTiaoTTInfoflowAdID(mContext))
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(350, 0)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                XLog.v(TAG, "load error : " + code + ", " + message);
                // After a failed load the container is left empty, so the dialog shows only its
                // buttons.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns quietly: no ad is rendered and no tracking event
                // is sent.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // 3 * 1000 sets a slide interval of 3000 ms on the ad.
                mTTAd.setSlideIntervalTime(3 * 1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
                // show_exit is sent as soon as render is requested, before it is known whether the
                // render succeeds.
                TrackingIO.getInstance(mContext).setEvent("show_exit");
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                XLog.v(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                XLog.v(TAG, "广告展示");
            }

            // A render failure is only logged; the container keeps whatever it already held.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                XLog.v(TAG, "render fail:" + (System.currentTimeMillis() - startTime));
                XLog.v(TAG, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                XLog.v(TAG, "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                XLog.v(TAG, "渲染成功");
                // Clearing before adding keeps a single ad view in the container even if several
                // renders succeed.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });


        //dislike设置
        bindDislike(ad, false);
        // Only ads whose interaction type is download get the download listener; any other ad
        // returns here after the dislike hookup.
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

    /**
     * With customStyle the ad's filter words feed a DislikeDialog, and an ad without filter words
     * gets no dislike handling at all. Otherwise the ad's own dislike callback is used, bound to
     * the activity.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    XLog.v(TAG, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                XLog.v(TAG, "点击 " + position + ",value=" + value);
                XLog.v(TAG, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();

                // When the chosen reason equals this literal, a new ad is loaded in place of the
                // removed one; any other reason leaves the space empty.
                if(value.equals("看过了")){
                    loadExpressAd();
                }
            }

            @Override
            public void onCancel() {
                XLog.v(TAG, "点击取消 ");
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mExpressContainer.removeAllViews();
        mHandler.removeCallbacks(refreshRunnable);
    }
}
