package app.mahjong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.scoreboard.KeyController;
import app.scoreboard.ScoreboardPanel;
import app.timer.Log2;

/**
 * Runs on the thread whose Looper it was created on, so UI work such as Toast is done here rather
 * than on network threads.
 */
final class MessageHandler extends Handler {
    final BattleRecord owner;

    MessageHandler(BattleRecord owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 7 shows a ticker and disables the next item; 8 starts, shows a toast and re-enables
            // next only while the scoreboard is visible; 9 stops.
            case 7: {
                String lblMessage = (String) msg.obj;
                if (owner.host.callback != null)
                    owner.host.callback.onTicker(lblMessage);
                KeyController keyController = owner.keyController;
                if (keyController.nextItem != null)
                    keyController.nextItem.enabled = false;
                break;
            }
            case 8:
                if (owner.host.callback != null)
                    owner.host.callback.onStart();
                Toast.makeText(owner.context, (String) msg.obj,
                        Toast.LENGTH_LONG).show();
                if (owner.scoreboard != null) {
                    KeyController keyController = owner.keyController;
                    ScoreboardPanel scoreboard = owner.scoreboard;
                    if (scoreboard != null) {
                        Log2.log("drawZhanJi.draw: " + scoreboard.visible);
                        if (scoreboard.visible && keyController.nextItem != null)
                            keyController.nextItem.enabled = true;
                    }
                }
                break;
            case 9:
                if (owner.host.callback != null)
                    owner.host.callback.onStop();
                break;
            default:
                break;
        }
    }
}
