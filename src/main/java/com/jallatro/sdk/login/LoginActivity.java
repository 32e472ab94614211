/*
 * Collects an account and a password and posts them through LoginJallaTro to the login or register
 * address, chosen by the button tapped. The static current lets popClose finish the open screen
 * from outside. The result goes to LoginJallaTro.registCallBack when the screen was opened in
 * register mode and to loginCallBack otherwise, so the matching callback must be set before the
 * screen starts.
 */
package com.jallatro.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldenor.common.tools.PubUtils;
import com.jallatro.sdk.login.helper.PhoneUtil;

/**
 * Login screen; with the extra "regist" it is the register screen. In login mode the register
 * button registers the account and answers the login callback.
 */
public class LoginActivity extends Activity {

	/**
	 * The screen created most recently; onDestroy clears it only if no newer screen has replaced
	 * it.
	 */
	private static LoginActivity current;

	private EditText account;
	private EditText pwd;
	private boolean regist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		// Login mode is the default when the extra is absent; in register mode the login button is
		// hidden and only the register button submits.
		regist = getIntent().getBooleanExtra("regist", false);
		setContentView(PubUtils.getIdentifier(this, "jallatro_login", "layout"));
		account = findViewById(PubUtils.getIdentifier(this, "jallatro_account", "id"));
		pwd = findViewById(PubUtils.getIdentifier(this, "jallatro_pwd", "id"));
		View login = findViewById(PubUtils.getIdentifier(this, "jallatro_login_btn", "id"));
		login.setVisibility(regist ? View.GONE : View.VISIBLE);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit(LoginJallaTro.LOGIN_URL);
			}
		});
		findViewById(PubUtils.getIdentifier(this, "jallatro_regist_btn", "id")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						submit(LoginJallaTro.REGIST_URL);
					}
				});
	}

	private void submit(String url) {
		// The account is trimmed, but the password is sent as typed, spaces included.
		final String a = account.getText().toString().trim();
		final String p = pwd.getText().toString();
		// An empty field shows the jallatro_login_empty string and sends nothing.
		if (PubUtils.isEmpty(a) || PubUtils.isEmpty(p)) {
			Toast.makeText(this, getString(PubUtils.getIdentifier(this, "jallatro_login_empty", "string")),
					Toast.LENGTH_SHORT).show();
			return;
		}
		LoginJallaTro.post(this, url, a, p, new LoginCallBack.login() {
			public void loginSuccess(UserBean bean) {
				// Credentials are saved only after a successful reply, and the screen finishes
				// before the game's callback runs.
				PhoneUtil.setStringValue(LoginActivity.this, "account", a);
				PhoneUtil.setStringValue(LoginActivity.this, "pwd", p);
				finish();
				if (regist) {
					LoginJallaTro.registCallBack.registSuccess();
				} else {
					LoginJallaTro.loginCallBack.loginSuccess(bean);
				}
			}

			// On failure the screen stays open for another try after the toast and the callback.
			public void loginFail(String msg) {
				Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
				if (regist) {
					LoginJallaTro.registCallBack.registFail(msg);
				} else {
					LoginJallaTro.loginCallBack.loginFail(msg);
				}
			}
		});
	}

	/** Finishes the open login screen, if any. */
	public static void popClose() {
		if (current != null) {
			current.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If screen B was created before screen A is destroyed, current stays B, so popClose can
		// still reach it.
		if (current == this) {
			current = null;
		}
	}
}
