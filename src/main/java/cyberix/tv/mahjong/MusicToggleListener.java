package cyberix.tv.mahjong;

import android.view.View;

import com.cyberix.core.Logger;
import com.cyberix.layout.GameFlags;

/**
 * Settings toggle for background music. It flips GameFlags.autoPlay, applies it to the sound
 * manager, logs it, and updates the settings button and, if present, the hall music button from
 * the new value.
 */
final class MusicToggleListener implements View.OnClickListener {
	MusicToggleListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		GameFlags.autoPlay = (GameFlags.autoPlay ? false : true);
		activity.soundManager.setMusicEnabled(GameFlags.autoPlay);
		Logger.log("musicFlag = " + GameFlags.autoPlay);
		// The settings button shows its pressed image while music is on.
		if (GameFlags.autoPlay) {
			activity.bgMusicButton
					.setBackgroundResource(cyberix.tv.mahjong.R.drawable.setting_bgmusic_press);
		} else {
			activity.bgMusicButton
					.setBackgroundResource(cyberix.tv.mahjong.R.drawable.setting_bgmusic_normal);
		}
		// musicButton may be null, so it is skipped then. While music is on it gets the
		// close-music drawable, and the open-music one while off.
		if (activity.musicButton != null) {
			if (GameFlags.autoPlay) {
				activity.musicButton
						.setBackgroundResource(cyberix.tv.mahjong.R.drawable.hall_closemusic);
			} else {
				activity.musicButton
						.setBackgroundResource(cyberix.tv.mahjong.R.drawable.hall_openmusic);
			}
		}
	}

	final PhoneMajiongActivity activity;
}
