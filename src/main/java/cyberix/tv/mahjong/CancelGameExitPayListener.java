/*
 * Dialog button handler with an empty onClick; clicking it changes nothing in the activity it
 * holds.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

final class CancelGameExitPayListener implements DialogInterface.OnClickListener {
	CancelGameExitPayListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
