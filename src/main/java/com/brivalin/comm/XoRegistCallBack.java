package com.brivalin.comm;

/**
 * The game's register callback.
 */
public interface XoRegistCallBack {
	/**
	 * Called once the register screen's request succeeds or fails.
	 */
	void registSuccess();

	void registFail(String msg);
}
