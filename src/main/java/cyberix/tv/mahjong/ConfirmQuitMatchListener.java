package cyberix.tv.mahjong;

import android.content.DialogInterface;

import app.ruleview.DayMatchRuleView;

/**
 * Exit variant: logs out with code 1 instead of 0. Otherwise it matches ConfirmLeaveMatchListener, without
 * the log line.
 */
final class ConfirmQuitMatchListener implements DialogInterface.OnClickListener {
	ConfirmQuitMatchListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs for any button of the dialog, since which is ignored. The rule view is hidden before
	 * the match is left.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		DayMatchRuleView.getInstance().hideRule();

		// matchClient must not be null here.
		activity.matchClient.leaveMatch((byte) 1);
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
		activity.soundManager.playMusic(cyberix.tv.mahjong.R.raw.hall, true);
	}

	final PhoneMajiongActivity activity;
}
