package cyberix.tv.mahjong;

import android.content.DialogInterface;

import com.cyberix.handler.PacketBuilder;
import com.umeng.analytics.MobclickAgent;

/**
 * Confirm handler for exiting from the hall. When a player exists, it sends a table request with
 * the player's count. It reports a "loginout" analytics event and then releases the activity's
 * resources.
 */
final class ConfirmHallExitListener implements DialogInterface.OnClickListener {
	ConfirmHallExitListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (activity.player != null) {
			byte[] actionData = PacketBuilder
					.buildTableRequest(activity.player.count);
			activity.sendBytes(actionData);
		}

		MobclickAgent.onEvent(activity, "loginout");
		// The socket is released and the login activity finished only when a current login
		// activity is recorded; releaseResources runs in either case.
		if (LoginActivity.currentActivity != null) {
			activity.releaseSocket();
			LoginActivity.currentActivity.finish();
		}
		activity.releaseResources();
	}

	final PhoneMajiongActivity activity;
}
