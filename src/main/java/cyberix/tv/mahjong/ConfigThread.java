package cyberix.tv.mahjong;

/**
 * Background thread whose only job is to load the sound manager's sounds off the UI thread.
 */
final class ConfigThread extends Thread {
	ConfigThread(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.soundManager.loadSounds();
	}

	final PhoneMajiongActivity activity;
}
