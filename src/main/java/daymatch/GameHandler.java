/*
 * Runs MatchHall's UI work on the handler's thread, switching on message.what for codes posted
 * from other threads such as ConnectThread. Each case reads or replaces fields on the shared hall:
 * 2 switches the content view to a game view, 3, 6, 8 and 9 open hall dialogs, 1 and 4 show
 * toasts, 4 and 7 dismiss progress, 5 and 420 close the alert and the popup, and 418 and 419
 * refresh the seat texts. Codes with no case are ignored. An exception from any case is caught and
 * logged with what and arg1.
 */
package daymatch;

import android.os.Handler;
import android.os.Message;

import hall.DayMatchHallView;
import app.mahjong.GameView;
import app.timer.Log2;

import com.umeng.analytics.MobclickAgent;

final class GameHandler extends Handler {

	final MatchHall	hall;

	GameHandler(MatchHall hall) {
		this.hall = hall;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			Log2.log("initHandler msg.what=" + message.what);
			switch (message.what) {
				case 2: // '\002'
					DayMatchHallView.getInstance().hide();
					// An existing game view is reused, so its countdownValue and flag stay as they
					// were at creation. MatchStartListener instead always builds a new view,
					// passing false.
					if (hall.gameView == null) {
						Log2.log("init dmGameView");
						hall.gameView = new GameView(hall.context, hall.countdownValue, true);
						hall.gameView.setListener(hall);
					}
					hall.activity.setContentView(hall.gameView);
					hall.callback.showGameView();
					MobclickAgent.onEvent(hall.activity, "jjc");
					break;

				case 3: // '\003'
					hall.showStartNotice((String) message.obj);
					break;

				case 4: // '\004'
					if (message.obj != null)
						MatchHall.showToast(hall, (String) message.obj);
					MatchHall.dismissProgress(hall);
					hall.heartbeat.stop();
					break;

				case 5: // '\005'
					if (hall.alertDialog != null && hall.alertDialog.isShowing())
						hall.alertDialog.dismiss();
					break;

				case 6: // '\006'
					hall.showDuplicateEnrollDialog(message.arg1);
					break;

				case 7: // '\007'
					MatchHall.dismissProgress(hall);
					break;

				case 8: // '\b'
					hall.showReconnectFailed();
					break;
				case 9: // '\t'
					hall.showCancelDialog((String) message.obj);
					break;
				case 420:
					if (hall.popup != null && hall.popup.isShowing())
						hall.popup.dismiss();
					break;
				case 1:
					if (message.obj != null)
						MatchHall.showToast(hall, (String) message.obj);
					break;
				case 419:
					hall.refreshSeatTexts();
					break;

				case 418:
					Log2.log("case 410 我要开始操战绩了");
					hall.refreshSeatTexts();
					// This sleep blocks the handler's thread for 300 ms, delaying every message
					// queued behind this one.
					try {
						Thread.sleep(300L);
					} catch (Exception exception) {
					}
					break;
			}
		} catch (Exception e) {
			Log2.log((new StringBuilder()).append("Exception DayMatchMain initHandler err ").append(e.toString())
				.append("  msg what = ").append(message.what).append(" msg.arg1 = ")
				.append(message.arg1).toString());
		}
	}
}
