/*
 * Runs one repeating java.util.Timer task at a time: either a countdown that fires every second or
 * a poll that fires every nine seconds, both starting at once. The tasks read and write remaining,
 * paused, resetValue and polling directly, and they call listener on the timer's background
 * thread.
 */
package com.cyberix.core;

import java.util.Timer;
import java.util.TimerTask;

public final class CountdownTimer {

	CountdownListener listener;
	private Timer timer;
	private TimerTask task;
	public boolean paused;
	public byte remaining;
	public byte resetValue;
	public boolean polling;

	public CountdownTimer() {
		this.paused = false;
		this.listener = new NullCountdownListener(this);
	}

	public final void cancelTimers() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		if (this.task != null) {
			this.task.cancel();
			this.task = null;
		}
	}

	public final void setListener(CountdownListener listener) {
		this.listener = listener;
	}

	public final void startPolling(){

		// A cancelled Timer or TimerTask cannot be scheduled again, so both are discarded here and
		// new ones are built.
		cancelTimers();

		if (this.timer == null) {

			this.timer = new Timer();

		}

		if (this.task == null) {

			this.task = new PollTask(this);

		}

		if ((this.timer != null) && (this.task != null))

			this.timer.schedule(this.task, 0L, 9000L);

    }

	/**
	 * Set remaining before calling this, because the first run comes immediately and already
	 * decrements it.
	 */
	public final void startCountdown() {
		cancelTimers();
		if (this.timer == null) {
			this.timer = new Timer();
		}
		if (this.task == null) {
			this.task = new CountdownTask(this);
		}
		if ((this.timer != null) && (this.task != null)) {
			this.timer.schedule(this.task, 0L, 1000L);
		}
	}
}
