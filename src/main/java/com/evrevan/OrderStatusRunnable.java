package com.evrevan;

import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the shop server every 3 s whether the order is paid ("1") until it is or the screen
 * closes; a paid order closes the screen with isPay true.
 */
final class OrderStatusRunnable implements Runnable {
	final WeiXinQRCPayActivity activity;

	OrderStatusRunnable(WeiXinQRCPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("orid", activity.orderId);
		// destroyed is checked once per round, so polling ends up to 3 s plus one request after
		// the screen closes.
		while (!activity.destroyed) {
			InputStream in = NetworkUtils.openPostStream("http://func.gameshop.example:81/tv_51pay/orderstatus.php", maps, "UTF-8");
			String ret = in == null ? null : NetworkUtils.readStreamToString(in);
			Logger.log("order " + activity.orderId + " status: " + ret);
			// Trimmed so a trailing newline still matches; a null (no response) just retries.
			if (ret != null && ret.trim().equals("1")) {
				activity.handler.sendEmptyMessage(2);
				return;
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				// An interrupt ends polling without a result.
				return;
			}
		}
	}
}
