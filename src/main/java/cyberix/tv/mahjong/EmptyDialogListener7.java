package cyberix.tv.mahjong;

import android.content.DialogInterface;

/**
 * Click handler with an empty body; the button triggers nothing.
 */
final class EmptyDialogListener7 implements DialogInterface.OnClickListener {
	EmptyDialogListener7(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
