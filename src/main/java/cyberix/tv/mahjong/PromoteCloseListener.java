package cyberix.tv.mahjong;

import android.view.View;

/**
 * Close button that dismisses the activity's promote window when it exists; a click with no window
 * does nothing.
 */
final class PromoteCloseListener implements View.OnClickListener {
	PromoteCloseListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.promoteWindow != null) {
			activity.promoteWindow.dismiss();
		}
	}

	final PhoneMajiongActivity activity;
}
