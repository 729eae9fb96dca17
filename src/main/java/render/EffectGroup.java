/*
 * Stacks four Sprites at one origin with a count and an active flag, and reset zeroes both and
 * clears every layer's image id.
 */
package render;

import android.graphics.Canvas;

import app.model.Sprite;

public final class EffectGroup {
	public short originX;
	public short originY;
	public short count;
	public Sprite front;
	public Sprite middle;
	public Sprite back;
	public Sprite extra;
	public boolean active;

	public EffectGroup(short x, short y)
	{
		this.originX = x;
		this.originY = y;
		this.count = 0;
		this.active = false;
		this.front = new Sprite();
		this.middle = new Sprite();
		this.back = new Sprite();
		this.extra = new Sprite();
	}

	public void reset() {
		count = 0;
		active = false;
		clearLayers();
	}

	/**
	 * With swapped false, front is painted first and back last, so back ends on top. swapped
	 * reverses that. extra is drawn over all three only while count is nonzero.
	 */
	public void drawLayers(Canvas canvas, boolean swapped)
	{
		if (swapped)
		{
			back.draw(canvas);
			middle.draw(canvas);
			front.draw(canvas);
		}
		else
		{
			front.draw(canvas);
			middle.draw(canvas);
			back.draw(canvas);
		}

		if (count != 0)
		{
			extra.draw(canvas);
		}

	}

	public void clearLayers()
	{
		front.imageId = 0;
		middle.imageId = 0;
		back.imageId = 0;
		extra.imageId = 0;
	}
}
