/*
 * Shared constants for the H5 payment flow: the two server URLs, the parameter keys, the message
 * codes that HttpUtil results are posted with and H5Handler switches on, and the request code that
 * links PayWXInit's activity launch to its result handling.
 */
package com.jallatro.pay.gwweixin;

public class Constant {

	public static final String H5_PAYINIT_URL ="http://pay.vendor.example/PayServer/Web/index.do";
	public static final String H5_QUERY_URL ="http://pay.vendor.example/PayServer/PayVerify/checkOrder.do";


	/**
	 * The three QUERY_* values must stay distinct, because H5Handler picks its branch by matching
	 * msg.what against them.
	 */
	public static final int QUERY_SUCCESS=0x04;
	public static final int QUERY_FAILED=0x05;
	public static final int QUERY_ERROR=0x06;


	public static final String UTF_8="UTF-8";
	public static final String GB2312="gb2312";

	/**
	 * These key names are used both as Intent extra names and as query-string parameter names, so
	 * sender and receiver must agree on them.
	 */
	public static final String mhtOrderNo="mhtOrderNo";//订单号
	public static final String mhtOrderName="mhtOrderName";//订单名称
	public static final String mhtOrderAmt="mhtOrderAmt";//订单金额
	public static final String gameid="gameid";
	public static final String channelid="channelid";
	public static final String user_ip="user_ip";
	public static final String os="os";
	public static final String appName="appName";
	public static final String sdkVersion="sdkVersion";
	public static final String versionCode="versionCode";
	public static final String payType="payType";

	public static final int RESULTCODE = 0x1020;
	/**
	 * Checked in PayWXInit.onPayResult; a result carrying any other code is ignored.
	 */
	public static final int REQUESTCODE = 0x1030; //请求code



}
