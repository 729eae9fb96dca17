/*
 * Dialog button handler with no click behaviour; the activity reference is kept, but onClick
 * leaves all state unchanged.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

final class CancelQuitMatchListener implements DialogInterface.OnClickListener {
	CancelQuitMatchListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
