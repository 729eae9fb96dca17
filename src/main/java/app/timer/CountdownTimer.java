/*
 * Counts remaining down by one per second on a java.util.Timer and hands each value to a listener,
 * which is a no-op until replaced. Set remaining before start. start calls stop first, so
 * restarting never leaves two timers running.
 */
package app.timer;

import java.util.Timer;
import java.util.TimerTask;

public final class CountdownTimer {
	
	private Timer timer;
	public int remaining;
	public boolean paused = false;
	private TimerTask task;
	CountdownListener listener = new NoOpCountdownListener(this);
	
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

	public final void setListener(CountdownListener countdownlistener) 
	{
		listener = countdownlistener;
	}

	public final void start() 
	{
		// stop clears both fields, so a new Timer and task are always made; a cancelled TimerTask
		// cannot be scheduled again.
		stop();
		if(timer == null)
		{
			timer = new Timer();
		}
		
		if(task == null)
		{
			task = new CountdownTask(this);
		}
		
		if(timer!=null && task!=null)
		{
			// A delay of 0 makes the first decrement happen right away rather than after one
			// second.
			timer.schedule(task,0,1000);
		}
	}
	
}
