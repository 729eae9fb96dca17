/*
 * Default CountdownTimer listener that ignores every tick, so the task has something to call
 * before setListener is used.
 */
package app.timer;

final class NoOpCountdownListener implements CountdownListener {

	final CountdownTimer outer;

	NoOpCountdownListener(CountdownTimer countdowntimer) {
		super();
		outer = countdowntimer;
	}

	@Override
	public final void onTick(int second) {
	}
}
