package cyberix.tv.mahjong;

import android.content.DialogInterface;

import com.cyberix.core.Logger;
import com.cyberix.handler.PacketBuilder;

/**
 * Confirm handler for returning to the hall from a game. It notifies the server only during a
 * round, then logs, releases the game view, posts UI message 2 and resumes hall music.
 */
final class ConfirmHallReturnListener implements DialogInterface.OnClickListener {
	ConfirmHallReturnListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Outside a round, no seat query is sent, but gameView must still be non-null because it
		// is read here and released below.
		if (activity.gameView.engine.deskInfo.inRound) {
			byte[] actionData = PacketBuilder
					.buildSeatQuery(activity.gameView.engine.deskInfo.playerSeats[0].serverSeat);
			activity.sendBytes(actionData);
		}
		Logger.log("退出游戏到大厅1111!");
		activity.gameView.release();
		activity.gameView = null;
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
		activity.soundManager.playMusic(cyberix.tv.mahjong.R.raw.hall, true);
	}

	final PhoneMajiongActivity activity;
}
