/*
 * Receives each incoming byte array, plus a notice when the connection ends.
 */
package app.desk.message;

public interface SocketListener {
    void onData(byte[] data);

    void onDisconnect();
}
