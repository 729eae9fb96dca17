/*
 * Holds drawable ids for animation frames and draws one chosen frame through the shared
 * BitmapCache, scaling position and size by scale.
 */
package render;

import android.graphics.Canvas;

import com.cyberix.core.BitmapCache;

public final class FrameSprite {
	public int frames[];
	public int frameCount;
	public short width;
	public short height;
	public short offsetX;
	public short offsetY;
	public short padX;
	public short padY;
	public int slot;
	public byte flag;
	public long timestamp;

	public float scale;
	public int duration;

	public FrameSprite(int[] resids)
	{
		width = 0;
		height = 0;
		padX = 0;
		padY = 0;
		scale = 1.0f;
		this.frameCount = resids.length;
		if(frames == null) this.frames = new int[frameCount];
		this.duration = 400;
		for(byte i = 0; i < frameCount; i++) {
			this.frames[i] = resids[i];
		}
		this.offsetX = 0;
		this.offsetY = 0;
	}

	/**
	 * index must lie in 0 to frameCount minus 1, and a frame id of 0 draws nothing. Position is
	 * (offset + pad) × scale, so offsetX 100, padX 10 and scale 1.5 give x 165. Width and height
	 * are scaled, then cut to short.
	 */
	public void drawFrame(Canvas canvas, int index){
		if(frames != null){
			if(frames[index] == 0) return;
			BitmapCache.getInstance().drawBitmap(frames[index], (offsetX + padX) * scale, (offsetY + padY) * scale, (short)(width * scale), (short)(height * scale), canvas);
		}
	}
}
