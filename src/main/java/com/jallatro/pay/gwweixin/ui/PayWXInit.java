/*
 * Starts the H5 payment (a WebView page for the WeChat client) by launching PayInterfaceActivity
 * with the order details as extras. It receives the final code back through PayResultHandler and
 * onPayResult. The callback, pay number and order ID sit in static fields, so onPayResult reports
 * for whichever pay call ran last. Payment.wxType is set when a payment starts and cleared when a
 * matching result arrives.
 */
package com.jallatro.pay.gwweixin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;
import com.jallatro.pay.APay;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.gwweixin.Constant;

import java.lang.ref.WeakReference;

/**
 * 弹出一个网页给微信客户端携带上订单信息。
 */
public class PayWXInit extends APay {

	private static PayWXInit instance;
	private static Activity act = null;
	private static PayCallback payCallback;
	private static int payNumber;
	private static String orderID;
	private static String buyType = "gweixin";

	public PayWXInit(Activity context, Payment payment) {
		super(context, payment);
	}


	/**
	 * Each call replaces the stored activity, but the instance, and the payment it was built with,
	 * come from the first call only.
	 */
	public static PayWXInit getInstance(Activity act, Payment payment) {
		PayWXInit.act = act;
		if (instance == null) {
			instance = new PayWXInit(act, payment);
		}
		return instance;
	}

	@Override
	public void pay(final int payNumber, final float rmb, final String orderName, final String description, final String notifyUrl, final String cpOrderId, final PayCallback payCallback) {
		super.pay(payNumber, rmb, orderName, description, notifyUrl, cpOrderId, payCallback);
		PayWXInit.payCallback=payCallback;
		PayWXInit.payNumber=payNumber;
		PayWXInit.orderID=cpOrderId;
		// 启动H5支付
		new Thread(new Runnable() {
			@Override
			public void run() {
				Payment.wxType = buyType;
				Intent intent = new Intent(act, PayInterfaceActivity.class);
				intent.putExtra("payUrl", Constant.H5_PAYINIT_URL);
				intent.putExtra(Constant.mhtOrderAmt, rmb);
				intent.putExtra(Constant.mhtOrderName, orderName);
				intent.putExtra(Constant.mhtOrderNo,cpOrderId);
				intent.putExtra(Constant.gameid,PubUtils.getGameID(act));
				intent.putExtra(Constant.channelid,PubUtils.getAppID(act));
				intent.putExtra(Constant.user_ip,PubUtils.getNetIp());
				// The pay type is the fixed value "100", which PayInterfaceActivity adds to the
				// page URL.
				intent.putExtra("payType","100");
				act.startActivityForResult(intent, Constant.REQUESTCODE);
			}
		}).start();

	}

	/**
	 * Static so it does not hold the outer class; it forwards only while the sending activity is
	 * still reachable, and it drops messages once that activity has been collected.
	 */
	public static class PayResultHandler extends Handler {
		private WeakReference<PayInterfaceActivity> mActivity;

		public PayResultHandler(PayInterfaceActivity activity) {
			mActivity = new WeakReference<PayInterfaceActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PayInterfaceActivity activity = mActivity.get();
			XLog.v("activity:"+activity);
			if (null != activity) {
				Bundle bundle = msg.getData();
				int requestCode = bundle.getInt("requestCode");
				int code = bundle.getInt("code");
				XLog.v("requestCode:"+requestCode+"---"+code);
				onPayResult(requestCode, code);
			}
		}
	}

	/**
	 * Maps the code from PayInterfaceActivity to a callback: 1 gives status 0 (success), while 0,
	 * -1, -2 and every other value give status 2 with different messages; a requestCode other than
	 * REQUESTCODE is ignored and leaves wxType set.
	 */
	public static void onPayResult(int requestCode, int resultCode) {
		if (requestCode == Constant.REQUESTCODE) {
			Payment.wxType=null;
			// 成功支付
			if (resultCode == 1) {
				payCallback.payResult(payNumber, 0, "支付成功",orderID, buyType);
			} else if (resultCode == 0) {
				payCallback.payResult(payNumber, 2, "处理中",orderID, buyType);
			} else if (resultCode == -1) { // 支付失败
				payCallback.payResult(payNumber, 2, "支付失败",orderID, buyType);
			} else if (resultCode == -2) { // 支付未完成
				payCallback.payResult(payNumber, 2, "支付未完成",orderID, buyType);
			} else { // 支付未完成
				payCallback.payResult(payNumber, 2, "支付未完成2",orderID, buyType);
			}
		}
	}
}
