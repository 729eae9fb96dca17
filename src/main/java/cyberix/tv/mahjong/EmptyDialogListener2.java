package cyberix.tv.mahjong;

import android.content.DialogInterface;

/**
 * Empty click handler; pressing this button triggers nothing extra.
 */
final class EmptyDialogListener2 implements DialogInterface.OnClickListener {
	EmptyDialogListener2(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final PhoneMajiongActivity activity;
}
