/*
 * Runs on CountdownTimer's Timer thread each second. It decrements remaining and stops the timer
 * at zero or below, then reports the new value unless paused.
 */
package app.timer;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

	final CountdownTimer outer;

	CountdownTask(CountdownTimer countdowntimer) {
		super();
		outer = countdowntimer;
	}

	@Override
	public final void run() {
		CountdownTimer countdowntimer = outer;
		int val = countdowntimer.remaining;
		int val1 = val -1;
		countdowntimer.remaining = val1;
		if (outer.remaining <= 0) {
			outer.stop();
		}
		// The tick still fires after stop, so a count of 3 reports 2, 1 and then 0.
		if (!outer.paused)
			outer.listener.onTick(outer.remaining);
	}
}
