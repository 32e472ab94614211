/*
 * Holds the parameters of one purchase and of the current player. Order id, amount, good id and
 * good name are per-instance fields and are set together by set_param. Pay type, account, server,
 * role and test flag are static, so every instance, including any XoSdk, sees the same values.
 * get_roleid falls back to the account id while no role is stored.
 */
package com.brivalin.comm;

public class XoPayParam {
	private String _orderid;
	private String _amt;
	private static String _payType;

	protected static String _roleid;
	private static String _accountid;
	/**
	 * The server id is "1" until set_serverid replaces it.
	 */
	private static String _serverid="1";
	/**
	 * XoSdk.set_Debug switches this to "0" in debug mode and back to "1" otherwise.
	 */
	private static String _testflag = "1";

	private String _goodid;
	private String _goodname;

	public void set_param(String orderid, String amt, String goodid, String goodname) {
		set_amt(amt);
		set_goodid(goodid);
		set_goodname(goodname);
		set_orderid(orderid);
	}

	public String get_orderid() {
		return _orderid;
	}

	public void set_orderid(String _orderid) {
		this._orderid = _orderid;
	}

	public String get_amt() {
		return _amt;
	}

	public void set_amt(String _amt) {
		this._amt = _amt;
	}

	public static String get_payType() {
		return _payType;
	}

	public static void set_payType(String _payType) {
		// Any value other than "alipay" becomes "2"; for example, "gweixin" gives "2". A null
		// argument throws NullPointerException.
		XoPayParam._payType = _payType.equals("alipay")  ? "1" : "2";//alipay-1,weChat-2
	}

	/**
	 * An instance getter that reads a static field, so it returns the same value on every
	 * instance.
	 */
	public  String get_serverid() {
		return _serverid;
	}

	public static void set_serverid(String _serverid) {
		XoPayParam._serverid = _serverid;
	}

	public  static String get_accountid() {
		return _accountid;
	}

	/**
	 * An instance setter that writes a static field, so the value is shared across instances.
	 */
	public  void set_accountid(String _accountid) {
		XoPayParam._accountid = _accountid;
	}



	public String get_goodid() {
		return _goodid;
	}

	public void set_goodid(String _goodid) {
		this._goodid = _goodid;
	}

	public String get_goodname() {
		return _goodname;
	}

	public void set_goodname(String _goodname) {
		this._goodname = _goodname;
	}

	public static String get_testflag() {
		return _testflag;
	}

	public static void set_testflag(String _testflag) {
		XoPayParam._testflag = _testflag;
	}

	public static  String get_roleid() {
		// Before onLogin or setAccount stores a role, the role id equals the account id stored at
		// login.
		if (_roleid == null) {
			return get_accountid();
		}
		return _roleid;
	}

	public static void set_roleid(String _roleid) {
		XoPayParam._roleid = _roleid;
	}


}
