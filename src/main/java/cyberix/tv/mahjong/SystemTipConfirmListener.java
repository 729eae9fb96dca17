package cyberix.tv.mahjong;

import android.content.DialogInterface;

/**
 * Dialog button for a system tip whose click just dismisses the dialog, with no effect on the
 * stored activity.
 */
final class SystemTipConfirmListener implements DialogInterface.OnClickListener {
	SystemTipConfirmListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final PhoneMajiongActivity activity;
}
