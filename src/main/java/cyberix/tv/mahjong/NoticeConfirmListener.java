package cyberix.tv.mahjong;

import android.content.DialogInterface;

import com.cyberix.core.Logger;
import com.cyberix.layout.GameMessage;

/**
 * Dialog button for a close-game notice. It logs the notice's valueA, releases and clears the game
 * view when one exists, and posts UI message 2. Unlike the exit handlers, it does not start hall
 * music.
 */
final class NoticeConfirmListener implements DialogInterface.OnClickListener {
	NoticeConfirmListener(PhoneMajiongActivity activity, GameMessage closeMessage) {
		this.activity = activity;
		this.closeMessage = closeMessage;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Logger.log("CloseGame! msg.valueA = " + closeMessage.valueA);
		if (activity.gameView != null) {
			activity.gameView.release();
			activity.gameView = null;
		}
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
	}

	final PhoneMajiongActivity activity;
	/**
	 * Kept only so onClick can log its valueA.
	 */
	private final GameMessage closeMessage;
}
