/*
 * Callback receiving LeftTimer's remaining count after each one-second decrement.
 */
package app.timer;

public interface LeftTimerListener {

	public abstract void onTick(int second);
}
