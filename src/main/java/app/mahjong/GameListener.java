/*
 * Events a host screen receives from the game view, including data to send and visibility changes.
 */
package app.mahjong;

public interface GameListener {
    void onMatchOver(int result, String tips);

    void onFinish();

    void onLeave();

    void onCommand(short command);

    void onSend(byte[] data);

    void onVisible(boolean paused);
}
