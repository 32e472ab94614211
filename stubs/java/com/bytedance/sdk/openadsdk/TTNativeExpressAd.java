// Stand-in for the Pangolin ad SDK's express (template) ad: render() answers onRenderSuccess with
// its placeholder view; showInteractionExpressAd shows one in a dialog, whose dismissal is onAdDismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class TTNativeExpressAd {
    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        view = TTAdNative.adView(context);
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        listener.onRenderSuccess(view, slot.width, slot.height);
    }

    public void showInteractionExpressAd(Activity activity) {
        View shown = TTAdNative.showInDialog(activity, dialog -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        listener.onAdShow(shown, getInteractionType());
    }

    /** 2: opens a page; never a download. */
    public int getInteractionType() {
        return 2;
    }

    /** Releases the ad: it drops its listener and answers nothing more. */
    public void destroy() {
        listener = null;
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public List<FilterWord> getFilterWords() {
        return Collections.emptyList();
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
