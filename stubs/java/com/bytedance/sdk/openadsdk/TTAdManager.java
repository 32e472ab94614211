// Stand-in for the Pangolin ad SDK's manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** Asks for nothing here. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
