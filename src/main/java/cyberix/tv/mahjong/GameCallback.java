/*
 * Receives game events: messages, raw data bytes, error codes, start, stop, close and reset.
 */
package cyberix.tv.mahjong;

public interface GameCallback
{
	void showMessage(String msg);
	
	void onData(byte[] data);

	void onClose();

	void onCode(short errorCode);

	void onStart();

	void onStop();

	void reset();
}
