package cyberix.tv.mahjong;

import android.view.View;

import com.cyberix.layout.GameFlags;

/**
 * Settings button that flips the static sound-effect flag and passes it to the sound manager. It
 * then picks the pressed background while effects are on and the normal one while off.
 */
final class EffectToggleListener implements View.OnClickListener {
	EffectToggleListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// The flag is static, so the new value persists for any later reader in the process.
		GameFlags.soundOn = (GameFlags.soundOn ? false : true);
		activity.soundManager.setEffectsEnabled(GameFlags.soundOn);
		if (GameFlags.soundOn) {
			activity.bgEffectButton
					.setBackgroundResource(cyberix.tv.mahjong.R.drawable.setting_gmusic_press);
		} else {
			activity.bgEffectButton
					.setBackgroundResource(cyberix.tv.mahjong.R.drawable.setting_gmusic_normal);
		}
	}

	final PhoneMajiongActivity activity;
}
