package cyberix.tv.mahjong;

import com.cyberix.core.GameConfig;
import com.cyberix.core.NetworkUtils;
import com.cyberix.layout.GameMessage;

/**
 * Background poller started after a payment. It checks room state, then keeps sending command 854
 * with the player's total while canAct stays set, and posts UI message 1000 if that flag is still
 * set when polling stops.
 */
final class PayRewardThread extends Thread {
	PayRewardThread(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.checkRoomState();
		try {
			// An interrupt only cuts a sleep short; it does not end the thread.
			sleep(3000L);
		} catch (InterruptedException e) {
		}
		// resend every 3 seconds for at most one minute while canAct is set
		while (activity.canAct
				&& System.currentTimeMillis() - activity.payStartTime < 60000L) {
			int tableId = activity.player.total;
			GameMessage msg = new GameMessage();
			msg.cmd = 854;
			msg.target = -1;
			// Each send takes the next slot index modulo 65536 before the short cast, so 40000
			// becomes -25536.
			msg.index = (short) (GameConfig.slotIndex++ % 65536);
			msg.valueA = tableId;
			byte[] data = NetworkUtils.getMessage(msg);
			activity.sendBytes(data);
			try {
				sleep(3000L);
			} catch (InterruptedException e) {
			}
		}
		// If canAct is still true here, the loop stopped because 60 seconds passed since
		// payStartTime, not because the flag was cleared.
		if (activity.canAct) {
			PhoneMajiongActivity.uiHandler.sendEmptyMessage(1000);
		}
	}


	final PhoneMajiongActivity activity;
}
