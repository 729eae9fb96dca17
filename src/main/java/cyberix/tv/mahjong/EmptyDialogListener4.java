package cyberix.tv.mahjong;

import android.content.DialogInterface;

/**
 * No-op click handler; nothing runs when the button is pressed.
 */
final class EmptyDialogListener4 implements DialogInterface.OnClickListener {
	EmptyDialogListener4(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
