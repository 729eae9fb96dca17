/*
 * Runs the drawing loop of a GameView surface on its own thread: each pass locks the canvas, lets
 * the desk draw the scene while holding the holder's lock, posts the frame in finally and sleeps
 * out the rest of the frame time. Clearing the view's running flag ends the loop after the current
 * pass.
 */
package app.mahjong;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import app.timer.Log2;

final class FlushThread extends Thread {
    final GameView view;

    // 刷新频率
    private long frameDelay = 50L;// ms
    private Canvas canvas;
    private final SurfaceHolder holder;
    private final GameView game;

    public FlushThread(GameView owner, SurfaceHolder surfaceHolder,
                          GameView mjLayout) {
        super();
        this.view = owner;
        this.game = mjLayout;
        this.holder = surfaceHolder;
    }

    @Override
    public final void run() {
        // surfaceview刷新线程
        while (this.view.running) {
            long startTime = System.currentTimeMillis();

            try {
                this.canvas = this.holder.lockCanvas(null);
                if (this.canvas != null)
                    synchronized (this.holder) {
                        if (this.game.game != null) {
                            //绘制游戏內容
                            this.game.game.drawScene(this.canvas);
                        }
                    }
            } catch (Exception err) {
                Log2.log("Exception in FlushThread err:" + err.toString());
            } finally {
                if (this.canvas != null) {
                    // 通知surface刷新视图,并释放同步锁
                    this.holder.unlockCanvasAndPost(this.canvas);
                }
            }
            int timeDiff = (int) (System.currentTimeMillis() - startTime);
            if (timeDiff < this.frameDelay)
                try {
                    sleep(this.frameDelay - timeDiff);
                } catch (InterruptedException err) {
                    err.printStackTrace();
                }
        }
    }
}
