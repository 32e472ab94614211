package com.jallatro.sdk.login;

import android.app.Activity;
import android.content.Intent;

import com.jaldenor.common.tools.PubUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Entry points of the login module and its server calls.
 */
public class LoginJallaTro {

	public static final String LOGIN_URL = "http://pay.vendor.example/PayServer/User/login.do";
	public static final String REGIST_URL = "http://pay.vendor.example/PayServer/User/regist.do";
	public static final String DEVICE_LOGIN_URL = "http://pay.vendor.example/PayServer/User/deviceLogin.do";

	// Callbacks of the open LoginActivity (an Intent can't carry them).
	static LoginCallBack.login loginCallBack;
	static LoginCallBack.regist registCallBack;

	/** Opens the login screen. */
	public static void openLogin(Activity activity, LoginCallBack.login callBack) {
		// A second openLogin replaces the callback held here, so only the latest caller is
		// answered.
		loginCallBack = callBack;
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/** Opens the screen in register mode. */
	public static void openRegist(Activity activity, LoginCallBack.regist callBack) {
		registCallBack = callBack;
		activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("regist", true));
	}

	/** Logs in with the saved account, no screen. */
	public static void autoLogin(Activity activity, LoginCallBack.login callBack, String account, String pwd) {
		// Both fields are URL-encoded, so a & or = inside a password stays within its own field.
		post(activity, LOGIN_URL, account, pwd, callBack);
	}

	/** Logs in with the device's own account, no screen. */
	public static void openSilentLogin(Activity activity, final ILoginPresenter presenter) {
		// The device id makes up the whole body, so this call bypasses the account/pwd overload.
		post(activity, DEVICE_LOGIN_URL, "deviceId=" + URLEncoder.encode(PubUtils.getImei(activity), StandardCharsets.UTF_8),
				new LoginCallBack.login() {
					public void loginSuccess(UserBean bean) {
						presenter.silentLoginSuccess(bean);
					}

					public void loginFail(String msg) {
						presenter.loginFail(msg);
					}
				});
	}

	static void post(Activity activity, String url, String account, String pwd, LoginCallBack.login answer) {
		post(activity, url, "account=" + URLEncoder.encode(account, StandardCharsets.UTF_8) + "&pwd="
				+ URLEncoder.encode(pwd, StandardCharsets.UTF_8), answer);
	}

	/**
	 * Posts the form off the UI thread and answers on it: code 0 gives the account, anything else
	 * the server's message; no answer is "网络连接失败".
	 */
	static void post(final Activity activity, final String url, final String body, final LoginCallBack.login answer) {
		// The request runs on its own thread because Android forbids network calls on the UI
		// thread. The answer is moved back with runOnUiThread so callbacks can touch views.
		new Thread(new Runnable() {
			public void run() {
				final String result = PubUtils.doPost(url, "application/x-www-form-urlencoded", body);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						JSONObject json = null;
						// No answer at all and an answer that is not JSON both end up as the same
						// connection-failure message.
						if (result != null) {
							try {
								json = new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (json == null) {
							answer.loginFail("网络连接失败");
						} else if (json.optInt("code", 1) == 0) {
							answer.loginSuccess(new UserBean(json));
						} else {
							// optString gives "" when the answer has no msg.
							answer.loginFail(json.optString("msg"));
						}
					}
				});
			}
		}).start();
	}
}
