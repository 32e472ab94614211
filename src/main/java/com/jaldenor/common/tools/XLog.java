package com.jaldenor.common.tools;

import android.util.Log;

/**
 * SDK log: writes through android.util.Log only while debug is on.
 */
public class XLog {
    private static final String TAG = "XLog";
    /**
     * Off until setDebug(true), so nothing is logged by default.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (debug) {
            // String.valueOf means a null message is logged as the text "null".
            Log.v(tag, String.valueOf(msg));
        }
    }
}
