package cyberix.tv.mahjong;

import android.content.DialogInterface;

import com.cyberix.core.Logger;
import com.cyberix.handler.PacketBuilder;

/**
 * Confirm handler for exiting a pay dialog during a game. It sends the seat query for seat 0,
 * logs, releases and clears the game view, posts UI message 2 and plays hall music.
 */
final class ConfirmPayExitListener implements DialogInterface.OnClickListener {
	ConfirmPayExitListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// gameView must be set. The seat query is built and sent before release, because release
		// is followed by nulling the field this line reads.
		byte[] actionData = PacketBuilder
				.buildSeatQuery(activity.gameView.engine.deskInfo.playerSeats[0].serverSeat);
		activity.sendBytes(actionData);
		Logger.log("退出游戏到大厅1111!");
		activity.gameView.release();
		activity.gameView = null;
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
		activity.soundManager.playMusic(cyberix.tv.mahjong.R.raw.hall, true);
	}

	final PhoneMajiongActivity activity;
}
