package cyberix.tv.mahjong;

import android.view.View;
import android.widget.AdapterView;

import com.cyberix.core.Logger;

/**
 * Match-screen grid handler that passes the clicked position to the match client as the game type.
 * It logs before and after checking that a client exists.
 */
final class MatchGridClickListener implements AdapterView.OnItemClickListener {
	MatchGridClickListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Logger.log("竞技场主界面游戏类型判断1：" + position);
		// With no match client, the click is only logged.
		if (activity.matchClient != null) {
			Logger.log("竞技场主界面游戏类型判断2：" + position);
			activity.matchClient.setGameType(position);
		}
	}

	final PhoneMajiongActivity activity;
}
