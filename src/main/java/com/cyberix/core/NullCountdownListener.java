/*
 * Listener that ignores every callback, used as the timer's default so its tasks can call it
 * before setListener.
 */
package com.cyberix.core;

final class NullCountdownListener implements CountdownListener {
	NullCountdownListener(CountdownTimer countdownTimer) {
	}

	@Override
	public final void onFinish(byte b) {
	}

	@Override
	public final void onTick(byte b) {
	}

	@Override
	public final void onPoll() {
	}
}
