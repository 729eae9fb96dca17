package cyberix.tv.mahjong;

import com.cyberix.core.Logger;

/**
 * Polling loop that runs every 50 ms while the activity is running and skips its work when there
 * is no socket client or the client is reconnecting. It detects silence on the connection and
 * hands buffered socket data to dealMessage.
 */
final class ReconnectThread extends Thread {
	ReconnectThread(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		while (activity.running) {
			if (activity.socketClient != null && !activity.socketClient.reconnecting) {
				if (activity.player != null) {
					// With kind 1 and more than 20 s since lastMsgTime, kind is set to 0 before
					// reconnect, so the check does not fire again on the next pass.
					if (1 == activity.player.kind
							&& System.currentTimeMillis()
									- activity.lastMsgTime > 20000L) {
						Logger.log("Yes,I found the network wasn't well done!");
						activity.player.kind = 0;
						activity.socketClient.reconnect();
					}
				}

				// A message is read only when more than 271 bytes are buffered; 272 is the
				// smallest count that triggers a read.
				if (activity.socketClient.hasRecvData()
						&& activity.socketClient.getRecvCount() > 271) {
					byte[] data = activity.socketClient.readMsg();
					PhoneMajiongActivity.dealMessage(activity, data);
				}
			}

			try {
				sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	final PhoneMajiongActivity activity;
}
