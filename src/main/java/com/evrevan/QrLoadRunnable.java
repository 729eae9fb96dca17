package com.evrevan;

/**
 * Fetches the order's QR image from its URL and hands it to the screen's handler.
 */
final class QrLoadRunnable implements Runnable {
	final WeiXinQRCPayActivity activity;

	QrLoadRunnable(WeiXinQRCPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Runs off the UI thread; 1 is sent even for a null drawable, which QrHandler skips.
		activity.drawable = WeiXinQRCPayActivity.loadImageFromNetwork(activity.qrcUrl);
		activity.handler.sendEmptyMessage(1);
	}
}
