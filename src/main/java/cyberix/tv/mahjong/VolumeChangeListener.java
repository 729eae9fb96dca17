package cyberix.tv.mahjong;

import android.widget.SeekBar;

/**
 * Seek bar handler that forwards every progress change, from the user or from code, to the sound
 * manager as a volume.
 */
final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
	VolumeChangeListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}


	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is cast to byte, so 200 would become -56.
		activity.soundManager.setVolume((byte) progress);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	final PhoneMajiongActivity activity;
}
