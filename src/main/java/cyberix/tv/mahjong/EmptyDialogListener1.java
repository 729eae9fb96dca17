package cyberix.tv.mahjong;

import android.content.DialogInterface;

/**
 * Click handler with an empty body. The click causes no further action.
 */
final class EmptyDialogListener1 implements DialogInterface.OnClickListener {
	EmptyDialogListener1(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
