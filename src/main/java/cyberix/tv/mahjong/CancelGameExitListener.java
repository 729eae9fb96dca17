/*
 * Dialog button handler whose onClick is empty, so a click leaves the stored activity and game
 * untouched.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

final class CancelGameExitListener implements DialogInterface.OnClickListener {
	CancelGameExitListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
