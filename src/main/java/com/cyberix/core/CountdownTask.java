/*
 * Timer task that lowers the shared remaining value by one per run. Once it drops below zero, the
 * task stops both timers and passes resetValue to onFinish.
 */
package com.cyberix.core;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	private CountdownTimer ct;

	CountdownTask(CountdownTimer countdownTimer) {
		this.ct = countdownTimer;
	}

	@Override
	public final void run() {
		this.ct.remaining--;
		if (this.ct.remaining < 0) {
			this.ct.cancelTimers();
			this.ct.listener.onFinish(this.ct.resetValue);
		}
		if (!this.ct.paused) {
			this.ct.listener.onTick(this.ct.remaining);
		}
	}
}
