/*
 * Routes pay-module logs to XLog, so they print only while XLog's debug flag is on.
 */
package com.jallatro.pay.gwweixin.util;

import com.jaldenor.common.tools.XLog;

public class LogUtil {

	public static void d(String tag, String msg) {
		XLog.v(tag, msg);
	}

	public static void print(String msg) {
		XLog.v(msg);
	}
}
