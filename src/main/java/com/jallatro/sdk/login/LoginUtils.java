package com.jallatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login flags kept in the "login_uitls" preferences.
 */
public class LoginUitls {

	private static LoginUitls instance;
	private static SharedPreferences sp;

	public static LoginUitls getInstance(Activity activity) {
		sp = activity.getSharedPreferences("login_uitls", Context.MODE_PRIVATE);
		if (instance == null) {
			instance = new LoginUitls();
		}
		return instance;
	}

	public static void setIntValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
