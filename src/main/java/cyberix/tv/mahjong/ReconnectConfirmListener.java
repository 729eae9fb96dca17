package cyberix.tv.mahjong;

import android.content.DialogInterface;

import com.cyberix.core.Logger;
import com.cyberix.handler.PacketBuilder;

/**
 * Confirm button on the reconnect dialog. If the match client is in state 20 with a connected
 * socket, it does nothing more. Otherwise it stops the heartbeat and closes and recreates the
 * match client. For a nonzero type it also requests the table, frees the game view and releases
 * the activity's resources.
 */
final class ReconnectConfirmListener implements DialogInterface.OnClickListener {
	ReconnectConfirmListener(PhoneMajiongActivity activity, byte type) {
		this.activity = activity;
		reconnectType = type;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Logger.log("createDialogReconnect111");
		if (activity.matchClient != null && activity.matchClient.connection != null) {
			Logger.log("createDialogReconnect222");
			// State 20 together with a live socket counts as still connected, so nothing is
			// rebuilt.
			if (activity.matchClient.clientState == 20
					&& activity.matchClient.connection.isSocketConnected()) {
				Logger.log("createDialogReconnect333");
				return;
			}
		}
		if (activity.matchClient != null) {
			Logger.log("createDialogReconnect444");
			// The heartbeat is stopped and its field cleared before closeMatch, and
			// createMatchClient then replaces the client.
			if (activity.matchClient.heartbeat != null) {
				Logger.log("createDialogReconnect555");
				activity.matchClient.heartbeat.stop();
				activity.matchClient.heartbeat = null;
			}

			activity.matchClient.closeMatch();
			activity.createMatchClient();
		}
		// Type 0 only rebuilds the match client and leaves the game and activity as they are.
		if (reconnectType != 0) {
			if (activity.player != null) {
				byte[] actionData = PacketBuilder
						.buildTableRequest(activity.player.count);
				activity.sendBytes(actionData);
			}
			if (activity.gameView != null) {
				activity.gameView.release();
				activity.gameView = null;
			}
			activity.releaseResources();
		}
	}

	final PhoneMajiongActivity activity;
	private final byte reconnectType;
}
