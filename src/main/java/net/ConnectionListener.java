/*
 * Callbacks SocketClient uses to report the start of reconnection and its outcome.
 */
package net;

public interface ConnectionListener {
    void onStatus(boolean connected);
    void onDisconnected();
}
