package cyberix.tv.mahjong;

import android.content.DialogInterface;

import com.cyberix.core.Logger;
import com.cyberix.handler.PacketBuilder;

/**
 * Confirm handler for leaving a paid game, with the same steps as the plain game exit. It sends
 * the seat-0 seat query, logs, tears down the game view, posts message 2 and plays hall music.
 */
final class ConfirmGameExitPayListener implements DialogInterface.OnClickListener {
	ConfirmGameExitPayListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// gameView, its engine and deskInfo must be non-null here; reading the seat after release
		// would fail because the field is nulled.
		byte[] actionData = PacketBuilder
				.buildSeatQuery(activity.gameView.engine.deskInfo.playerSeats[0].serverSeat);
		activity.sendBytes(actionData);
		Logger.log("退出游戏到大厅2222!");
		activity.gameView.release();
		activity.gameView = null;
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
		activity.soundManager.playMusic(cyberix.tv.mahjong.R.raw.hall, true);
	}

	final PhoneMajiongActivity activity;
}
