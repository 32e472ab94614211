package com.jaldenor.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Static helpers: the settings in the manifest's meta-data, device details, preferences and HTTP.
 */
public class PubUtils {
    /**
     * Set by meta and by getImei(Context); null until one of them runs.
     */
    private static Context lastContext;

    private static String meta(Context context, String key) {
        lastContext = context.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // A missing bundle or key gives "". A value that is not a string, such as a number in
            // the meta-data, comes back as its String.valueOf text.
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppKey(Context context) {
        return meta(context, "XO_APPKEY");
    }

    public static String getAppID(Context context) {
        return meta(context, "XO_APPID");
    }

    public static String getGameID(Context context) {
        return meta(context, "XO_GAMEID");
    }

    public static String getTracking(Context context) {
        return meta(context, "TRACKING_KEY");
    }

    public static String getTTAppId(Context context) {
        return meta(context, "TT_APPID");
    }

    public static String getTTiaoTTSplashAdId(Context context) {
        return meta(context, "TT_SPLASH_ID");
    }

    public static String getTTiaoTTBannerAdId(Context context) {
        return meta(context, "TT_BANNER_ID");
    }

    public static String getTTiaoTTInfoflowAdID(Context context) {
        return meta(context, "TT_INFOFLOW_ID");
    }

    public static String getTTiaoTTInteractionAdID(Context context) {
        return meta(context, "TT_INTERACTION_ID");
    }

    public static String getTTiaoVideoAdID(Context context) {
        return meta(context, "TT_VIDEO_ID");
    }

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // "0" when the package cannot be found.
            return "0";
        }
    }

    public static int getIdentifier(Context context, String name, String type) {
        // Looks the resource up by name in the context's own package and returns 0 when no such
        // resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isScreenChange(Context context) {
        // Only landscape counts; portrait and undefined orientations return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static int parseInt(String value) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42, while null, "4.2" or an
            // out-of-range value give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean IsHaveInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both read as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Activity activity, String msg, int duration) {
        Toast.makeText(activity, msg, duration).show();
    }

    /** The SDK's pay steps call this after their server checks; PubUtils itself shows no progress dialog. */
    public static void closeProgressDialog() {
    }

    public static String getStringValue(SharedPreferences sp, String key) {
        return sp.getString(key, "");
    }

    public static void setStringValue(SharedPreferences sp, String key, String value) {
        // commit writes synchronously on the calling thread, so the value is stored when this
        // returns.
        sp.edit().putString(key, value).commit();
    }

    /** The device id, read with the context that PubUtils was last given. */
    public static String getImei() {
        // Throws while no PubUtils call with a context has run yet, because lastContext is still
        // null.
        return getImei(lastContext);
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        lastContext = context.getApplicationContext();
        String id = null;
        try {
            // getDeviceId may throw or return null without phone-state permission or a phone; in
            // either case the Android id is tried next.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            // no permission or no phone: fall back to the Android id
        }
        if (isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The order is the telephony device id, then the Android id, then fifteen zeros when both
        // are empty.
        return isEmpty(id) ? "000000000000000" : id;
    }

    public static String getIMSI(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            // null becomes "", and any exception, such as a missing permission, is caught below
            // and also gives "".
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean simCardReady(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // false when there is no telephony service or the SIM is not ready.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getNetIp() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // The first non-loopback IPv4 address in interface order wins; IPv6 addresses
                    // are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            XLog.v("getNetIp:" + e);
        }
        // Reached when no such address exists or enumeration failed.
        return "127.0.0.1";
    }

    public static String encode(Map<String, String> params, String charset) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's own iteration order, and each key and value is URL-encoded; a
        // LinkedHashMap holding a="x y" and b=null becomes "a=x+y&b=".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
        }
        return sb.toString();
    }

    /** An HTTP GET with the parameters in the query; the body, or "fail" on any error. */
    public static String doGet(Context context, Map<String, String> params, String url) {
        try {
            // No body is passed, so request sends a GET; a non-200 reply comes back null and is
            // reported as "fail".
            String body = request(url + "?" + encode(params, "UTF-8"), null, null, "UTF-8");
            return body == null ? "fail" : body;
        } catch (Exception e) {
            return "fail";
        }
    }

    /** An HTTP POST; the body on status 200, else null. */
    public static String doPost(String url, String contentType, String body) {
        try {
            return request(url, contentType, body, "UTF-8");
        } catch (Exception e) {
            // The error is only logged, so the caller sees null, the same as for a non-200 reply;
            // JallatroPlatform treats null as not sent.
            XLog.v("doPost " + url + ":" + e);
            return null;
        }
    }

    /** Sends one request; the body decoded in charset on status 200, else null. */
    public static String request(String url, String contentType, String body, String charset) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading are each capped at 10 seconds, so a slow server can block the
        // calling thread for up to about that long in each phase.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // A non-null body makes this a POST with the given Content-Type, while a null body
            // leaves the default GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(charset));
                out.close();
            }
            // Only 200 counts; any other status, other 2xx codes included, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 and decodes all the bytes together at the end, so a
            // multi-byte character split across two buffers stays whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString(charset);
        } finally {
            // Runs on both the return path and the throw path.
            conn.disconnect();
        }
    }
}
