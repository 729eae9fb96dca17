/*
 * A SurfaceView that hosts a DeskView: it starts a FlushThread when the surface appears and stops
 * it when the surface goes away, feeds touch, key and server messages into the desk, and relays
 * the desk's GameCallback events to a GameListener. Several callbacks use the listener without a
 * null check, so setListener must be called before the desk starts raising events. While the
 * surface is gone the view counts as paused: commands are dropped and tickers become system
 * notifications. closeGame stops drawing and releases the desk and its helpers.
 */
package app.mahjong;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Array;

import pack.PackView;
import app.ruleview.DayMatchRuleView;
import com.cyberix.core.BitmapCache;
import cyberix.tv.mahjong.PhoneMajiongActivity;
import cyberix.tv.mahjong.R;
import app.timer.Log2;

/**
 * 用SurfaceView绘制游戏视图,代理游戏类BattleRecord
 * */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback, GameCallback {

    private FlushThread drawThread = null;
    private Context context;
    private SurfaceHolder holder = null;
    /**
     * Read by the FlushThread on each pass; set true only in surfaceCreated and cleared by
     * surfaceDestroyed and closeGame.
     */
    boolean running = false;
    /**
     * Empty array used only as a monitor; the touch and key handlers wait on it for up to 50 ms
     * after each event, which spaces out input handling.
     */
    private byte[] lockBytes = new byte[0];
    /**
     * Set while the surface is destroyed; gates onCommand and onTicker.
     */
    private boolean paused = false;
    public DeskView game;
    private GameListener gameListener;

    // 通知器
    NotificationManager notificationManager;
    // 最近发送的4条消息
    private byte[][] msgBuffer = null;
    /**
     * Next msgBuffer slot to write, cycling 0 to 3.
     */
    private byte sendIndex = 0;
    /**
     * While true, onSendMessage blocks in 20 ms steps; the field is public and nothing in this
     * class sets it.
     */
    public boolean sending = false;

    public GameView(Context context, int playerSeat, boolean isLandscape) {
        super(context);
        this.context = context;
        setFocusable(true);
        this.holder = getHolder();
        this.holder.addCallback(this);
        setKeepScreenOn(true);
        this.notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        // setSender hands this view to the desk, so the desk's outgoing data and events arrive
        // through the GameCallback methods below.
        this.game = new DeskView(context, playerSeat, isLandscape);
        this.game.setSender(this);
        // Builds a 4 by 272 byte table, but onSendMessage replaces each row with the sent array
        // itself rather than copying into it.
        this.msgBuffer = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{4, 272});
    }

    @Override
    public final void onStart() {
        // The desk's start event reaches the listener as onLeave.
        this.gameListener.onLeave();
    }

    /**
     * Passes the key to the desk, then waits up to 50 ms on lockBytes, so the caller's thread is
     * held briefly after each key; any exception is logged and swallowed.
     */
    public final void onKeyDown(int key) {
        try {
            if (this.game != null) {
                Log2.log("进入竞技游戏GameMJ onkey事件");
                this.game.onKeyEvent(key);
            }
            synchronized (this.lockBytes) {
                try {
                    this.lockBytes.wait(50L);
                } catch (InterruptedException err) {
                    err.printStackTrace();
                }
            }
        } catch (Exception err) {
            Log2.log("Exception in onKeyDown err:" + err.toString());
        }
    }

    @Override
    public final void onMatchOver(int result, String tips) {
        Log2.log("matchover in DMGameMJ");
        this.gameListener.onMatchOver(result, tips);
    }

    public final void setListener(GameListener listener) {
        this.gameListener = listener;
    }

    @Override
    public final void onTicker(String tickerText) {
        // Posts only while paused, so a ticker reaches the user as a system notification while the
        // surface is gone; otherwise it is ignored here.
        if (this.paused && this.paused) {
            // 增加震动
            long[] vibrate = {0, 100, 200, 300};
            //创建 Intent对象
            Intent notificationIntent = new Intent((Context) context,
                    PhoneMajiongActivity.class);
            // SINGLE_TOP reuses the activity when it is already on top instead of stacking a new
            // one.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            //创建 PendingIntent对象
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    (Context) context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            //设置通知的事件消息和标题
            android.app.Notification notification = new android.app.Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher).setTicker(tickerText).setAutoCancel(true)
                    .setVibrate(vibrate).setContentTitle("赖子麻将").setContentText(tickerText)
                    .setContentIntent(pendingIntent).build();
            // The fixed id 0 means each ticker replaces the previous notification.
            notificationManager.notify(0, notification);
        }
    }

    @Override
    public final void onCommand(short command) {
        // Commands raised while paused are dropped.
        if (!this.paused)
            this.gameListener.onCommand(command);
    }

    /**
     * Entry point for incoming messages: hands cmd, uin and the payload to the desk, and does
     * nothing once closeGame has cleared the desk.
     */
    public final void handleMessage(short cmd, short uin, byte[] data) {
        if (this.game != null) {
            Log2.log("DMGameMJ--dealmsg--cmd=" + cmd
                    + " value=" + uin);
            this.game.dealGameMsg(cmd, uin, data);
        }
    }

    @Override
    public final void onSendMessage(byte[] data) {
        Log2.log("SendMsg(byte[] msg)");
        // Blocks the calling thread until sending clears, polling every 20 ms.
        while (this.sending) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException err) {
                err.printStackTrace();
            }
        }
        // Keeps the last four sent arrays: after five sends the slots hold messages 5, 2, 3, 4 and
        // sendIndex is 1.
        this.msgBuffer[this.sendIndex] = data;
        this.sendIndex = ((byte) ((this.sendIndex + 1) % 4));
        this.gameListener.onSend(data);
    }

    @Override
    public final void onStop() {
        this.gameListener.onFinish();
    }


    /**
     * Clears running first, then sleeps 200 ms so the draw loop can finish its current pass before
     * the desk is destroyed; it does not join the thread. The rule and pack overlays are then
     * closed, notifications cancelled and references dropped, and any error along the way is
     * logged and swallowed.
     */
    public final void closeGame() {
        try {
            this.running = false;
            try {
                Thread.sleep(200L);
            } catch (InterruptedException err) {
                err.printStackTrace();
            }
            if (DayMatchRuleView.getInstance() != null)
                DayMatchRuleView.getInstance().hideRule();
            if (PackView.getInstance() != null) {
                PackView.getInstance().dismiss();
            }
            if (this.game != null) {
                this.game.destroyDesk();
                this.game = null;
            }
            // With the holder dropped, a later surfaceCreated fetches it and registers this
            // callback again.
            if (this.holder != null)
                this.holder = null;
            if (this.lockBytes != null)
                this.lockBytes = null;
            if (this.notificationManager != null) {
                this.notificationManager.cancelAll();
                this.notificationManager = null;
            }
            if (this.gameListener != null)
                this.gameListener = null;
            if (this.drawThread != null)
                this.drawThread = null;
        } catch (Exception err) {
            Log2.log("Exception err in closeGame " + err.toString());
        }
    }

    /**
     * Same pattern as onKeyDown: forward the event to the desk, then pause up to 50 ms. Always
     * returns true, so the view consumes every touch.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        try {
            if (this.game != null) {
                this.game.onTouchEvent(e);
            }
            synchronized (this.lockBytes) {
                try {
                    this.lockBytes.wait(50L);
                } catch (InterruptedException err) {
                    err.printStackTrace();
                }
            }
        } catch (Exception err) {
            Log2.log("Exception in onTouchEvent err:" + err.toString());
        }
        return true;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            Log2.log("set running1");
            // Coming back to the foreground clears any ticker notifications posted while paused.
            if (this.notificationManager != null)
                this.notificationManager.cancelAll();
            this.paused = false;
            if (this.gameListener != null)
                this.gameListener.onVisible(this.paused);
            // Must be true before the thread starts, or its loop would exit at once.
            this.running = true;
            if (this.game != null) {
                this.game.deskInfo.inBackground = false;
            }
            // Only one draw thread exists at a time; surfaceDestroyed nulls the field so the next
            // creation starts a fresh one.
            if (this.drawThread == null) {
                Log2.log("create thread");
                if (this.holder == null) {
                    Log2.log("create thread1111");
                    this.holder = getHolder();
                    this.holder.addCallback(this);
                }
                if (this.holder != null) {
                    // This view is passed twice: once for the running flag and once for the desk
                    // to draw.
                    this.drawThread = new FlushThread(this, this.holder, this);
                    this.drawThread.start();
                    // Sleeps one second on the calling thread after starting the loop.
                    Thread.sleep(1000L);
                }
            }
        } catch (Exception err) {
            Log2.log("Exception in surfaceCreated err:" + err.toString());
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log2.log("set running2");
        // Marks the view paused before drawing stops, so from here on commands are dropped and
        // tickers turn into notifications.
        this.paused = true;
        if (this.gameListener != null)
            this.gameListener.onVisible(this.paused);
        // Stops the draw loop and waits for the thread to finish its current frame.
        this.running = false;
        if (this.drawThread != null) {
            try {
                this.drawThread.join();
            } catch (InterruptedException err) {
                err.printStackTrace();
            }
        }
        // With drawing stopped, the desk is flagged as in the background and checkNextThing is
        // called on it.
        if (this.game != null) {
            this.game.deskInfo.inBackground = true;
            this.game.checkNextThing();
        }
        this.drawThread = null;

        // Bitmaps are recycled only after join, so no frame can still be drawing with them.
        BitmapCache.getInstance().recycleAll();
    }
}
