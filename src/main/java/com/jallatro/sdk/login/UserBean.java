package com.jallatro.sdk.login;

import org.json.JSONObject;

/**
 * The account the server answered with (login.do, regist.do, deviceLogin.do).
 */
public class UserBean {

	private final String userId;
	private final String phone;

	/**
	 * Missing fields become empty strings through optString, never null.
	 */
	public UserBean(JSONObject json) {
		userId = json.optString("userId");
		phone = json.optString("phone");
	}

	public String getUserId() {
		return userId;
	}

	public String getPhone() {
		return phone;
	}
}
