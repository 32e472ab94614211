// Stand-in for the Pangolin ad SDK's splash ad: once its view is shown it reports onAdShow, then
// counts down COUNTDOWN_MS on the main looper and reports onAdTimeOver; a tap reports onAdSkip.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    public static final long COUNTDOWN_MS = 3000;
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = TTAdNative.adView(context);
        Runnable timeOver = () -> listener.onAdTimeOver();
        // A view's post runs once it is attached to a window.
        view.post(() -> {
            listener.onAdShow(view, getInteractionType());
            view.postDelayed(timeOver, COUNTDOWN_MS);
        });
        view.setOnClickListener(v -> {
            v.removeCallbacks(timeOver);
            listener.onAdSkip();
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** 2: opens a page; never a download. */
    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
