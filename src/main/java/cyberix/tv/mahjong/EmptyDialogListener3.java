package cyberix.tv.mahjong;

import android.content.DialogInterface;

/**
 * Click handler that does nothing; the button has no action.
 */
final class EmptyDialogListener3 implements DialogInterface.OnClickListener {
	EmptyDialogListener3(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
