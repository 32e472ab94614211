/*
 * Parses the order-query reply with optInt and optString, so a missing result reads as 0 and a
 * missing errorMsg as "". On a parse failure result also stays 0, the same as a reply whose result
 * is 0.
 */
package com.jallatro.pay.gwweixin.bean;

import org.json.JSONObject;

/**
 * H5 订单查询的回答 {"result":int,"errorMsg":string}。
 */
public class PayResultInfo {

	private int result;
	private String errorMsg;

	/** 不是 JSON 的回答得到一个 errorMsg。 */
	public static PayResultInfo parse(String json) {
		PayResultInfo info = new PayResultInfo();
		try {
			JSONObject obj = new JSONObject(json);
			info.result = obj.optInt("result");
			info.errorMsg = obj.optString("errorMsg");
		} catch (Exception e) {
			info.errorMsg = "数据解析失败";
		}
		return info;
	}

	public int getResult() {
		return result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
