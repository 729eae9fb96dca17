/*
 * Drives either a heartbeat poll or a one-second countdown of seconds, but not both. The two modes
 * share one Timer and task slot, and each start calls stop, so starting one mode ends the other.
 * Set alive before startPolling, and seconds and minutes before startCountdown.
 */
package app.timer;

import java.util.Timer;
import java.util.TimerTask;

public final class SessionTimer {

	private Timer timer;
	public byte minutes;
	public boolean alive;
	public byte seconds;
	public boolean paused = false;
	private TimerTask task;
	SessionListener listener = new NoOpSessionListener(this);
	
	public final void stop()
	{
		if(timer!=null)
		{
			timer.cancel();
			timer = null;
		}
		if(task!=null)
		{
			task.cancel();
			task = null;
		}
	}
	
	public final void setListener(SessionListener sessionlistener) {
		listener = sessionlistener;
	}

	public final void startPolling() {
		stop();
		if (timer == null)
			timer = new Timer();
		if (task == null)
			task = new HeartbeatTask(this);
		if (timer != null && task != null)
			timer.schedule(task, 0, 19000);
	}

	public final void startCountdown() {
		stop();
		if (timer == null)
			timer = new Timer();
		if (task == null)
			task = new SessionCountdownTask(this);
		if (timer != null && task != null)
			timer.schedule(task, 0, 1000);
	}
}
