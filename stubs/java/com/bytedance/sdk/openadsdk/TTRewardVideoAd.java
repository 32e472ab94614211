// Stand-in for the Pangolin ad SDK's rewarded video: showRewardVideoAd shows a placeholder in a
// dialog and reports onAdShow; dismissing the dialog reports onAdClose. Nothing plays.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        TTAdNative.showInDialog(activity, dialog -> listener.onAdClose());
        listener.onAdShow();
    }

    /** 0: a plain rewarded video. */
    public int getRewardVideoAdType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
