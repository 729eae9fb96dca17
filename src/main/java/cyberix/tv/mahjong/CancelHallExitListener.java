/*
 * Dialog button handler that does nothing on click; it keeps only a reference to the activity.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

final class CancelHallExitListener implements DialogInterface.OnClickListener {
	CancelHallExitListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
