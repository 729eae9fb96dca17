/*
 * Dialog button handler with an empty onClick, so choosing it leaves match and activity state as
 * they are.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

final class CancelLeaveMatchListener implements DialogInterface.OnClickListener {
	CancelLeaveMatchListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
