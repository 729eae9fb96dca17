/*
 * Default LeftTimer listener that ignores each tick until setListener replaces it.
 */
package app.timer;

final class NoOpLeftTimerListener implements LeftTimerListener {

	final LeftTimer outer;

	NoOpLeftTimerListener(LeftTimer lefttimer) {
		super();
		outer = lefttimer;
	}

	@Override
	public final void onTick(int second) {
	}
}
