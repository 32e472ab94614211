/*
 * Shows a hidden WebView that loads the H5 payment page built from the launching Intent's extras.
 * It hands weixin:, alipayqr: and alipays: links to an outside app. onResume alternates on a
 * counter: odd calls schedule the WebView to appear after ten seconds, and even calls (coming back
 * from the wallet app) query the order status. The query result comes back through H5Handler,
 * which maps it to a code. setPayResult then forwards that code to PayWXInit through
 * PayResultHandler and closes the activity.
 */
package com.jallatro.pay.gwweixin.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jaldenor.common.tools.PubUtils;
import com.jaldenor.common.tools.XLog;
import com.jallatro.pay.gwweixin.Constant;
import com.jallatro.pay.gwweixin.bean.PayResultInfo;
import com.jallatro.pay.gwweixin.util.HttpUtil;
import com.jallatro.pay.gwweixin.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class PayInterfaceActivity extends Activity {

	private Timer mTimer;
	private WebView mWebView;

	public ProgressDialog mProgressDialog;
	/**
	 * Counts onResume calls; its parity decides between showing the page and querying the order.
	 */
	protected int mFlag=0;
	private H5Handler mH5Handler;
	private String payUrl;
	private float mhtOrderAmt;
	private String mhtOrderName;
	private String mhtOrderNo;
	private String gameid;
	private String channelid;
	private String user_ip;
	private String payType;
	/**
	 * Delivers the final result code to PayWXInit.onPayResult; it is created in onCreate and again
	 * in setPayResult if it is null.
	 */
	private PayWXInit.PayResultHandler payHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras that are missing keep their default field values (null, or 0.0 for the amount),
		// and those values are still appended to the URL below.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("payUrl")) {
				payUrl = intent.getStringExtra("payUrl");
			}
			if (intent.hasExtra("mhtOrderAmt")) {
				mhtOrderAmt = intent.getFloatExtra("mhtOrderAmt",0.0f);
				XLog.v("---mhtOrderAmt:"+mhtOrderAmt+"--");
			}
			if (intent.hasExtra("mhtOrderName")) {
				mhtOrderName = intent.getStringExtra("mhtOrderName");
				XLog.v("---mhtOrderName："+mhtOrderName+"--");
			}
			if (intent.hasExtra("mhtOrderNo")) {
				mhtOrderNo = intent.getStringExtra("mhtOrderNo");
				XLog.v("---mhtOrderNo："+mhtOrderNo+"--");
			}
			if (intent.hasExtra("gameid")) {
				gameid = intent.getStringExtra("gameid");
				XLog.v("---gameid："+gameid+"--");
			}

			if (intent.hasExtra("channelid")) {
				channelid = intent.getStringExtra("channelid");
				XLog.v("---channelid："+channelid+"--");
			}
			if (intent.hasExtra("user_ip")) {
				user_ip = intent.getStringExtra("user_ip");
				XLog.v("---user_ip："+user_ip+"--");
			}
			if (intent.hasExtra("payType")) {
				payType = intent.getStringExtra("payType");
				XLog.v("---payType："+payType+"--");
			}

		}
		payHandler = new PayWXInit.PayResultHandler(PayInterfaceActivity.this);
		setView();
		// Without a payUrl there is nothing to load, so the activity closes at once and reports no
		// result.
		if (!TextUtils.isEmpty(payUrl)) {
			mProgressDialog = showProgressDialog(this, "", "正在启动...");
			LogUtil.d("---->payUrl", payUrl);
			// Builds the page URL, for example payUrl?mhtOrderAmt=6.0&mhtOrderName=...; the string
			// values are Uri-encoded, while the amount, version code and package name are appended
			// as plain text.
			StringBuffer sb = new StringBuffer();
			sb.append(payUrl)
					.append ("?"+ Constant.mhtOrderAmt+"=" +mhtOrderAmt)
					.append("&"+Constant.mhtOrderName + "="+Uri.encode(mhtOrderName))
					.append("&"+Constant.mhtOrderNo + "=" + Uri.encode(mhtOrderNo))
					.append("&"+Constant.gameid   + "="+Uri.encode(gameid))
					.append("&"+Constant.channelid+ "=" + Uri.encode(channelid))
					.append("&"+Constant.user_ip +"=" +Uri.encode(user_ip))
					.append("&"+Constant.versionCode+"=" + PubUtils.getVersionCode(PayInterfaceActivity.this))
					.append("&"+Constant.sdkVersion+"=2.0")
					.append("&"+Constant.os+"=ios")
					.append("&"+Constant.payType+"=" +Uri.encode(payType))
					.append("&"+Constant.appName +"=" +getPackageName());
			mWebView.loadUrl(sb.toString());
		}else{
			finish();
		}
	}

	private void setView() {
		mH5Handler= new H5Handler(this);
		mWebView = new WebView(this);
		// The WebView stays hidden until the onResume timer makes it visible.
		mWebView.setVisibility(View.GONE);
		setContentView(mWebView);
		LogUtil.d("---->中间遮盖","----");
		setWebViewClient();
		setWebViewProperty();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume is odd (1) and starts the ten-second reveal timer; returning from the
		// wallet app gives 2, which triggers the status query, and the pattern repeats for later
		// resumes.
		mFlag++;
		if (mFlag % 2 != 0) {
			if (mTimer == null) {
				mTimer = new Timer();
			}
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgressDialog();
							mWebView.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 10000);
		} else {
			// 返回主动查询下网关交易情况
			doH5Query();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here stops a pending reveal when the activity leaves the foreground, and
		// clearing the field lets onResume create a fresh Timer.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 请求h5支付方式的查询状态
	 */
	private void doH5Query(){
				// Runs on the UI thread; the HTTP post itself runs five seconds later on a Timer
				// thread, and HttpUtil reports back through mH5Handler with one of the three
				// QUERY_* codes.
				mProgressDialog = showProgressDialog(this, "","正在查询...");
				HashMap<String, String> params = new HashMap<String, String>();
				// With no order number, the method stops after the toast, and no query is sent.
				if(TextUtils.isEmpty(mhtOrderNo)){
					Toast.makeText(this, "订单号为空，请先提交订单!", Toast.LENGTH_SHORT).show();
					return;
				}
		params.put(Constant.gameid,gameid);
		params.put("orderid",mhtOrderNo);
				ScheduledExecutorService ses = Executors.newScheduledThreadPool(1);
				ses.execute(new Runnable(){
					@Override
					public void run() {
						System.out.println("---start--"+System.currentTimeMillis());
						// 延迟5秒后查询订单
						final Timer timer = new Timer();
						TimerTask timerTask = new TimerTask() {
							@Override
							public void run() {
								System.out.println("---end--"+System.currentTimeMillis());
								HttpUtil.getInstance().doPost(PayInterfaceActivity.this, params, Constant.H5_QUERY_URL,
										Constant.GB2312, mH5Handler,Constant.QUERY_SUCCESS,Constant.QUERY_FAILED,Constant.QUERY_ERROR);
								// The Timer is cancelled after its single run so its thread does
								// not stay alive.
								timer.cancel();
							}
						};
						timer.schedule(timerTask, 5000);
					}
				});
				ses.shutdown();
			}

	/**
	 * 设置onPayResult回调方法
	 * @param code
	 */
	private void setPayResult(int code){
		XLog.v("payHandler-code:"+payHandler);
		if (payHandler != null) {
			XLog.v("payHandler:"+payHandler);
			Message message = payHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("requestCode", Constant.REQUESTCODE);
			bundle.putInt("code", code);
			message.setData(bundle);
			message.sendToTarget();
		} else {
			payHandler = new PayWXInit.PayResultHandler(PayInterfaceActivity.this);
			XLog.v("payHandler2222:"+payHandler);

			Message message = payHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("requestCode", Constant.REQUESTCODE);
			bundle.putInt("code", code);
			message.setData(bundle);
			message.sendToTarget();
		}
		finish();
	}

	/**
	 * H5Handler
	 */
	private class H5Handler extends Handler {
		/**
		 * Holds the activity weakly, so messages that arrive after it is collected are dropped.
		 */
		private WeakReference<PayInterfaceActivity> mActivity;

		public H5Handler(PayInterfaceActivity activity) {
			mActivity = new WeakReference<PayInterfaceActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PayInterfaceActivity activity = mActivity.get();
			if (null != activity) {
				// Every reply, whatever its code, first closes the "querying" dialog and then ends
				// in a setPayResult call.
				activity.hideProgressDialog();
				switch (msg.what) {
				/** 查询成功 */
				case Constant.QUERY_SUCCESS:
					LogUtil.d("接口返回数据", msg.obj.toString());
				/** 支付查询 */
					PayResultInfo info = PayResultInfo.parse(msg.obj.toString());
					// A non-empty error message overrides any result value and is reported as -1.
					if(!TextUtils.isEmpty(info.getErrorMsg())){
						setPayResult(-1);
					}else{
						// The parsed result is passed on as is, so its value picks the branch in
						// PayWXInit.onPayResult.
						int result = info.getResult();
						setPayResult(result);
					}
					break;

				/** 查询失败 */
				case Constant.QUERY_FAILED:
					Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
					setPayResult(-1);
					break;
				/** 查询错误 */
				case Constant.QUERY_ERROR:
					Toast.makeText(activity, "查询错误", Toast.LENGTH_SHORT).show();
					setPayResult(-1);
					break;
				default:
					setPayResult(-1);
					break;
				}

			}
		}
	}

	protected void setWebViewClient() {
		mWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.print("---->url111:" + url);
				// These wallet schemes cannot load in a WebView, so they are opened through
				// ACTION_VIEW and true is returned so the WebView skips them.
				if (url.startsWith("weixin:") || url.startsWith("alipayqr:")
						|| url.startsWith("alipays:")) {
					try {
						LogUtil.d("启动微信客户端","-------");
						hideProgressDialog();
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(PayInterfaceActivity.this, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
						finish();
					}
					return true;
				}else{
					LogUtil.d("http","-------");
				}
				// Any other URL follows the default WebView handling.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtil.print("-------------errorCode1--------------"
						+ errorCode);
			}
		});
	}

	protected void setWebViewProperty() {
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript, automatic window opening and DOM storage are turned on so the H5 payment
		// page can run its scripts.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
	}

	/**
	 * 显示进度条
	 * @param context
	 * @param title
	 * @param msg
	 * @return
	 */
	protected ProgressDialog showProgressDialog(Context context, String title,String msg) {
		// Calling this replaces the stored dialog reference, so hideProgressDialog only closes the
		// dialog that was shown last.
		mProgressDialog = ProgressDialog.show(context, title, msg, false,true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setOnCancelListener(mCancelListener);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Because the dialog cannot be cancelled, mCancelListener does not fire from back presses
		// or outside taps.
		mProgressDialog.setCancelable(false);
		return mProgressDialog;
	}

	protected DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}
	};

	/**
	 * 隐藏进度条
	 */
	public void hideProgressDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
