package com.brivalin.comm;

import android.app.Activity;

import com.reyun.tracking.sdk.Tracking;

/**
 * Hands XoTD's account and payment events on to Tracking. Amounts go on in yuan.
 */
public class XoTrackingIO {
	private static XoTrackingIO instance;

	/**
	 * The activity is not used; one instance serves the whole process.
	 */
	public static XoTrackingIO getInstance(Activity activity) {
		if (instance == null) {
			instance = new XoTrackingIO();
		}
		return instance;
	}

	/**
	 * amount is already in yuan.
	 */
	public void onChargeRequest(String orderId, double amount, String currencyType, String paymentType) {
		Tracking.setPaymentStart(orderId, paymentType, currencyType, (float) amount);
	}

	/**
	 * amt is in fen (cents), as saved with the order; iapId is not passed on.
	 */
	public void onChargeSuccess(String orderId, String iapId, String amt, String currencyType, String paymentType) {
		// The stored amount is in fen: "600" goes on as 6.0. A null or non-numeric amount throws
		// here.
		Tracking.setPayment(orderId, paymentType, currencyType, Float.parseFloat(amt) / 100);
	}

	public void onRegister(String accountId) {
		Tracking.setRegisterWithAccountID(accountId);
	}

	public void onLogin(String accountId) {
		Tracking.setLoginSuccessBusiness(accountId);
	}
}
