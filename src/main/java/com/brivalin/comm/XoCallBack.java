package com.brivalin.comm;

/**
 * The game's pay result callback.
 */
public interface XoCallBack {
	/**
	 * Same signature as PayCallback, so one result can be passed straight on.
	 */
	void payResult(int requestCode, int resultCode, String message, String orderID, String payType);
}
