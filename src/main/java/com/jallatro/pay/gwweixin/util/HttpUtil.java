package com.jallatro.pay.gwweixin.util;

import android.content.Context;
import android.os.Handler;

import com.jaldenor.common.tools.PubUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
					String body = PubUtils.encode(params, charset);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes(charset));
					out.close();
					if (conn.getResponseCode() == 200) {
						InputStream in = conn.getInputStream();
						String answer = new String(in.readAllBytes(), charset);
						in.close();
						handler.obtainMessage(successWhat, answer).sendToTarget();
					} else {
						handler.sendEmptyMessage(failedWhat);
					}
					conn.disconnect();
				} catch (Exception e) {
					LogUtil.print("HttpUtil error:" + e);
					handler.sendEmptyMessage(errorWhat);
				}
			}
		}).start();
	}
}
