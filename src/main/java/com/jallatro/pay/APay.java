package com.jallatro.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * 支付渠道的基类（Alipay、PayWXInit）。
 */
public class APay {

	protected Activity context;
	protected Payment payment;
	protected PayCallback callback;

	public APay(Activity context, Payment payment) {
		this.context = context;
		this.payment = payment;
	}

	public void pay(int payNumber, float rmb, String orderName, String description, String notifyUrl,
			String cpOrderId, PayCallback payCallback) {
		this.callback = payCallback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
