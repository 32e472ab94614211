/*
 * Keeps only the resultStatus entry of the raw result map; it is null when that key is absent.
 */
package com.jallatro.pay.alipay;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果。
 */
public class PayResult {

	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
