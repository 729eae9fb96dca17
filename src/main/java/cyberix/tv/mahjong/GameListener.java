/*
 * Callbacks a game screen raises to its host: pause changes, sound codes, received data bytes, and
 * game lifecycle events.
 */
package cyberix.tv.mahjong;

public abstract interface GameListener {
	public abstract void setPaused(boolean paused);

	public abstract void playGameSound(short tile);

	public abstract void onDataReceived(byte[] data);

	public abstract void onCoinShort();

	public abstract void onGameOver();

	public abstract void onGameStart();
	
	public abstract void onGameReset();
}
