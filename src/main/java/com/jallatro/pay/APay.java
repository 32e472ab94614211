/*
 * Base class for pay channels. It keeps the Activity in context for subclasses and does not keep
 * the Payment argument; pay and onActivityResult do nothing unless a subclass overrides them.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * 支付渠道的基类（Alipay、PayWXInit）。
 */
public class APay {

	protected Activity context;

	public APay(Activity context, Payment payment) {
		this.context = context;
	}

	public void pay(int payNumber, float rmb, String orderName, String description, String notifyUrl,
			String cpOrderId, PayCallback payCallback) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
