package cyberix.tv.mahjong;

import android.view.View;

/**
 * Closes promoteWindow; does nothing when it is null.
 */
final class DismissPopupListener implements View.OnClickListener {
	DismissPopupListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.promoteWindow != null) {
			activity.promoteWindow.dismiss();
		}
	}

	final PhoneMajiongActivity activity;
}
