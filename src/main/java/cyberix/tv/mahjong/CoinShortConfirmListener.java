/*
 * Dialog button that returns from a game to the hall. It frees the game view if one exists,
 * dismisses the dialog, posts UI message 2 and restarts looping hall music.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

final class CoinShortConfirmListener implements DialogInterface.OnClickListener {
	CoinShortConfirmListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The null check lets this run when the view is already gone.
		if (activity.gameView != null) {
			activity.gameView.release();
			activity.gameView = null;
		}
		dialog.dismiss();
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
		activity.soundManager.playMusic(cyberix.tv.mahjong.R.raw.hall, true);
	}

	final PhoneMajiongActivity activity;
}
