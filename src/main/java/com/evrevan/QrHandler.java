package com.evrevan;

import android.os.Handler;
import android.os.Message;

/**
 * UI side of the WeChat pay screen: what 1 shows the loaded QR image, what 2 closes the screen
 * with the order paid.
 */
final class QrHandler extends Handler {
	final WeiXinQRCPayActivity activity;

	QrHandler(WeiXinQRCPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A null drawable leaves the image as it was. Other codes are ignored.
		if (msg.what == 1 && activity.drawable != null) {
			activity.qrImage.setImageDrawable(activity.drawable);
		} else if (msg.what == 2) {
			WeiXinQRCPayActivity.finishWithPayResult(activity, true);
		}
	}
}
