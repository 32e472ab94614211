package com.jallatro.sdk.login;

/**
 * Receives the results of the account steps; silent login answers silentLoginSuccess or loginFail.
 */
public interface ILoginPresenter {

	void saveSuccess();

	void saveRealName(String idCard, String realName);

	void saveFail(String msg);

	void registSuccess();

	void registFail(String msg);

	void sendVerifyCode(String phone, String f);

	void loginSuccess();

	void loginFail(String msg);

	void login(String account, String pwd);

	void checkVerifyCode(String phone, String verifyCode, String f);

	/**
	 * The only result that carries a UserBean; loginSuccess takes none.
	 */
	void silentLoginSuccess(UserBean bean);

	void loginByMac();

	void regist(String phone, String password, String code);
}
