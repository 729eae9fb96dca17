package com.aldenia.checkcode.core;

/**
 * The registration's outcome: the account that the check-code step created, or the registration
 * dropped.
 */
public interface CheckCodeListener {
	/**
	 * CheckCodeManager.verify calls this on its worker thread, not on the main thread.
	 */
	void onLoginSuccess(String name, String pwd);

	void clearRegisterInfo();
}
