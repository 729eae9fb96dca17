/*
 * Turns CountdownThread messages into dialog changes on the looper of the thread that built the
 * handler: message 1 shows opt_time and message 2 dismisses the dialog.
 */
package relive;

import android.os.Handler;
import android.os.Message;

import com.cyberix.core.Logger;

/**复活的handler*/
final class ReliveHandler extends Handler
{
	final ReliveController owner;

	ReliveHandler(ReliveController controller)
	{
		super();
		this.owner = controller;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what) {
		case 1:
			Logger.log("in inithandler in ReliveBlock opt_time =" + this.owner.opt_time);
			if (this.owner.reliveDialog == null) {
				Logger.log("dialog为空");
			}
			// Shows the count after the thread's decrement, so the first tick from 10 shows 9.
			this.owner.reliveDialog.setTimeText(this.owner.opt_time);
			break;
		case 2:
			this.owner.reliveDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
