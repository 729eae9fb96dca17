/*
 * Holds one tile's position, kind, visibility flag and a start point that only the reset methods
 * set. It also keeps three image ids, of which the state index picks the current one; width and
 * height come from BitmapCache for that image.
 */
package com.cyberix.toast;

import android.graphics.Canvas;

import com.cyberix.core.BitmapCache;

public final class TileSprite
{
	private float x;
	private float y;
	private int startX;
	private int startY;
	private byte index;
	private short kind;
	private int[] values = null;
	private boolean flag;
	public boolean selected = false;

	/**
	 * Leaves values null, so the image accessors need the six-argument constructor.
	 */
	public TileSprite()
	{

	}

	public TileSprite(float x, float y, short kind, int tileImg1, int tileImg2, int tileImg3)
	{
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.flag = false;
		this.index = 0;
		if (values == null)
		{
			values = new int[3];
		}
		values[0] = tileImg1;
		values[1] = tileImg2;
		values[2] = tileImg3;
	}

	public static void drawTile(Canvas g, int tileImg, float x, float y)
	{
		// An id of 0 means no image and draws nothing.
		if (tileImg != 0)
		{
		    BitmapCache.getInstance().drawBitmap(tileImg, x, y, (short)0, (short)0, g);
		}
	}

	public final float getX()
	{
		return this.x;
	}

	public final float getY()
	{
		return this.y;
	}

	public final int getStartX()
	{
		return this.startX;
	}

	public final int getStartY()
	{
		return this.startY;
	}

	public final void resetStartX()
	{
		this.startX = 189;
	}

	public final void resetStartY()
	{
		this.startY = 94;
	}

	public final int getCurrentValue()
	{
		// A state past the last image falls back to the first, so state 3 gives tileImg1.
		if (this.index >= this.values.length)
		{
			return this.values[0];
		}
		else
		{
			return this.values[this.index];
		}
	}

	public final int getWidth()
	{
		return BitmapCache.getInstance().getBitmapWidth(getCurrentValue());
	}

	public final int getHeight()
	{
		return BitmapCache.getInstance().getBitmapHeight(getCurrentValue());
	}

	public final short getKind()
	{
		return this.kind;
	}

	public final byte getState()
	{
		return this.index;
	}

	public final boolean isVisible()
	{
		return this.flag;
	}

	public final void setState(byte index)
	{
		this.index = index;
	}

	public final void setVisible(boolean flag)
	{
		this.flag = flag;
	}

	/**
	 * Zeroes the ids and drops the array; call it last, since getCurrentValue, getWidth and
	 * getHeight read values.
	 */
	public final void release()
	{
		if (this.values != null)
		{
			byte len = (byte) this.values.length;
			for (byte i = 0; i < len; i++)
			{
				if (this.values[i] != 0)
				{
					this.values[i] = 0;
				}
			}
			this.values = null;
		}
	}
}
