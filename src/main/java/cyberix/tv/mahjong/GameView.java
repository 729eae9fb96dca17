/*
 * Hosts the game on a SurfaceView. Touch and key input go to the GameDesk engine, and the engine
 * reports back through the GameCallback methods, which this view forwards to its GameListener. The
 * surface callbacks drive the lifecycle: surfaceCreated sets the shared running flag and starts a
 * RenderThread that reads running and engine, while surfaceDestroyed clears running, marks the
 * view paused and puts the engine in quick mode. setListener must be called before the engine
 * raises callbacks, since those methods use the listener without a null check; release ends
 * rendering and tears everything down.
 */
package cyberix.tv.mahjong;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyberix.core.Logger;
import com.cyberix.layout.GameMessage;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback, GameCallback {
    private SurfaceHolder holder = null;
    private RenderThread renderThread = null;
    private Context context;
    public GameDesk engine;
    private GameListener listener;
    /**
     * Read by RenderThread on each loop pass; clearing it ends that thread's loop.
     */
    boolean running = false;
    NotificationManager nm;
    private boolean paused = false;
    private byte frameIndex = 0;
    /**
     * Used only as a monitor for the bounded waits after input events.
     */
    private byte[] frameLock = new byte[0];
    /**
     * Ring of the last four frames passed to onData; frameIndex points to the slot written next.
     */
    private byte[][] recentFrames = null;
    /**
     * While true, onData sleeps in 20 ms steps before accepting data.
     */
    public boolean blocked = false;

    public GameView(Context context) {
	super(context);
	this.context = context;
	setFocusable(true);
	holder = getHolder();
	holder.addCallback(this);
	this.setKeepScreenOn(true);
	nm = (NotificationManager) this.context
		.getSystemService(Context.NOTIFICATION_SERVICE);
	engine = new GameDesk(this.context);
	engine.setSender(this);
	recentFrames = new byte[4][272];
    }

    @Override
    public final void reset() {
	 listener.onCoinShort();
    }

    public final void onKeyDown(int keyCode) {
	try {
	    if (engine != null)
		engine.onKey(keyCode);
	    synchronized (frameLock) {
		try {
		    // Blocks the input thread for up to 50 ms after each key before returning.
		    frameLock.wait(50);
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
	    }
	} catch (Exception e) {
	    Logger.log("Exception in onKeyDown err:" + e.toString());
	}
    }

    public final void dealMsg(GameMessage msg) {
	if (engine != null)
	    engine.handleMessage(msg);
    }

    @Override
    public final void showMessage(String tick) {
	// Notifications are posted only while paused, which surfaceDestroyed sets and surfaceCreated
	// clears; surfaceCreated also cancels any that were posted.
	if (this.paused && this.paused) {

	    Notification notification = new Notification();
	    notification.icon = R.drawable.ic_launcher;
	    notification.tickerText = tick;
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    notification.vibrate = new long[] { 0, 100, 200, 300 };

	    Intent i = new Intent(this.context, PhoneMajiongActivity.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
	    notification.setLatestEventInfo(context, "南昌麻将", tick, pi);
	    nm.notify(0, notification);
	}
    }

    public final void setListener(GameListener listener) {
	this.listener = listener;
    }

    @Override
    public final void onCode(short code) {
	if (!paused)
	    this.listener.playGameSound(code);
    }

    @Override
    public final void onData(byte[] bs) {
	while (blocked)
	    try {
		Thread.sleep(20);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	recentFrames[frameIndex] = bs;
	// Wraps through 0..3, so the fifth frame overwrites slot 0.
	frameIndex = (byte) ((frameIndex + 1) % 4);
	this.listener.onDataReceived(bs);
    }

    @Override
    public final void onStart() {
	 listener.onGameStart();
    }

    @Override
    public final void onStop() {
	this.listener.onGameOver();
    }

    @Override
    public final void onClose() {
	this.listener.onGameReset();
    }

    public final void release() {
	running = false;
	// This runs before the null check below, so engine must still exist here; the 200 ms sleep
	// gives RenderThread time to see running cleared and leave its loop before the engine is
	// destroyed.
	engine.deskInfo.paused = true;
	try {
	    Thread.sleep(200);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	if (engine != null) {
	    engine.destroy();
	    engine = null;
	}
	if (holder != null)
	    holder = null;
	if (frameLock != null)
	    frameLock = null;
	if (nm != null) {
	    nm.cancelAll();
	    nm = null;
	}
	if (listener != null)
	    listener = null;
	if (renderThread != null)
	    renderThread = null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
	try {
	    if (engine != null)
		engine.onTouch(event);

	    synchronized (frameLock) {
		try {
		    frameLock.wait(50);
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
	    }
	} catch (Exception e) {
	    Logger.log("Exception in onTouchEvent err:" + e.toString(), true);
	}
	// Returning true consumes every touch event.
	return true;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
	try {
	    Logger.log("set running1");
	    if (nm != null)
		nm.cancelAll();
	    this.paused = false;
	    if (listener != null)
		listener.setPaused(this.paused);
	    running = true;
	    if (engine != null)
		engine.deskInfo.quickMode = false;
	    // surfaceDestroyed nulls this field after clearing running, so each new surface starts a
	    // fresh thread.
	    if (renderThread == null) {
		Logger.log("create thread");
		// release nulls holder, so it is fetched and re-registered here.
		if (holder == null) {
		    Logger.log("create thread1111");
		    holder = this.getHolder();
		    holder.addCallback(this);
		}
		if (holder != null) {
		    renderThread = new RenderThread(this, holder, this);
		    renderThread.start();
		    Thread.sleep(1000);
		}
	    }
	} catch (Exception e) {
	    Logger.log("Exception in surfaceCreated err:" + e.toString(), true);
	}
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	Logger.log("set running2");
	this.paused = true;
	if (listener != null)
	    listener.setPaused(this.paused);
	running = false;

	if (engine != null) {
	    engine.deskInfo.quickMode = true;
	    engine.checkNextEvent();
	}
	renderThread = null;
    }
}
