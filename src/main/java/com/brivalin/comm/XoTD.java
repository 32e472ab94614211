/*
 * Forwards charge, register and login events to XoTrackingIO, using the Activity stored by the
 * last getInstance call. The deep-link, resume and pause methods do nothing. A single instance is
 * created once, while its Activity is replaced on every getInstance call.
 */
package com.brivalin.comm;

import android.app.Activity;

public class XoTD {
	private static XoTD instance = null;

	private static Activity activity = null;

	public static XoTD getInstance(Activity _activity) {
		// The caller's Activity replaces the previous one, and all later forwards use it.
		activity = _activity;
		if (instance == null) {
			instance = new XoTD();

		}

		return instance;
	}

	public void onReceiveDeepLink(String deepLink) {

	}

	public void onResume(Activity activity) {

	}

	public void onPause(Activity activity) {

	}

	public void onChargeRequest(String orderId, String iapId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount,String paymentType) {
		// iapId and virtualCurrencyAmount are accepted but not passed on.
		XoTrackingIO.getInstance(activity).onChargeRequest(orderId, currencyAmount, currencyType, paymentType);
	}

	public void onChargeSuccess(String orderId, String iapId,String amt,String currencyType,String paymentType) {
		XoTrackingIO.getInstance(activity).onChargeSuccess(orderId, iapId, amt, currencyType, paymentType);
	}

	public void onRegister(String registeredAccountId) {
		XoTrackingIO.getInstance(activity).onRegister(registeredAccountId);

	}

	public void onLogin(String registeredAccountId) {
		XoTrackingIO.getInstance(activity).onLogin(registeredAccountId);

	}

}
