/*
 * Runs on each SessionTimer poll: it calls onHeartbeat while alive is true and stops the timer
 * once alive is false.
 */
package app.timer;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {

	final SessionTimer outer;

	HeartbeatTask(SessionTimer sessiontimer) {
		super();
		outer = sessiontimer;
	}

	@Override
	public final void run() {
		if (outer.alive)
			outer.listener.onHeartbeat();
		else
			outer.stop();
	}
}
