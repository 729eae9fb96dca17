/*
 * Render loop that, while the owning GameView's running flag stays set, locks the surface canvas,
 * has the engine draw unless the desk is paused, posts the canvas, and paces passes to about one
 * every 50 ms.
 */
package cyberix.tv.mahjong;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.cyberix.core.Logger;

final class RenderThread extends Thread {
	final GameView owner;
	private Canvas canvas;
	private long frameIntervalMs = 50;
	private final GameView view;
	private final SurfaceHolder holder;

	public RenderThread(GameView owner, SurfaceHolder holder, GameView view) {
		super();
		this.owner = owner;
		this.view = view;
		this.holder = holder;
	}

	@Override
	public final void run() {
		while (owner.running) {
			long startTime = System.currentTimeMillis();
			try {
				canvas = this.holder.lockCanvas(null);
				if (canvas != null) {
					// Drawing happens under the holder's monitor; GameView passes itself as both
					// owner and view.
					synchronized (this.holder) {
						if (owner.engine != null && owner.engine.deskInfo != null) {
							if (owner.engine.deskInfo.paused == false) {
								if (this.view.engine != null) {
									this.view.engine.draw(canvas);
								}
							}
						}
					}
				}
			} catch (final Exception e) {
				Logger.log("Exception in FlushThread err:" + e.toString());
			} finally {
				if (canvas != null) {
					this.holder.unlockCanvasAndPost(canvas);
					// While the desk is paused the canvas is already posted, and this thread stalls
					// in 10 ms steps until drawing resumes or the view stops running.
					while (owner.running && owner.engine != null && owner.engine.deskInfo != null
							&& owner.engine.deskInfo.paused == true) {
						try {
							sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Sleeps off the rest of the interval: a 20 ms pass is followed by a 30 ms sleep,
			// while a pass over 50 ms starts the next one at once.
			int elapsed = (int) (System.currentTimeMillis() - startTime);
			if (elapsed < frameIntervalMs) {
				try {
					sleep(frameIntervalMs - elapsed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
