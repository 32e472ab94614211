/*
 * Builds platform reports and POSTs them as JSON on one background worker. Each post* method turns
 * its arguments into key/value pairs, and post adds the app, game, device and time fields, signs
 * the sorted map with SignUtil and hands the JSON to postJallatroPlatform. A new report that fails
 * to send is stored in XoSdk.dbHelper with its flag. A resend of a stored report (n == 0) goes out
 * only while that report is still stored, and it is deleted once the server answers 200.
 * getInstance must run before any post, because it sets the shared context that the base fields
 * read.
 */
package com.hm.util.xo;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.brivalin.comm.XoSdk;
import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports to the platform server. Each report is a signed JSON body POSTed off the UI thread; a new
 * report that cannot be sent is queued in XoSdk.dbHelper, and a queued one is removed once sent.
 */
public class JallatroPlatform {

	public static final int FLAG_REGISTER = 1;
	public static final int FLAG_LOGIN = 2;
	public static final int FLAG_RECHARGE = 3;
	public static final int FLAG_DEVICE_INIT = 4;

	/**
	 * Indexed by flag, so FLAG_LOGIN (2) picks the login address; slot 0 is never chosen.
	 */
	private static final String[] URLS = { "",
			"http://pay.vendor.example/PayServer/Platform/register.do",
			"http://pay.vendor.example/PayServer/Platform/login.do",
			"http://pay.vendor.example/PayServer/Platform/recharge.do",
			"http://pay.vendor.example/PayServer/Platform/deviceInit.do" };

	// One worker, so reports go out in order and a queued one is not sent twice at once.
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	private static JallatroPlatform instance;
	private static Context context;

	public static JallatroPlatform getInstance(Context ctx) {
		// The context is replaced on every call, even when the instance already exists; the
		// application context outlives any Activity passed in.
		context = ctx.getApplicationContext();
		if (instance == null) {
			instance = new JallatroPlatform();
		}
		return instance;
	}

	public void postregister(String accountid, String serverid, String channel, String roleid) {
		post(FLAG_REGISTER, "accountid", accountid, "serverid", serverid, "channel", channel, "roleid", roleid);
	}

	public void postlogin(String accountid, String serverid, String appid, String channel, String roleid) {
		post(FLAG_LOGIN, "accountid", accountid, "serverid", serverid, "appid", appid, "channel", channel,
				"roleid", roleid);
	}

	public void postRecharge(String accountid, String serverid, String appid, String amount, String goodsName,
			String goodid, String goodname, String testflag, String state, String orderid, String roleid,
			String payType, String source) {
		post(FLAG_RECHARGE, "accountid", accountid, "serverid", serverid, "appid", appid, "amount", amount,
				"goodsName", goodsName, "goodid", goodid, "goodname", goodname, "testflag", testflag, "state", state,
				"orderid", orderid, "roleid", roleid, "payType", payType, "source", source);
	}

	/**
	 * 更新激活统计
	 */
	public static void postDeviceInit(Context ctx) {
		getInstance(ctx).post(FLAG_DEVICE_INIT, "imsi", PubUtils.getIMSI(ctx), "model", Build.MODEL,
				"osVersion", Build.VERSION.RELEASE, "versionCode", PubUtils.getVersionCode(ctx));
	}

	private void post(int flag, String... pairs) {
		// Keys are unique, so a pair below that uses a base key replaces the base value.
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("appid", PubUtils.getAppID(context));
		fields.put("gameid", PubUtils.getGameID(context));
		fields.put("deviceid", PubUtils.getImei(context));
		// Seconds, not milliseconds.
		fields.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		// pairs alternate key and value and must have an even length. postlogin's appid, for
		// example, replaces the manifest appid set above, and a null value is sent as "".
		for (int i = 0; i < pairs.length; i += 2) {
			fields.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		// The map is signed before sign itself is added, so the signature covers every other
		// field.
		fields.put("sign", SignUtil.sign(fields));
		postJallatroPlatform(new JSONObject(fields).toString(), flag, 1);
	}

	/**
	 * Sends one report. n != 0: a new report, queued when it cannot be sent. n == 0: a queued report,
	 * removed once the server takes it.
	 */
	public static void postJallatroPlatform(final String json, final int flag, final int n) {
		sender.execute(new Runnable() {
			public void run() {
				// A resend is dropped once its JSON is no longer stored, so a report that an
				// earlier resend already delivered and deleted is not sent twice.
				if (n == 0 && !isQueued(json)) {
					return;
				}
				// A flag outside 1..4 falls back to the device-init address; flag 0 or flag 7, for
				// example, both post there.
				String url = flag > 0 && flag < URLS.length ? URLS[flag] : URLS[FLAG_DEVICE_INIT];
				boolean sent = PubUtils.doPost(url, "application/json", json) != null;
				XLog.v("postJallatroPlatform flag=" + flag + " sent=" + sent);
				// Only a resend that succeeds deletes, and only a new report that fails inserts; a
				// failed resend stays stored as it was, and a new report that is sent is never
				// stored.
				if (sent && n == 0) {
					XoSdk.dbHelper.deleteJson(json);
				} else if (!sent && n != 0) {
					XoSdk.dbHelper.insert(json, String.valueOf(flag));
				}
			}
		});
	}

	private static boolean isQueued(String json) {
		// Scans every stored row and compares the JSON in column 0; the cursor is closed on every
		// path.
		Cursor c = XoSdk.dbHelper.getSelect();
		try {
			while (c.moveToNext()) {
				if (json.equals(c.getString(0))) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
		}
	}
}
