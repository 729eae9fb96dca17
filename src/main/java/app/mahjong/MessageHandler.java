/*
 * Handler that updates the relive dialog and game-over button of a DeskView on the thread whose
 * Looper it was created on. Message what 7 shows the relive prompt with the String in obj and
 * hides the game-over button; 8 closes the dialog, toasts obj and shows the button again if the
 * scoreboard is visible; 9 reopens the dialog; other codes are ignored.
 */
package app.mahjong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.scoreboard.KeyController;
import app.scoreboard.ScoreboardPanel;
import app.timer.Log2;

final class MessageHandler extends Handler {
    final DeskView owner;

    MessageHandler(DeskView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 7: {
                // obj must be a String for codes 7 and 8, or this cast throws ClassCastException.
                String lblMessage = (String) msg.obj;
                if (owner.deskInfo.reliveController != null)
                    owner.deskInfo.reliveController.showRelive(lblMessage);
                KeyController keyController = owner.dmOnKey;
                if (keyController.gameOverButton != null)
                    keyController.gameOverButton.visible = false;
                break;
            }
            case 8:
                if (owner.deskInfo.reliveController != null)
                    owner.deskInfo.reliveController.dismissDialog();
                Toast.makeText(owner.context, (String) msg.obj,
                        Toast.LENGTH_LONG).show();
                if (owner.scoreBoard != null) {
                    KeyController keyController = owner.dmOnKey;
                    ScoreboardPanel scoreboard = owner.scoreBoard;
                    if (scoreboard != null) {
                        Log2.log("drawZhanJi.draw: " + scoreboard.visible);
                        // The button comes back only while the scoreboard is currently visible.
                        if (scoreboard.visible && keyController.gameOverButton != null)
                            keyController.gameOverButton.visible = true;
                    }
                }
                break;
            case 9:
                if (owner.deskInfo.reliveController != null)
                    owner.deskInfo.reliveController.reopenDialog();
                break;
            default:
                break;
        }
    }
}
