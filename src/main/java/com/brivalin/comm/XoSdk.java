/*
 * Connects a host Activity to login, registration, payment and event reporting. getInstance stores
 * the newest Activity in a static field and builds the singleton once. The constructor reads the
 * app key, creates Payment and the tracker, and opens preferences, so the Activity must already be
 * stored. Login callbacks store the account id, and onLogin or setAccount store role and server. A
 * successful payment then reports a recharge from these shared static values plus the order fields
 * from set_param. Rows queued in DbHelper are re-sent on first creation, pause and resume.
 */
package com.brivalin.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;
import com.hm.util.xo.SignUtil;
import com.hm.util.xo.JallatroPlatform;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.util.CheckPayOrderId;
import com.jallatro.sdk.login.ILoginPresenter;
import com.jallatro.sdk.login.LoginActivity;
import com.jallatro.sdk.login.LoginCallBack;
import com.jallatro.sdk.login.LoginUtils;
import com.jallatro.sdk.login.LoginJallaTro;
import com.jallatro.sdk.login.UserBean;
import com.jallatro.sdk.login.helper.PhoneUtil;

import java.util.ArrayList;

public class XoSdk extends XoPayParam {

	/**
	 * This field is overwritten by every getInstance call, and all later UI work and callbacks use
	 * the newest Activity.
	 */
	private static Activity mActivity;

	public static DbHelper dbHelper = null;
	private static XoTD xoTD = null;

	public static XoSdk instance = null;
	private Payment payment = null;

	/**
	 * A single timestamp throttles login, registration and pay requests together. For example,
	 * showLoginView at t followed by reuqrstPaytype at t+1000 ms is rejected, because 1000 is
	 * below 1500.
	 */
	private long showTime = 0;

	private SharedPreferences sf = null;

	private String xoAppKey = null;

	/**
	 * Of these channel tags, only gwPay is passed on, by reuqrstPaytype to onSdkPay_.
	 */
	public static String hywHxPay = "hyH5";

	public static String zhangLingPay = "zhangling";

	public static String ipayNowPay = "nowH5";

	public static String gwPay = "gweixin";

	public static XoSdk getInstance(Activity activity) {

		// The Activity is stored before construction because the constructor dereferences
		// mActivity. Later calls change only the Activity, not the singleton.
		XoSdk.mActivity = activity;
		if (instance == null) {

			instance = new XoSdk();
			if (dbHelper == null) {
				dbHelper = new DbHelper(activity);
			}
			// Queued rows are re-sent once, when the singleton is first created.
			updateJallatroPlatform(activity);
		}

		return instance;
	}

	public XoSdk() {
		// If mActivity is still null here, getSharedPreferences throws NullPointerException, so
		// the instance must come from getInstance.
		onSdk_Init();
		sf = mActivity.getSharedPreferences("xo_sdk_sf", Context.MODE_PRIVATE);
		LoginUtils.getInstance(mActivity);
	}

	public static void xoSdkInit(Context ctx) {

		// Replaces any existing helper and needs only a Context, so DeviceInit can prepare the
		// queue before any Activity is stored.
		dbHelper = new DbHelper(ctx);
	}

	/**
	 * 更新激活统计
	 * 
	 * @param activity
	 */
	public static void updateJallatroPlatform(Activity activity) {
		try {

			// Nothing is sent until xoSdkInit or getInstance has created the helper.
			if (dbHelper == null) {
				return;
			}
			// Each queued row is sent again; JallatroPlatform deletes it once the server takes it.
			ArrayList<DbHelper.DataInfo> list = dbHelper.query();

			if (list != null && list.size() > 0) {
				for (DbHelper.DataInfo info : list) {
					XLog.v("dbHelper=" + info.getFlag() + "----"
							+ info.getJson());
					JallatroPlatform.getInstance(activity);
					JallatroPlatform.postJallatroPlatform(info.getJson(),
							PubUtils.parseInt(info.getFlag()), 0);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 * 
	 * @param appkey
	 *            （组名获取）
	 * @param isDebug
	 */
	public void onSdkInit(String appkey, boolean isDebug) {

		// An empty key returns early, leaving the debug mode, the stored key and SignUtil
		// unchanged.
		if (PubUtils.isEmpty(appkey)) {
			XLog.v("参数值不对");
			return;
		}
		setDebug(isDebug);
		setXoAppKey(appkey);

		SignUtil.setAppKey(getXoAppKey());
		xoTD = XoTD.getInstance(mActivity);
	}

	/**
	 * 初始化
	 */
	public void onSdk_Init() {

		// Payment and the tracker are created before the empty-key check. This keeps payment
		// non-null for set_Debug and onActivityResult even when no key is found.
		String appkey = PubUtils.getAppKey(mActivity);
		xoTD = XoTD.getInstance(mActivity);
		payment = Payment.getInstance(mActivity);

		if (PubUtils.isEmpty(appkey)) {
			XLog.v("参数值不对");
			return;
		}
		setXoAppKey(appkey);

		SignUtil.setAppKey(getXoAppKey());

	}

	/**
	 * 设置日志
	 * 
	 * @param b
	 */
	public void setDebug(boolean b) {

		set_Debug(b);
		LoginActivity.popClose();
	}

	public void onSdkRegister() {
		if (!isInit()) {
			return;
		}

	}

	/**
	 * 登陆界面 （SilentLogin）
	 * 
	 * @param xoLoginCallBack
	 */
	public void SilentLoginView(final XoLoginCallBack xoLoginCallBack) {

		// Of the presenter methods, only loginFail and silentLoginSuccess reach the caller's
		// callback. A success with a null bean produces no callback at all.
		LoginJallaTro.openSilentLogin(mActivity, new ILoginPresenter() {

			@Override
			public void saveSuccess() {

			}

			@Override
			public void saveRealName(String idCard, String realName) {
			}

			@Override
			public void saveFail(String msg) {

			}

			@Override
			public void registSuccess() {

			}

			@Override
			public void registFail(String msg) {

			}

			@Override
			public void sendVerifyCode(String phone, String f) {

			}

			@Override
			public void loginSuccess() {

			}

			@Override
			public void loginFail(String msg) {

				xoLoginCallBack.loginFail(msg);
			}

			@Override
			public void login(final String account, String pwd) {

			}

			@Override
			public void checkVerifyCode(String phone, String verifyCode, String f) {

			}

			@Override
			public void silentLoginSuccess(UserBean bean) {
				if (bean != null) {
					XLog.v("SilentLogin，phone=" + bean.getPhone() + " id="
							+ bean.getUserId());
					set_accountid(bean.getUserId());

					xoLoginCallBack.loginSuccess(bean);
				}
			}

			@Override
			public void loginByMac() {

			}

			@Override
			public void regist(String phone, String password, String code) {

			}
		});
	}

	/**
	 * 登陆界面 (手动登陆 )
	 * 
	 * @param xoLoginCallBack
	 */
	public void showLoginView(final XoLoginCallBack xoLoginCallBack) {

		if (!isInit()) {
			return;

		}

		if ((System.currentTimeMillis() - showTime) < 1500) {
			xoLoginCallBack.loginFail("操作太频繁了。。。");
			return;
		}
		showTime = System.currentTimeMillis();

		// The saved credentials choose the path. When both are non-empty, autoLogin runs;
		// otherwise openLogin shows the login screen. For example, a saved account with an empty
		// password goes to openLogin.
		String userName = PhoneUtil.getStringValue(mActivity, "account", "");
		String pwd = PhoneUtil.getStringValue(mActivity, "pwd", "");

		if (!PubUtils.isEmpty(userName) && !PubUtils.isEmpty(pwd)) {
			LoginJallaTro.autoLogin(mActivity, new LoginCallBack.login() {
				@Override
				public void loginSuccess(UserBean bean) {
					// A null bean gives neither success nor failure to the caller.
					if (bean != null) {
						XLog.v("Login，phone=" + bean.getPhone() + " id="
								+ bean.getUserId());
						set_accountid(bean.getUserId());
						xoLoginCallBack.loginSuccess(bean);
					}
				}

				@Override
				public void loginFail(String msg) {

					xoLoginCallBack.loginFail(msg);
				}
			}, userName, pwd);

		} else {
			LoginJallaTro.openLogin(mActivity, new LoginCallBack.login() {
				@Override
				public void loginSuccess(UserBean bean) {
					if (bean != null) {
						XLog.v("Login，phone=" + bean.getPhone() + " id="
								+ bean.getUserId());
						set_accountid(bean.getUserId());
						xoLoginCallBack.loginSuccess(bean);
					}
				}

				@Override
				public void loginFail(String msg) {

					xoLoginCallBack.loginFail(msg);
				}
			});
		}

	}

	/**
	 * 注册
	 * 
	 */
	public void showRegistView(final XoRegistCallBack xoRegistCallBack) {

		// This method reads and sets the same showTime as login and pay, so a registration right
		// after either of them is rejected.
		if ((System.currentTimeMillis() - showTime) < 1500) {
			xoRegistCallBack.registFail("操作太频繁了。。。");
			return;
		}
		showTime = System.currentTimeMillis();

		LoginJallaTro.openRegist(mActivity, new LoginCallBack.regist() {
			public void registSuccess() {
				XLog.v("Regist Success");
				xoRegistCallBack.registSuccess();

			}

			public void registFail(String msg) {
				XLog.v("Regist Fail:" + msg);

				xoRegistCallBack.registFail(msg);
			}
		});

	}

	public void onSdkPay_(final Activity activity, final int price,
			final String productName, final String orderID, final String payType, final XoCallBack xoCallBack) {

		if (!isInit()) {
			// The failure is reported with requestCode 1, resultCode 1, an empty order id and "xo"
			// as the pay type.
			xoCallBack.payResult(1, 1,
					"未初始化", "", "xo");

			return;
		}

		// The payment is started on the UI thread because reuqrstPaytype calls this method from a
		// worker thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {

				XoSdk.this.payment.pay(activity, price, productName, orderID,
						payType, new PayCallback() {

							@Override
							public void payResult(int requestCode,
									int resultCode, String message,
									String orderID, String payType) {
								XLog.v("支付结果=s=" + requestCode + "-"
										+ resultCode + "--" + message + "--"
										+ orderID + "---" + payType);

								// String.replace removes every "ZZ" in the returned order id, so
								// "ZZ12ZZ3" reaches the caller as "123".
								xoCallBack.payResult(requestCode, resultCode,
										message, orderID.replace("ZZ", ""),
										payType);

								// A resultCode of 0 counts as success. The pay type is recorded as
								// "1" or "2", and the recharge is then reported from the stored
								// order fields.
								if (resultCode == 0) {

									XoPayParam.set_payType(payType);
									doRechargeSuccessEvent();

									try {

										// 是否存在用户名或pwd
										String account_old = PhoneUtil
												.getStringValue(mActivity,
														"account", "");
										String pwd_old = PhoneUtil
												.getStringValue(mActivity,
														"pwd", "");

										// When no credentials are saved, the paySuccess flag is
										// set to 1 through LoginUtils.
										if (account_old.equals("")
												&& pwd_old.equals("")) {
											LoginUtils.setIntValue(
													"paySuccess", 1);
										} else {
											XLog.v("is login success");
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
								// The progress dialog is closed after every result, both success
								// and failure.
								PubUtils.closeProgressDialog();
							}
						});
			}
		});

	}

	/**
	 * 直接支付，在支付方式中做了调用简化，方便sdk集成。 不能重复调用，防止造成资金损失问题。
	 * 
	 * @param activity
	 * @param price
	 * @param productName
	 * @param orderID
	 * @param productID
	 *            （可以传空）
	 * @param xoCallBack
	 */
	public void reuqrstPaytype(final Activity activity, final int price,
			final String productName, final String orderID,
			final String productID, final XoCallBack xoCallBack) {

		if ((System.currentTimeMillis() - showTime) < 1500) {
			// Throttled, offline and failed-order requests are all reported with requestCode 1,
			// resultCode 2 and "alipay" as the pay type.
			xoCallBack.payResult(1, 2,
					"操作太频繁。", orderID.replace("ZZ", ""), "alipay");
			return;
		}
		showTime = System.currentTimeMillis();

		// The network check and order check run off the UI thread. Failures are posted back with
		// runOnUiThread, and onSdkPay_ posts its own work.
		new Thread(new Runnable() {

			public void run() {

				/**
				 * 1.网络判断 2.SDK订单
				 */

				if (!PubUtils.IsHaveInternet(activity)) {

					activity.runOnUiThread(new Runnable() {
						public void run() {

							xoCallBack
									.payResult(
											1,
											2,
											"网络连接失败，请检查网络后重新支付。",
											orderID.replace("ZZ", ""),
											"alipay");

							Toast.makeText(activity,
									"网络连接失败，请检查网络后重新支付。", Toast.LENGTH_SHORT)
									.show();
						}
					});

					return;

				}

				// The check uses the role id (or the account id when no role is stored), the
				// product id, the stored server id and orderID, which is passed twice.
				boolean orderChecked = CheckPayOrderId.getInstance().getCheckResult(
						activity, XoPayParam.get_roleid(), productID, get_serverid(), orderID, orderID);

				if (orderChecked) {

					// The price is stored as a cent string. For example, 600 becomes "600", and
					// doRechargeSuccessEvent later reports it as 6.0.
					set_param(orderID, price + "", productID, productName);

					PubUtils.closeProgressDialog();

					// The pay type is always gwPay, whatever the caller intends.
					onSdkPay_(activity, price, productName, orderID, gwPay,
							xoCallBack);

					return;

				} else {

					activity.runOnUiThread(new Runnable() {
						public void run() {
							PubUtils.closeProgressDialog();

							xoCallBack
									.payResult(
											1,
											2,
											"订单创建失败，请重新支付。",
											orderID.replace("ZZ", ""),
											"alipay");
							Toast.makeText(activity, "订单创建失败，请重新支付。",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 初始化
	 */
	public void doInitEvent() {

		if (!isInit()) {
			return;
		}

	}

	/**
	 * roleid不需传，不走普通sdk的玩法。
	 * 
	 * @param accountid
	 * @param serverid
	 * @param channel
	 *            (自己的渠道,不走cps)
	 * @param roleid
	 */
	public void doRegisterEvent(String accountid, String serverid,
			String channel, String roleid) {

		if (!isInit()) {
			return;

		}

		// The server register post happens on every call, unlike the tracker event below.
		JallatroPlatform.getInstance(mActivity).postregister(accountid, serverid,
				channel, roleid);

		XLog.v("reg = " + accountid + "===accountid_io="
				+ getStringValue("accountid_io"));

		// The tracker register event and the stored account happen only while "accountid_io" is
		// empty, so the registration is tracked once.
		if (getStringValue("accountid_io") == null
				|| "".equals(getStringValue("accountid_io"))) {
			xoTD.onRegister(accountid);
			setStringValue("accountid_io", accountid);
		}

	}

	/**
	 * 登陆事件
	 * 
	 * @param channel
	 * @param serverid
	 * @param roleid
	 */
	public void onLogin(String channel, String serverid, String roleid) {
		if (!isInit()) {
			return;

		}

		// The account id is set only by the login callbacks. Without it, the method shows a toast
		// and stores no role or server.
		String accountid = get_accountid();
		if (PubUtils.isEmpty(accountid)) {
			XLog.v("accountid----获取失败！");
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					PubUtils.showToast(mActivity,
							"onLogin 参数不对.", Toast.LENGTH_SHORT);
				}
			});
			return;
		}
		XoPayParam.set_roleid(roleid);
		XoPayParam.set_serverid(serverid);
		JallatroPlatform.getInstance(mActivity).postlogin(accountid, serverid,
				PubUtils.getAppID(mActivity), channel, roleid);
		xoTD.onLogin(accountid);
		XLog.v("accountid=" + accountid + "--serverid--" + serverid);

	}

	/**
	 * 设置角色信息
	 * 
	 * @param roleid
	 *            （角色id）
	 * @param channel
	 * @param serverid
	 *            （服务器ID）
	 */
	public void setAccount(String roleid, String channel, String serverid) {
		if (!isInit()) {
			return;

		}

		// An empty role id is rejected before any role, server or register data is stored.
		if (PubUtils.isEmpty(roleid)) {
			XLog.v("accountid----获取失败！");
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					PubUtils.showToast(mActivity,
							"setAccount 参数不对.", Toast.LENGTH_SHORT);
				}
			});

			return;

		}

		XoPayParam.set_roleid(roleid);
		XoPayParam.set_serverid(serverid);
		// The app id is passed as the channel, and the account id comes from the last login.
		doRegisterEvent(get_accountid(), serverid,
				PubUtils.getAppID(mActivity), roleid);
	}


	/**
	 * 充值请求
	 * 
	 * @param accountid
	 * @param payType
	 * @param amt
	 * @param orderID
	 */
	public static void doRechargeEvent(String accountid, String payType,
			String amt, String orderID) {
		if (!isInit()) {
			return;

		}

		// amt is in cents, so "600" gives 6.0 CNY, while the raw 600.0 is also passed as the
		// virtual amount. A non-numeric string throws NumberFormatException.
		double amount = Double.parseDouble(amt) / 100;
		xoTD.onChargeRequest(accountid, orderID, amount, "CNY",Double.parseDouble(amt), payType);
	}

	/**
	 * 充值成功事件
	 */
	public void doRechargeSuccessEvent() {

		// This reads the fields stored by set_param. If set_param has not run, get_amt is null and
		// parseDouble throws.
		String goodsName = get_goodname();
		final String accountid = get_accountid();
		if (PubUtils.isEmpty(accountid)) {
			XLog.v("accountid----获取失败！");

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					PubUtils.showToast(mActivity,
							"参数不对,数据未提交成功.请检查账号信息。", Toast.LENGTH_SHORT);
				}
			});
			return;
		}
		// The cent amount is reported as a decimal string, so "600" is sent as "6.0".
		JallatroPlatform.getInstance(mActivity).postRecharge(accountid,
				get_serverid(), PubUtils.getAppID(mActivity),

				(Double.parseDouble(get_amt()) / 100) + "", goodsName,
				get_goodid(), get_goodname(), get_testflag(), "1",
				get_orderid(), get_roleid(), get_payType(), "3");

		// The tracker receives the raw cent string, not the converted amount.
		xoTD.onChargeSuccess(accountid,get_orderid(), get_amt(), "CNY",get_payType());

	}


	/**
	 * 设备初始化
	 * 
	 * @param activity
	 */
	public static void DeviceInit(Context activity) {
		// No Activity is stored here, so isInit stays false until getInstance runs.
		xoSdkInit(activity);

		JallatroPlatform.postDeviceInit(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 0 with resultCode 1 is forwarded to Payment.
		if (requestCode == 0) {
			if (resultCode == 1) {
				payment.payAcResult(requestCode, resultCode, data);
			}
		}
	}

	public static void onPause(Activity activity) {
		if (!isInit()) {
			return;

		}

		xoTD.onPause(activity);
		try {
			// Each pause and resume re-sends every row still queued.
			updateJallatroPlatform(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onResume(Activity activity) {
		if (!isInit()) {
			return;

		}
		xoTD.onResume(activity);
		try {
			updateJallatroPlatform(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setXoAppKey(String xoAppKey) {
		this.xoAppKey = xoAppKey;
	}

	private String getXoAppKey() {
		return xoAppKey;
	}

	public void set_Debug(final boolean isShowLog) {

		// payment is never null here because onSdk_Init creates it in the constructor.
		XLog.setDebug(isShowLog);
		payment.setMode(isShowLog);
		mActivity.runOnUiThread(new Runnable() {

			public void run() {

				// The test flag is set on the UI thread, so it may still hold its old value right
				// after this method returns.
				if (isShowLog) {
					set_testflag("0");
					PubUtils.showToast(mActivity, "提醒：当前SDK处于DeBug模式。",
							Toast.LENGTH_LONG);
				} else {
					set_testflag("1");
				}
			}
		});
	}

	/**
	 * 是否初始化
	 * 
	 * @return
	 */
	public static boolean isInit() {

		// True once any getInstance call has stored an Activity; it does not reflect whether an
		// app key was found.
		return mActivity != null;

	}

	public void setStringValue(String key, String value) {
		if (sf == null) {
			return;
		}

		// commit writes the value synchronously before returning.
		sf.edit().putString(key, value).commit();
	}

	public String getStringValue(String key) {
		if (sf == null) {
			return "";
		}

		// A missing key and missing preferences both give "".
		return sf.getString(key, "");
	}

}
