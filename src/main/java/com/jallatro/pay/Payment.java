/*
 * Payment is a lazily created singleton that sets up Alipay and WeiXin pay channels, shows a
 * dialog where the user picks one, and forwards that choice to the matching channel object.
 * getInstance must come first: it keeps the Activity, schedules channel setup on a Handler and
 * sets two support flags to 0. pay() stores the product, callback and buy type in shared fields,
 * then builds PayChooseDialog on that Activity's UI thread. Each button calls payByAlipay or one
 * of three WeiXin methods, and all four throttle repeats with the shared payCode, payRmb and
 * payTimes before calling the channel's pay.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;
import com.jallatro.pay.alipay.Alipay;
import com.jallatro.pay.gwweixin.Constant;
import com.jallatro.pay.gwweixin.ui.PayWXInit;
import com.jallatro.pay.util.CheckPayOrderId;
import com.brivalin.comm.XoSdk;

public class Payment {

	/**
	 * The one shared Payment, assigned only inside getInstance, so the Activity from the first
	 * call stays in use for every later call.
	 */
	public static Payment instance;
	public static Const config;
	public Activity activity;

	/**
	 * Read only by payByZLWeiXin, which answers with code 2 while this is null.
	 */
	public static APay zlweiXinInstance;
	//微信
	public static APay weiXinInstance;
	/**
	 * Created by initWeiXin and also handed request results by payAcResult.
	 */
	public static APay gwweiXinInstance;
	//支付宝
	public APay alipayInstance;
	//选择界面回调
	public static PayCallback choosepayCallback;
	
	public static final String version = "2.0.4";
	private static final String TAG = "XOPayment";

	public static int internetType = 9;
	
	/**
	 * payAcResult forwards results to weiXinInstance only while this equals "weixin".
	 */
	public static String wxType;
	public static String wxHywType;
	
	/**
	 * Static and overwritten by each pay() call; the dialog's WeiXin button reads it at click time
	 * to choose the channel.
	 */
	private static String buyType=XoSdk.gwPay;
	
	/**
	 * These support and state flags all start at -1; of them only otherAlipaySupport and
	 * otherWXSupport change here, set to 0 by getSupportBuy.
	 */
	public static int ltSupport=-1;
	public static int ltState=-1;
	
	public static int dxSupport=-1;
	public static int dxState=-1;
	
	public static int ydMMSupport=-1;
	public static int ydMMState=-1;
	
	public static int ydMGSupport=-1;
	public static int ydMGState=-1;
	
	
	public static int otherAlipaySupport=-1;
	public static int otherAlipayState=-1;
	
	public static int otherWXSupport=-1;
	public static int otherState=-1;
	
	public ProgressDialog mpDialog;

	private static boolean isDeBug = false;

	private static String uid;

	// 空参构造函数
	private Payment() {

	}

	/**
	 * Only the first call creates the object and uses its activity argument; later calls return
	 * the existing instance unchanged. Init errors are printed and swallowed, so the instance is
	 * still returned, possibly with no channels set.
	 */
	public static Payment getInstance(Activity activity) {
		if (instance == null) {
			System.out.println("XOPaymentnull instance...version:" + version);
			instance = new Payment();
			instance.activity = activity;
			try {
				instance.init();
			} catch (Exception e) {
				System.out.println("XOPaymentconfig init error");
				e.printStackTrace();
			}
		}
		
		return instance;
	}

	// 初始化支付方式
	private void init() {
		// A Handler built with no argument binds to the calling thread's Looper, so getInstance
		// must run on a thread that has one. Posting defers channel creation until after
		// getInstance returns; a pay call made before the runnable runs finds a null channel and
		// gets code 2.
		Handler handler=new Handler();
		handler.post(new Runnable() {
			public void run() {
				System.out.println("XOPaymentinit instance imsi :"+PubUtils.getIMSI(activity)+",simcardReady"
					+PubUtils.simCardReady(activity));
				// 初始化支付宝
				initAlipay();
				//初始化微信
				initWeiXin();
			}
		});
		// Runs right away, before the posted channel setup.
		getSupportBuy();
	}

	public void getSupportBuy(){
		otherAlipaySupport =0;
		otherWXSupport=0;
	}
	
	// 初始化支付宝
	public void initAlipay() {
		// instance was assigned before init ran, so the channel is given this same object;
		// repeated calls keep the first channel.
		if (alipayInstance == null) {
			alipayInstance = new Alipay(activity, instance);
		}
	}

	// 初始化微信
	public void initWeiXin() {
		if (gwweiXinInstance == null) {
			gwweiXinInstance = PayWXInit.getInstance(activity, instance);
		}
	}
	
	/**
	 * 支付宝支付
	 **/

	public void payByAlipay(int payNumber, float payRmb, String payCode ,String payappid ,
								String orderId , PayCallback paycallBack) {
	
		
			// Result code 2 means the channel object is missing and 3 means the request was
			// throttled; both failures send a timestamp string and "null" as the last two callback
			// values.
			long nowTime = System.currentTimeMillis();

			if (alipayInstance == null) {
				paycallBack.payResult(payNumber, 2, "计费对象获取失败！", System.currentTimeMillis()
						+ "", "null");
				return;
			}

			// 判断是否为连续计费
			if ((this.payCode.equals(payCode)) && (this.payRmb == payRmb)
					&& ((nowTime - (payTimes)) < this.repeatPayInterval)) {
				// Same code and amount as the last accepted payment, inside repeatPayInterval, is
				// rejected here before the general gate below.
				paycallBack.payResult(payNumber, 3, "计费失败,时间间隔小于" + this.repeatPayIntervalShow + "！",
						System.currentTimeMillis() + "", "null");
				return;
			}

			// A request passes if it is the same product after the first window, or if at least
			// payInterval has passed since the last accepted payment. With both intervals at
			// 1000 ms and a payment at t=0: the same code at t=500 gets the first rejection, a
			// different code at t=500 gets the second, and any code at t=1200 passes.
			if (((this.payCode.equals(payCode)) && this.payRmb == payRmb)
					|| (nowTime - payTimes) >= this.payInterval) {
				// payCode and payRmb are remembered only when a request is accepted, so rejected
				// requests never change what the next call is compared with.
				this.payCode = payCode;
				this.payRmb = payRmb;
				
				// An empty payappid is swapped for the host app id; a null one would throw
				// NullPointerException at equals.
				if(payappid.equals("")){
					payappid = PubUtils.getAppID(activity);
				}
				// 更新计费时间
				this.updatePayTimes(nowTime);

				// The channel gets both the caller's app id, or its fallback, and the host's own
				// app id.
				alipayInstance.pay(payNumber, payRmb, payCode, payappid,
						PubUtils.getAppID(activity), orderId , paycallBack);
			} else {
				paycallBack.payResult(payNumber, 3, "计费失败,时间间隔小于"
						+ this.payIntervalShow + "！", System.currentTimeMillis() + "", "null");
			}
		}
	
	/**
	 * 微信支付
	 **/
	public void payByWeiXin(int payNumber, float payRmb, String payCode ,String payappid ,String orderId,
							PayCallback paycallBack) {
		
			// Same gate as payByAlipay, but payTimes is updated before payappid is defaulted. The
			// throttling state is shared by all four pay methods, so an Alipay payment for code A
			// at t=0 makes a WeiXin request for code B at t=500 fail with code 3.
			long nowTime = System.currentTimeMillis();

			if (weiXinInstance == null) {
				paycallBack.payResult(payNumber, 2, "计费对象获取失败！", System.currentTimeMillis()
						+ "", "null");
				return;
			}

			// 判断是否为连续计费
			if ((this.payCode.equals(payCode)) && (this.payRmb == payRmb)
					&& ((nowTime - (payTimes)) < this.repeatPayInterval)) {
				paycallBack.payResult(payNumber, 3, "计费失败,时间间隔小于" + this.repeatPayIntervalShow + "！",
						System.currentTimeMillis() + "", "null");
				return;
			}

			if (((this.payCode.equals(payCode)) && this.payRmb == payRmb)
					|| (nowTime - payTimes) >= this.payInterval) {
				this.payCode = payCode;
				this.payRmb = payRmb;

				// 更新计费时间
				this.updatePayTimes(nowTime);

				if(payappid.equals("")){
					payappid = PubUtils.getAppID(activity);
				}

				weiXinInstance.pay(payNumber, payRmb, payCode, payappid,
						PubUtils.getAppID(activity), orderId , paycallBack);
			} else {
				paycallBack.payResult(payNumber, 3, "计费失败,时间间隔小于"
						+ this.payIntervalShow + "！", System.currentTimeMillis() + "", "null");
			}
		
	}
	
	/**
	 * Identical to payByWeiXin except for the channel object it calls.
	 */
	public void payByZLWeiXin(int payNumber, float payRmb, String payCode ,String payappid ,String orderId,
							PayCallback paycallBack) {
		
		long nowTime = System.currentTimeMillis();
		
		if (zlweiXinInstance == null) {
			paycallBack.payResult(payNumber, 2, "计费对象获取失败！", System.currentTimeMillis()
					+ "", "null");
			return;
		}
		
		// 判断是否为连续计费
		if ((this.payCode.equals(payCode)) && (this.payRmb == payRmb)
				&& ((nowTime - (payTimes)) < this.repeatPayInterval)) {
			paycallBack.payResult(payNumber, 3, "计费失败,时间间隔小于" + this.repeatPayIntervalShow + "！",
					System.currentTimeMillis() + "", "null");
			return;
		}
		
		if (((this.payCode.equals(payCode)) && this.payRmb == payRmb)
				|| (nowTime - payTimes) >= this.payInterval) {
			this.payCode = payCode;
			this.payRmb = payRmb;
			
			// 更新计费时间
			this.updatePayTimes(nowTime);
			
			if(payappid.equals("")){
				payappid = PubUtils.getAppID(activity);
			}
			
			zlweiXinInstance.pay(payNumber, payRmb, payCode, payappid,
					PubUtils.getAppID(activity), orderId , paycallBack);
		} else {
			paycallBack.payResult(payNumber, 3, "计费失败,时间间隔小于"
					+ this.payIntervalShow + "！", System.currentTimeMillis() + "", "null");
		}
	}
	
	/**
	 * Identical to payByWeiXin except that it calls the GW channel, which the dialog also uses for
	 * unknown buy types.
	 */
	public void payByGWWeiXin(int payNumber, float payRmb, String payCode ,String payappid ,String orderId,
								PayCallback paycallBack) {
		
		long nowTime = System.currentTimeMillis();
		
		if (gwweiXinInstance == null) {
			paycallBack.payResult(payNumber, 2, "计费对象获取失败！", System.currentTimeMillis()
					+ "", "null");
			return;
		}
		
		// 判断是否为连续计费
		if ((this.payCode.equals(payCode)) && (this.payRmb == payRmb)
				&& ((nowTime - (payTimes)) < this.repeatPayInterval)) {
			paycallBack.payResult(payNumber, 3, "计费失败,时间间隔小于" + this.repeatPayIntervalShow + "！",
					System.currentTimeMillis() + "", "null");
			return;
		}
		
		if (((this.payCode.equals(payCode)) && this.payRmb == payRmb)
				|| (nowTime - payTimes) >= this.payInterval) {
			this.payCode = payCode;
			this.payRmb = payRmb;
			
			// 更新计费时间
			this.updatePayTimes(nowTime);
			
			if(payappid.equals("")){
				payappid = PubUtils.getAppID(activity);
			}
			
			gwweiXinInstance.pay(payNumber, payRmb, payCode, payappid,
					PubUtils.getAppID(activity), orderId , paycallBack);
		} else {
			paycallBack.payResult(payNumber, 3, "计费失败,时间间隔小于"
					+ this.payIntervalShow + "！", System.currentTimeMillis() + "", "null");
		}
		
	}

	/**
	 * Set by pay(), defaulting to "产品" when null or empty, and passed to the dialog as its
	 * payCode, so the product name is what the throttling compares.
	 */
	String product_Name;

	/**
	 * payNumber is never assigned, so it keeps its default 0 for every pay call and for the cancel
	 * callback.
	 */
	static class PayChooseDialog extends Dialog {

		Context aContext = null;
		PayCallback payCallback;
		int payNumber;
		String payCode;
		String payAppId;
		int price = 0;
		int originalPrice = 0;
		String goodsName;
		String orderId;
		LinearLayout wxLayout;
		LinearLayout aliLayout;
		ImageView xo_buy_close;
		TextView productName;
		TextView productPrice;

		public PayChooseDialog(Context context, String payAppId,
				String payCode, String goodsName, int price,
				boolean isReadPhoneState, boolean spinfoable, boolean isalimm,
				PayCallback paycallback, String orderid) {

			super(context, PubUtils.getIdentifier(context, "FullScreenDialog",
					"style"));

			this.aContext = context;
			this.goodsName = goodsName;
			// 有限价时显示限价，并保留原价
			if ("".equals(CheckPayOrderId.getInstance().price)) {
				this.price = price;
			} else {
				this.originalPrice = price;
				this.price = Integer.valueOf(CheckPayOrderId.getInstance().price);
			}
			this.payCallback = paycallback;
			this.payCode = payCode;
			this.payAppId = payAppId;
			this.orderId = orderid;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Layouts, styles and view ids are looked up by name, so each named resource must
			// exist in the host app.
			if (PubUtils.isScreenChange(aContext)) {
				setContentView(PubUtils.getIdentifier(aContext,
						"pay_choose_dialog_l", "layout"));
			} else {
				setContentView(PubUtils.getIdentifier(aContext,
						"pay_choose_dialog_p", "layout"));
			}

			wxLayout = findViewById(PubUtils.getIdentifier(
					aContext, "weixin_button", "id"));
			aliLayout = findViewById(PubUtils.getIdentifier(
					aContext, "alipay_button", "id"));
			xo_buy_close = findViewById(PubUtils.getIdentifier(
					aContext, "xo_buy_close", "id"));
			productName = findViewById(PubUtils.getIdentifier(
					aContext, "productN", "id"));
			productPrice = findViewById(PubUtils.getIdentifier(
					aContext, "productP", "id"));
			if (!PubUtils.isEmpty(goodsName)) {
				productName.setText("商品名称："+goodsName);
			}
			// Price is in hundredths of a yuan and is shown only when positive: 650 shows as "6.5
			// 元", and the limit case above shows "限价3.0 元(原价6.0元)" in red.
			if (price > 0) {
				if ("".equals(CheckPayOrderId.getInstance().price)) {
					productPrice.setText("商品金额："+ price / 100.0 + " 元");
				} else {
					productPrice.setText("商品金额：限价" + price / 100.0 + " 元(原价" + originalPrice / 100.0 + "元)");
					productPrice.setTextColor(Color.parseColor("#FF0000"));
				}
			}
			wxLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// buyType is static and set by the latest pay() call, so it picks the WeiXin
					// channel for every open dialog. Unknown types fall back to the GW channel.
					if (buyType.equals(XoSdk.ipayNowPay)){
						// The int price is widened to the float payRmb that the throttling
						// compares.
						instance.payByWeiXin(payNumber, price, payCode,
								payAppId,orderId, payCallback);
					} else if (buyType.equals(XoSdk.zhangLingPay)){
						instance.payByZLWeiXin(payNumber, price, payCode,
								payAppId, orderId, payCallback);
					} else if (buyType.equals(XoSdk.gwPay)){
						instance.payByGWWeiXin(payNumber, price, payCode,
								payAppId, orderId, payCallback);
					}else {
						instance.payByGWWeiXin(payNumber, price, payCode,
								payAppId, orderId, payCallback);
					}
					// The recharge event is sent whatever the pay call returned, and the dialog
					// closes either way.
					XoSdk.doRechargeEvent(orderId,"weixin", price+"", payCode);
					dismiss();
				}
			});
			
			aliLayout.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	            	instance.payByAlipay(payNumber, price, payCode,payAppId,orderId,payCallback);
	            	XoSdk.doRechargeEvent(orderId, "alipay", price+"", payCode);
	            	dismiss();
	            }
	        });
			
			xo_buy_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog();
				}
			});

		}
		
		/**
		 * Only a confirmed exit reports code -2 and closes both dialogs; declining leaves the pay
		 * dialog open.
		 */
		public void exitDialog() {
			ExitDialog xdialog = new ExitDialog(aContext, PubUtils.getIdentifier(aContext, "exitdialog", "style"),
					new ExitDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							if (confirm) {
								payCallback.payResult(payNumber,
										-2, "取消支付", "", "xo");
								dialog.dismiss();
								dismiss();
							}
						}
					}).setTitle("提示");
			xdialog.show();
		}
		
	}

	// 弹出支付方式选择界面
	public void pay(Activity payActivity, int price, String productName,
					String orderid ,String payType,
					PayCallback payCallback) {
		// The callback and buy type are stored before the order id is checked, so a rejected call
		// still replaces them. A null orderid throws NullPointerException at length().
		product_Name = productName;
		choosepayCallback=payCallback;
		buyType=payType;
		Log.v("hc","buyType=="+buyType);
		if (product_Name == null || product_Name.equals(""))
			product_Name = "产品";
		// Accepted order ids are 1 to 95 characters long; others report code 2 with pay number 1.
		if (orderid.length() > 95 || "".equals(orderid)) {
			payCallback.payResult(1, 2,"订单号异常",orderid,"pay");
			return;
		}
		// The dialog is built on the UI thread of the Activity captured in getInstance, not
		// payActivity. payActivity only supplies the app id.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// 列出支付列表
				PayChooseDialog xoDialog = new PayChooseDialog(activity,
						PubUtils.getAppID(payActivity), product_Name, productName,
						price, true, true, false, payCallback, orderid);
				// With cancel disabled the back key cannot dismiss the dialog; only its pay and
				// close buttons can.
				xoDialog.setCancelable(false);
				xoDialog.show();
			}
		});

	}
	
	/**
	 * Reports failure code 2 to the callback of the latest pay() call; it throws
	 * NullPointerException if pay() was never called.
	 */
	public static void chooseResult(){
		choosepayCallback.payResult(1, 2,"失败",System.currentTimeMillis()+"","choose");
	}

	/**
	 * 更新计费时间
	 */
	public void updatePayTimes(long payTimes) {
		this.payTimes = payTimes;
	}

	/**
	 * isDeBug is only read back by getMode.
	 */
	public static void setMode(
			boolean isDeBug) {
		Payment.isDeBug = isDeBug;
	}

	public static boolean getMode() {
		return isDeBug;
	}
	
	/**
	 * Starting at 0 means the first request passes the gate, since nowTime minus 0 is far above
	 * payInterval.
	 */
	private long payTimes = 0;
	// 连续计费时间间隔
	private long repeatPayInterval = 1000L;
	private String repeatPayIntervalShow = "1秒";

	/**
	 * With payCode "" and payRmb 0, a first call with an empty code and zero amount counts as the
	 * same product, and it still passes because the window has long expired.
	 */
	private String payCode = "";
	private float payRmb = 0;
	// 连续计费时间间隔
	private long payInterval = 1000L;
	private String payIntervalShow = "1秒";

	/**
	 * Changes only repeatPayInterval; payInterval and both texts shown in the failure messages
	 * keep their values.
	 */
	public void setPayTimeInterval30s(
			long time ){
		this.repeatPayInterval = time;
	}

	/**
	 * Static, so it can be called from an Activity's result handler without an instance; each
	 * channel that is null is skipped.
	 */
	public static void payAcResult(int requestCode, int resultCode, Intent data) {
		XLog.v("requestCode=" + requestCode);
		// The WeiXin channel gets every result, but only when wxType is "weixin". The GW channel
		// gets only requestCode Constant.REQUESTCODE.
		if(weiXinInstance!=null&&"weixin".equals(wxType)){
			weiXinInstance.onActivityResult(requestCode, resultCode, data);
		}
		if(requestCode==Constant.REQUESTCODE&&gwweiXinInstance!=null){
			gwweiXinInstance.onActivityResult(requestCode, resultCode, data);
		}
	}

	

	public void onDestroy() {
	}
	
}
