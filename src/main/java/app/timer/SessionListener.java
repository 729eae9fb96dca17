/*
 * Callbacks for SessionTimer: a minute report, a heartbeat poll and each second tick.
 */
package app.timer;

public interface SessionListener {

	public abstract void onMinute(byte byteVal);

	public abstract void onHeartbeat();

	public abstract void onSecond(byte byteVal);
}
