/*
 * Handles the prize dialog's close button: it dismisses the dialog, stops any running match
 * countdown, and sends a quick-chat packet built from the player's total between two UI handler
 * messages.
 */
package cyberix.tv.mahjong;

import android.view.View;

import com.cyberix.handler.PacketBuilder;

final class PrizeCloseListener implements View.OnClickListener
{
	final PrizeDialog dialog;
	
	PrizeCloseListener(PrizeDialog prizeDialog)
	{
		this.dialog = prizeDialog;
	}

	public final void onClick(View view)
	{
		this.dialog.dismiss();
		// Either reference may be absent; the timer is nulled after stopping so later checks see
		// no countdown.
		if ((this.dialog.owner.matchClient != null) && (this.dialog.owner.matchClient.countdownTimer != null))
		{
			this.dialog.owner.matchClient.countdownTimer.stop();
			this.dialog.owner.matchClient.countdownTimer = null;
		}
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(424);
		byte[] packet = PacketBuilder.buildQuickChat(this.dialog.owner.player.total);
		this.dialog.owner.sendBytes(packet);
		PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
	}
}
