/*
 * Carries hall list refreshes onto the looper thread: message 1 calls HallView.refreshList on the
 * held view, other codes are ignored, and exceptions are only logged.
 */
package hall;

import android.os.Handler;
import android.os.Message;

import app.timer.Log2;

final class HallHandler extends Handler 
{
	final HallView hallView;
	
	HallHandler(HallView view) 
	{
		this.hallView = view;
	}
	
	@Override
	public final void handleMessage(Message msg) 
	{
		try
		{
			switch (msg.what) 
			{
				case 1:
					HallView.refreshList(hallView);
					break;
	 
				default:
					break;
			}
		} 
		catch (Exception err) {
			Log2.log("Exception err in hallview handler "+err.toString());
		}
	}
}
