/*
 * On confirm, closes and drops any running match game view, posts code 424 to the UI handler,
 * sends a quick-chat packet built from the player's total, then posts code 2.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

import com.cyberix.handler.PacketBuilder;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final MessageHandler handler;

	ConfirmClickListener(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(handler.activity.matchClient != null && handler.activity.matchClient.gameView != null) {
			handler.activity.matchClient.gameView.closeGame();
			handler.activity.matchClient.gameView = null;
		}
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(424);
		byte[] b = PacketBuilder
				.buildQuickChat(handler.activity.player.total);
		handler.activity.sendBytes(b);
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
	}
}
