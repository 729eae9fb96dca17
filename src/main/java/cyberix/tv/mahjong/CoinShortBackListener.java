package cyberix.tv.mahjong;

import android.content.DialogInterface;

/**
 * Back-to-hall button like CoinShortConfirmListener. It dismisses the dialog before closing the game
 * view.
 */
final class CoinShortBackListener
		implements
			DialogInterface.OnClickListener {
	CoinShortBackListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Dismissed first, then the game view is released; the confirm variant does the reverse.
		dialog.dismiss();
		// With no game view, only the hall message and the music run.
		if (activity.gameView != null) {
			activity.gameView.release();
			activity.gameView = null;
		}
		// Message 2 is posted after gameView is cleared.
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
		activity.soundManager.playMusic(cyberix.tv.mahjong.R.raw.hall, true);
	}

	final PhoneMajiongActivity activity;
}
