/*
 * Dialog button handler whose click does nothing; it only remembers the activity given to its
 * constructor.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

final class CancelPayExitListener implements DialogInterface.OnClickListener {
	CancelPayExitListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
