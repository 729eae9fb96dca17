package cyberix.tv.mahjong;

/**
 * Releases the sound manager on its own thread instead of the caller's.
 */
final class SoundReleaseThread extends Thread {
	SoundReleaseThread(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.soundManager.release();
	}

	final PhoneMajiongActivity activity;
}
