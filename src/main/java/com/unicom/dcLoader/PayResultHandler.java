/*
 * Splits a payment result message on the handler's thread and forwards its parts to the listener
 * registered with Utils.
 */
package com.unicom.dcLoader;

import android.os.Handler;
import android.os.Message;

class PayResultHandler extends Handler {
	final Utils	utils;

	PayResultHandler(Utils mainUtils) {
		this.utils = mainUtils;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The part before the first '[' is the publish code, and the text between "[paycode=" and
		// the first ']' is the pay code. For example, "P01[paycode=42]" gives publishCode "P01"
		// and paycode "42". arg1 and arg2 pass through unchanged.
		String message = msg.obj.toString();
		String publishCode = message.substring(0, message.indexOf("["));
		String paycode = message.substring(message.indexOf("[paycode=") + "[paycode=".length(), message.indexOf("]"));
		Utils.getPayResultListener().PayResult(paycode,msg.arg1,msg.arg2, publishCode);
	}
}
