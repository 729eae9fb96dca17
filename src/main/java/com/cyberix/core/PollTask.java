/*
 * Timer task that calls onPoll while the timer's polling flag is set and otherwise cancels both
 * timers.
 */
package com.cyberix.core;

import java.util.TimerTask;

final class PollTask extends TimerTask {
	private CountdownTimer ct;

	PollTask(CountdownTimer countdownTimer) {
		this.ct = countdownTimer;
	}

	@Override
	public final void run() {
		if (this.ct.polling)
			ct.listener.onPoll();
		else
			ct.cancelTimers();
	}
}
