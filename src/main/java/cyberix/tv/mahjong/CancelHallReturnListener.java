/*
 * Dialog button handler whose click has no effect; the activity passed in is stored and nothing
 * more.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

final class CancelHallReturnListener implements DialogInterface.OnClickListener {
	CancelHallReturnListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
