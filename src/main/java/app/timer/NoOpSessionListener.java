/*
 * Default SessionTimer listener whose three callbacks do nothing, so the tasks can call it before
 * setListener replaces it.
 */
package app.timer;

final class NoOpSessionListener implements SessionListener {

	final SessionTimer outer;

	NoOpSessionListener(SessionTimer sessiontimer) {
		super();
		outer = sessiontimer;
	}

	@Override
	public final void onMinute(byte byteVal) {
	}

	@Override
	public final void onHeartbeat() {
	}

	@Override
	public final void onSecond(byte byteVal) {
	}
}
