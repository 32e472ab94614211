/*
 * Ad loader for tests whose interstitial loads but then fails to render. loadInteractionExpressAd
 * builds an ad that remembers the interaction listener it is given, and its render call fails at
 * once through that listener with code 107. The load answer is posted to the main looper rather
 * than given during the call, so a test has to idle the looper before the ad reaches the SDK.
 * AdTest swaps it in through sdk.psdk.mTTAdNative.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/** Test helper: an ad loader whose interstitial loads, answering later as the SDK does, but fails to render. */
public class RenderFailingAdNative extends TTAdNative {
    private final Context context;

    public RenderFailingAdNative(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTNativeExpressAd ad = new TTNativeExpressAd(context, slot) {
            // Set by the SDK before it calls render; render would throw if no listener had been
            // set.
            private ExpressAdInteractionListener shown;

            @Override
            public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
                shown = listener;
            }

            @Override
            public void render() {
                shown.onRenderFail(null, "render failed", 107);
            }
        };
        // Posted rather than called directly, so the SDK's code after loadInteractionExpressAd
        // runs before the ad arrives.
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)));
    }
}
