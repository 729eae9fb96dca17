/*
 * Callback that receives CountdownTimer's remaining count after each tick.
 */
package app.timer;

public interface CountdownListener {

	public abstract void onTick(int second);
}
