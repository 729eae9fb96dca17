/*
 * Holds the position, layer, flip flag and three-entry frame list for one sprite effect, plus a
 * static helper that draws a tile through the shared BitmapCache; instance state is only read and
 * written through accessors here, and clearFrames drops the frame array.
 */
package app.fx;

import android.graphics.Canvas;

import com.cyberix.core.BitmapCache;

public final class SpriteEffect {
	public boolean visible = false;
	private float x;
	private float y;
	private short layer;
	private int[] frames = null;
	private byte frameIndex;
	private boolean reversed;
	private int tileId;
	private int angle;

	public SpriteEffect() {
	}

	public SpriteEffect(float x, float y, short layer, int frame1, int frame2, int frame3) {
		this.x = x;
		this.y = y;
		this.layer = layer;
		this.reversed = false;
		this.frameIndex = 0;

		// frames is always null when a constructor runs, so each instance gets its own new
		// three-element array.
		if (this.frames == null) {
			this.frames = new int[3];
		}
		this.frames[0] = frame1;
		this.frames[1] = frame2;
		this.frames[2] = frame3;
	}

	public static void draw(Canvas canvas, int tileId, float x, float y) {
		// Tile id 0 means nothing is drawn.
		if (tileId != 0) {
			BitmapCache.getInstance().drawBitmap(tileId, x, y, (short) 0,
					(short) 0, canvas);
		}
	}

	public final float getX() {
		return this.x;
	}

	public final void setFrameIndex(byte i) {
		this.frameIndex = i;
	}

	public final void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public final float getY() {
		return this.y;
	}

	public final int getTileId() {
		return this.tileId;
	}

	public final int getAngle() {
		return this.angle;
	}

	public final void resetTileId() {
		this.tileId = 258;
	}

	public final void resetAngle() {
		this.angle = 90;
	}

	public final int getCurrentFrame() {
		// Indices at or past the array length fall back to the first frame; this needs frames not
		// to have been cleared.
		return (frameIndex >= frames.length) ? frames[0] : frames[frameIndex];
	}

	public final short getLayer() {
		return this.layer;
	}

	public final byte getFrameIndex() {
		return this.frameIndex;
	}

	public final boolean isReversed() {
		return this.reversed;
	}

	public final void clearFrames() {
		if (this.frames != null) {
			byte count = (byte) this.frames.length;
			for (int i = 0; i < count; i++) {
				if (this.frames[i] != 0) {
					this.frames[i] = 0;
				}
			}
			this.frames = null;
		}
	}
}
