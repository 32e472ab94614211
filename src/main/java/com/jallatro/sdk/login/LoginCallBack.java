package com.jallatro.sdk.login;

/**
 * Answers of the login screen and of the account requests.
 */
public interface LoginCallBack {

	interface login {
		/**
		 * Called on the UI thread by LoginJallaTro.post, with the account the server answered.
		 */
		void loginSuccess(UserBean bean);

		void loginFail(String msg);
	}

	interface regist {
		void registSuccess();

		void registFail(String msg);
	}
}
