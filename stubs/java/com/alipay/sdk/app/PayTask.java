// Stand-in for Alipay's billing SDK (com.alipay.sdk.app.PayTask), a payment service that cannot be
// reached here. It never charges anything: payV2 answers unpaid ("6001", 用户取消) unless a test has
// called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Tests only: true makes payV2 answer paid ("9000", result = the order string). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (paid) {
			result.put("resultStatus", "9000");
			result.put("result", orderInfo);
			result.put("memo", "");
		} else {
			result.put("resultStatus", "6001");
			result.put("result", "");
			result.put("memo", "用户取消");
		}
		return result;
	}

	public String getVersion() {
		return "stand-in";
	}
}
