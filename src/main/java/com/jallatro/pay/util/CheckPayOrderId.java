/*
 * Asks the order server whether an order may go ahead, using a blocking form POST through
 * PubUtils.doPost, and keeps the price from the last passing check in the shared singleton.
 */
package com.jallatro.pay.util;

import android.app.Activity;

import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下单前向服务器校验订单。同步请求，不能在 UI 线程调用。
 */
public class CheckPayOrderId {

	private static final String CHECK_URL = "http://pay.vendor.example/PayServer/Order/checkOrder.do";
	private static CheckPayOrderId instance;

	/** 最近一次校验通过时服务器给的限价（分），没有限价为 ""。 */
	public String price = "";

	public static synchronized CheckPayOrderId getInstance() {
		if (instance == null) {
			instance = new CheckPayOrderId();
		}
		return instance;
	}

	/**
	 * 服务器答 code 0 时返回 true 并记下 price；拒绝或没有回答时返回 false，price 重置为 ""。
	 */
	public boolean getCheckResult(Activity activity, String roleid, String productID, String serverid,
			String orderID, String orderID2) {
		// LinkedHashMap keeps the form fields in this order in the request body.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("roleid", roleid);
		params.put("productID", productID);
		params.put("serverid", serverid);
		params.put("orderID", orderID);
		params.put("orderID2", orderID2);
		params.put("gameid", PubUtils.getGameID(activity));
		params.put("channelid", PubUtils.getAppID(activity));
		try {
			String answer = PubUtils.doPost(CHECK_URL, "application/x-www-form-urlencoded",
					PubUtils.encode(params, "UTF-8"));
			XLog.v("checkOrder:" + answer);
			if (answer != null) {
				JSONObject json = new JSONObject(answer);
				// A missing code reads as -1, so only an explicit code of 0 passes.
				if (json.optInt("code", -1) == 0) {
					price = json.optString("price", "");
					return true;
				}
			}
		} catch (Exception e) {
			// A reply that is not JSON lands here and falls through to the failing return.
			e.printStackTrace();
		}
		// Reached on a non-zero code, no reply or a reply that is not JSON; clearing price keeps
		// the limit from an earlier passing check from being read after a failed one.
		price = "";
		return false;
	}
}
