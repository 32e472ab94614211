/*
 * Takes the same parameters, in the same order, as the game's XoCallBack.payResult.
 */
package com.jallatro.pay;

/**
 * 支付结果回调。resultCode 0 为成功。
 */
public interface PayCallback {
	void payResult(int requestCode, int resultCode, String message, String orderID, String payType);
}
