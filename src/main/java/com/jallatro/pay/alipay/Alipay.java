/*
 * Starts an Alipay payment in three hops. First, pay records the order state and builds the
 * request parameters. Next, a one-thread executor sends them to the pay server to get an order
 * string. Then gotoPay runs the Alipay SDK on its own thread and posts the result map to mHandler,
 * which turns it into one payCallback.payResult call. The handler reads payCallback, payNumber and
 * buyOrderId from instance fields, so a second pay started before the first returns replaces them.
 */
package com.jallatro.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;
import com.jallatro.pay.APay;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class Alipay extends APay {

	/**
	 * Message code that marks an SDK pay result; gotoPay sets it, and mHandler checks it to pick
	 * the result branch.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	private static final String TAG="XOPayment:Alipay";
	PayCallback payCallback;
	int payNumber;
	float buyRmb;
	String payOutTradeNo;
	private String subject;
	/**
	 * Payment channel tag passed as the last argument of every payResult call from this class.
	 */
	private static final String buyType="alipay";
	private String cpOrderId;
	private final String SERVER_URL="http://pay.vendor.example/PayServer/Alipay/alipayOrder.do";
    /**
     * Order number sent to the server and reported back in every callback; pay sets it from
     * getOutTradeNo.
     */
    String buyOrderId=null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler =  new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultStatus = payResult.getResultStatus(); 			// 判断resultStatus 为9000则代表支付成功
				// Any status other than "9000", including a missing one, is reported with code 2.
				if (TextUtils.equals(resultStatus, "9000")) {
					payCallback.payResult(payNumber, 0, "支付成功",buyOrderId,buyType);
				} else {
					payCallback.payResult(payNumber, 2, "支付结果确认中",buyOrderId,buyType);
				}
				break;
			}
			// Any message code other than SDK_PAY_FLAG is reported as a failure with code 2.
			default:
				payCallback.payResult(payNumber, 2, "支付失败",buyOrderId,buyType);
			}
		}
	};

	public Alipay(Activity context,Payment payment) {
		super(context, payment);
	}

	@Override
	public void pay(final int payNumber, final float buyRmb, String orderName, String description, String notifyUrl, String cpOrderId, PayCallback payCallback) {
		this.payCallback=payCallback;
		this.payNumber = payNumber;
		this.buyRmb=buyRmb;
		// cpOrderId must be assigned before getOutTradeNo runs two lines below, because the trade
		// number is derived from it.
		this.cpOrderId = cpOrderId;
		super.pay(payNumber, buyRmb, orderName, description, notifyUrl, cpOrderId, payCallback);
		buyOrderId=getOutTradeNo();
		final HashMap<String,String> params=new HashMap<String,String>();
		// buyRmb + "" always yields text such as "0.0", so this check is not empty for any float.
		if (TextUtils.isEmpty(buyRmb + "")) {
			payCallback.payResult(payNumber, 2, "金额不对",buyOrderId,buyType);
			return;
		}
		// If encoding throws, "body" is left out of the request and the order is still sent.
		try {
			params.put("body", URLEncoder.encode(orderName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("outTradeNo", buyOrderId);
		// The amount is sent as Java float text, for example 6.0f becomes "6.0".
		params.put("totalAmount",""+buyRmb);
		params.put("channelid", PubUtils.getAppID(context));
		params.put("gameid", PubUtils.getGameID(context));
		params.put("versionCode", PubUtils.getVersionCode(context));
		params.put("sdkVersion", "2");
		// The server call is made off the calling thread; shutdown right after execute lets the
		// queued task finish and then ends the pool.
		final ScheduledExecutorService ses = Executors.newScheduledThreadPool(1);
		ses.execute(new Runnable() {
			@Override
			public void run() {
				XLog.v("--->下单地址：" + params + "-----");
				String response= PubUtils.doGet(context, params,SERVER_URL);
				// Only the exact string "fail" counts as failure; any other response, even an
				// empty one, is passed to the SDK as the order string.
				if(!"fail".equals(response)){
					gotoPay(response);
				}else{
					Alipay.this.payCallback.payResult(Alipay.this.payNumber, 2, "订单创建失败",buyOrderId,buyType);
				}
			}
		});
		ses.shutdown();
	}

	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map is
	 * handed to mHandler as msg.obj.
	 */
	private void gotoPay(final String orderInfo){
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(context);
				XLog.v(orderInfo);
				// The second argument true asks the SDK to show its loading indicator while
				// paying.
				final Map<String, String> result = alipay.payV2(orderInfo, true);
				XLog.v(result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}

	/**
	 * Reads the installed Alipay SDK version and shows it as a short toast, for display only.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(context);
		String version = payTask.getVersion();
		Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * In the mode where Payment.getMode() is true, "ZZ" is appended, so cpOrderId "A100" becomes
	 * "A100ZZ"; otherwise cpOrderId is used unchanged.
	 */
	String getOutTradeNo() {
		if (Payment.getMode()) {
			payOutTradeNo = cpOrderId + "ZZ";
		} else {
			payOutTradeNo = cpOrderId;
		}
		return payOutTradeNo;
	}

	/**
	 * Returns the fixed signature-type fragment; no other method shown calls it.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
