/*
 * Counts SessionTimer's seconds down once per second. At zero or below it stops the timer and
 * passes minutes to onMinute. It then passes seconds to onSecond unless paused.
 */
package app.timer;

import java.util.TimerTask;

final class SessionCountdownTask extends TimerTask {

	final SessionTimer outer;

	SessionCountdownTask(SessionTimer sessiontimer) {
		super();
		outer = sessiontimer;
	}

	@Override
	public final void run() {
		SessionTimer sessiontimer = outer;
		int val = sessiontimer.seconds;
		int val1 = val + -1;
		// seconds is a byte, so the result is narrowed back; starting from 0 it becomes -1 and
		// stops on the first run.
		sessiontimer.seconds = (byte)val1;
		if (outer.seconds <= 0) {
			outer.stop();
			outer.listener.onMinute(outer.minutes);
		}
		if (!outer.paused)
			outer.listener.onSecond(outer.seconds);
	}
}
