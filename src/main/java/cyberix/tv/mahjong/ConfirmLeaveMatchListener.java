package cyberix.tv.mahjong;

import android.content.DialogInterface;

import com.cyberix.core.Logger;
import app.ruleview.DayMatchRuleView;

/**
 * Confirm handler for leaving a match. It hides the daily match rule view, tells the match client
 * to leave with code 0, posts UI message 2 and restarts looping hall music.
 */
final class ConfirmLeaveMatchListener implements DialogInterface.OnClickListener {
	ConfirmLeaveMatchListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Logger.log("退出整个程序!");
		DayMatchRuleView.getInstance().hideRule();

		// ConfirmQuitMatchListener makes the same call with code 1.
		activity.matchClient.leaveMatch((byte) 0);
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
		activity.soundManager.playMusic(cyberix.tv.mahjong.R.raw.hall, true);
	}

	final PhoneMajiongActivity activity;
}
