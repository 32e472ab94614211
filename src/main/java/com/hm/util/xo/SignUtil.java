/*
 * Computes a lowercase hex MD5 of name=value& pairs followed by key= and the key last given to
 * setAppKey. For example, a=1 and b=2 with key k hash the text "a=1&b=2&key=k", giving 32 hex
 * characters.
 */
package com.hm.util.xo;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs platform reports: MD5 over the parameters sorted by name, then the app key.
 */
public class SignUtil {

	private static String appKey = "";

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap copy sorts even a caller map that is unsorted; values go in unencoded, and a
		// null value appends the text null.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(appKey);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any digest or encoding failure gives "" instead of throwing.
			return "";
		}
	}
}
