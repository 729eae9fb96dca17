/*
 * Works like CountdownTimer, but for a LeftTimerListener: LeftTimerTask lowers remaining by one
 * each second. Setting paused suppresses only the callback, not the decrement. start rebuilds the
 * Timer and task from scratch. Any exception raised while creating or scheduling them is logged
 * and swallowed.
 */
package app.timer;

import java.util.Timer;
import java.util.TimerTask;

public final class LeftTimer {

	private Timer timer;
	public int remaining;
	public boolean paused = false;
	private TimerTask task;
	LeftTimerListener listener = new NoOpLeftTimerListener(this);
	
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

	public final void setListener(LeftTimerListener statelessListener) 
	{
		listener = statelessListener;
	}

	public final void start() 
	{
		try
		{
			stop();
			if(timer == null)
			{
				timer = new Timer();
			}
			
			if(task == null)
			{
				task = new LeftTimerTask(this);
			}
			
			if(timer!=null && task!=null)
			{
				timer.schedule(task,0,1000);
			}
		}catch(Exception ex){
			Log2.log("Exception err in  lefttimer indesk startTimer() "+ex.toString());
		}
	}
	
}
