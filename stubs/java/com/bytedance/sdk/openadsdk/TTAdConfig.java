// Stand-in for the Pangolin ad SDK's start-up settings: only the app id.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
