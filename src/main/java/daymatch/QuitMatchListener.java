package daymatch;

import android.content.DialogInterface;

import app.desk.message.MatchPacketBuilder;
import app.timer.Log2;

final class QuitMatchListener implements DialogInterface.OnClickListener {

    final MatchHall hall;

    QuitMatchListener(MatchHall hall) {
        this.hall = hall;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        hall.clientState = 10;
        // Throws if countdownTimer is null; ForceExitListener checks for null first.
        hall.countdownTimer.stop();
        Log2.log("10-5\u81ea\u52a8\u9000\u8d5b");
        // The quit packet uses the pending ids, not the current match ids.
        hall.sendRaw(MatchPacketBuilder.buildQuitMatchPacket(hall.player.height, hall.pendingGameId,
                hall.pendingMatchId, hall.pendingMatchIndex));
    }
}
