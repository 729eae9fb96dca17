package pack;

import android.os.Handler;
import android.os.Message;

import com.cyberix.core.Logger;
import app.timer.Log2;

/**
 * Moves pack refreshes onto the handler's looper thread; message 1 rebuilds the grid and failures
 * are only logged. Message 2 shows the bag.
 */
final class PackHandler extends Handler {

	final PackView packView;

	PackHandler(PackView view) {
		this.packView = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			Log2.log("msg.what=" + msg.what);

			switch (msg.what) {
			case 1:
				packView.refreshPack();
				break;
			case 2:
				packView.show();
				break;

			default:
				break;
			}
		} catch (Exception err) {
			Logger.log("Exception err in packview handler " + err.toString());
		}
	}
}
