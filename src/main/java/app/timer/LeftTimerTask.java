/*
 * Decrements LeftTimer's remaining on each run and stops the timer at zero or below. It then
 * passes the new value on unless paused or the listener is null.
 */
package app.timer;

import java.util.TimerTask;

final class LeftTimerTask extends TimerTask {

	final LeftTimer outer;

	LeftTimerTask(LeftTimer lefttimer) 
	{
		super();
		outer = lefttimer;
	}

	@Override
	public final void run() 
	{
		LeftTimer lefttimer = outer;
		int val = lefttimer.remaining;
		int val1 = val -1;
		lefttimer.remaining = val1;
		if (outer.remaining <= 0) {
			outer.stop();
		}
		if (!outer.paused && outer.listener !=null)
			outer.listener.onTick(outer.remaining);
	}
}
