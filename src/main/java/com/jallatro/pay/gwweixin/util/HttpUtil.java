/*
 * Posts a form on a new thread for each call and reports back through the caller's Handler, so the
 * outcome arrives as a message on that handler's thread. The same charset encodes the form, is
 * named in Content-Type and decodes the reply. Unlike PubUtils.doPost, which folds an exception
 * into null, an exception here is reported separately as errorWhat.
 */
package com.jallatro.pay.gwweixin.util;

import android.content.Context;
import android.os.Handler;

import com.jaldenor.common.tools.PubUtils;

import java.util.Map;

public class HttpUtil {

	private static HttpUtil instance;

	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * 在新线程里以 charset 表单 POST params。HTTP 200 时发 successWhat（msg.obj 为回答正文），
	 * 其他状态发 failedWhat，异常发 errorWhat。
	 */
	public void doPost(Context context, final Map<String, String> params, final String url, final String charset,
			final Handler handler, final int successWhat, final int failedWhat, final int errorWhat) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String answer = PubUtils.request(url, "application/x-www-form-urlencoded; charset=" + charset,
							PubUtils.encode(params, charset), charset);
					if (answer != null) {
						handler.obtainMessage(successWhat, answer).sendToTarget();
					} else {
						handler.sendEmptyMessage(failedWhat);
					}
				} catch (Exception e) {
					LogUtil.print("HttpUtil error:" + e);
					handler.sendEmptyMessage(errorWhat);
				}
			}
		}).start();
	}
}
