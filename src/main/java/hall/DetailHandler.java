/*
 * Runs detail-view updates on the looper of the thread that created it, mapping message codes 1 to
 * 5 to calls on the held DayMatchHallView; other codes do nothing and any exception is logged and
 * swallowed.
 */
package hall;

import android.os.Handler;
import android.os.Message;

import app.timer.Log2;

final class DetailHandler extends Handler {

	final DayMatchHallView detailView;

	DetailHandler(DayMatchHallView view) {
		this.detailView = view;
	}

	@Override
	public final void handleMessage(Message msg) {

		try {
			switch (msg.what) {
			case 1:
				detailView.updateDetail();
				detailView.focusApplyButton();
				break;

			case 2:
				detailView.refreshTexts();
				break;

			case 3:
				DayMatchHallView.updateApplyState(detailView);
				break;

			case 4:
				DayMatchHallView.updatePlayerCount(detailView);
				break;

			// Code 5 does the work of code 3 and then code 4.
			case 5:
				DayMatchHallView.updateApplyState(detailView);
				DayMatchHallView.updatePlayerCount(detailView);
				break;

			default:
				break;
			}
		} catch (Exception err) {
			Log2.log("Exception err in detailview handler " + err.toString());
		}
	}
}
