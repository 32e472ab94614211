package com.brivalin.comm;

import com.jallatro.sdk.login.UserBean;

/**
 * The game's login callback.
 */
public interface XoLoginCallBack {
	/**
	 * Only success carries a UserBean; failure gives a message alone.
	 */
	void loginSuccess(UserBean bean);

	void loginFail(String msg);
}
