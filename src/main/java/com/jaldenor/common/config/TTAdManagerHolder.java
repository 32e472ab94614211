package com.jaldenor.common.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jaldenor.common.tools.PubUtils;

/**
 * Starts the ad SDK once per process with the manifest's app id (TT_APPID).
 */
public class TTAdManagerHolder {
    /**
     * Null until doInit has run.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void doInit(Context context) {
        // Only the first call initialises; later calls keep the first app id.
        if (TTAdSdk.getAdManager() == null) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(PubUtils.getTTAppId(context))
                    .build());
        }
    }
}
