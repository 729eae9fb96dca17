/*
 * Holds four sprites anchored at one x,y position, plus a count and an active flag; reset clears
 * both and zeroes every sprite's resId, and draw paints the sprites in a chosen order.
 */
package cyberix.tv.mahjong;

import android.graphics.Canvas;

import com.cyberix.layout.Sprite;

public final class DrawableGroup
{
	public Sprite front;
	public Sprite middle;
	public Sprite back;
	public Sprite extra;
	public short x;
	public short y;
	
	public short count;
	public boolean active;

	public DrawableGroup(short x, short y)
	{
		this.x = x;
		this.y = y;
		this.count = 0;
		this.active = false;
		this.front = new Sprite();
		this.middle = new Sprite();
		this.back = new Sprite();
		this.extra = new Sprite();
	}
	
	/**
	 * Only the four sprites' resId values are zeroed here; count and active are left for reset to
	 * clear.
	 */
	public void clearCounts()
	{
		this.front.resId = 0;
		this.middle.resId = 0;
		this.back.resId = 0;
		this.extra.resId = 0;
	}
	
	public final void reset()
	{
		this.count = 0;
		this.active = false;
		clearCounts();
	}

	// reversed draws the sprites back to front
	public void draw(Canvas canvas, boolean reversed)
	{
		if (reversed)
		{
			this.back.draw(canvas);
			this.middle.draw(canvas);
			this.front.draw(canvas);
		}else{
			this.front.draw(canvas);
			this.middle.draw(canvas);
			this.back.draw(canvas);
		}
		
		// The extra sprite is painted last, on top of the others, and only while count is nonzero,
		// so reset also hides it.
		if (this.count != 0)
			this.extra.draw(canvas);
	}
}
