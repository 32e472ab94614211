// Stand-in for the Reyun (热云) tracking SDK, a reporting service not reachable here: each call is
// logged with android.util.Log.i under the tag "Tracking" as "<method>: <values comma-separated>",
// in the order received. Calls before initWithKeyAndChannelId (or after exitSdk) are dropped.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class Tracking {
    public static final String TAG = "Tracking";
    private static boolean started;

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        started = true;
        log("initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        log("setRegisterWithAccountID", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        log("setLoginSuccessBusiness", accountId);
    }

    public static void setEvent(String eventName) {
        log("setEvent", eventName);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        log("setPaymentStart", transactionId, paymentType, currencyType, currencyAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        log("setPayment", transactionId, paymentType, currencyType, currencyAmount);
    }

    public static void exitSdk() {
        log("exitSdk");
        started = false;
    }

    private static synchronized void log(String method, Object... values) {
        if (started) {
            Log.i(TAG, method + ": " + TextUtils.join(",", values));
        }
    }
}
