/*
 * Keeps integer login flags in the private "login_uitls" preferences. getInstance has to run
 * before setIntValue, because getInstance is what loads the static preferences that the setter
 * writes to; each call also reloads them from the given activity.
 */
package com.jallatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login flags kept in the "login_uitls" preferences.
 */
public class LoginUtils {

	private static LoginUtils instance;
	private static SharedPreferences sp;

	public static LoginUtils getInstance(Activity activity) {
		sp = activity.getSharedPreferences("login_uitls", Context.MODE_PRIVATE);
		if (instance == null) {
			instance = new LoginUtils();
		}
		return instance;
	}

	public static void setIntValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
