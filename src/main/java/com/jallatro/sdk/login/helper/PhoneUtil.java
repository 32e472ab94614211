/*
 * Reads and writes strings in the private "phone_util" preferences. It fetches the preferences
 * from the given context on every call, so it needs no setup step, and commit writes each value
 * synchronously.
 */
package com.jallatro.sdk.login.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved account ("account", "pwd") in the "phone_util" preferences.
 */
public class PhoneUtil {

	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences("phone_util", Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context ctx, String key, String def) {
		return sp(ctx).getString(key, def);
	}

	public static void setStringValue(Context ctx, String key, String value) {
		sp(ctx).edit().putString(key, value).commit();
	}
}
