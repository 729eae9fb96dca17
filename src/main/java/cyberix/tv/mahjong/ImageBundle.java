/*
 * Groups a bitmap and its position and size with a selected flag and a list of special sprites.
 */
package cyberix.tv.mahjong;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import com.cyberix.layout.SpecialSprite;

public final class ImageBundle
{
	public boolean selected;
	public Bitmap bitmap;
	public short x;
	public short y;
	public short width;
	public short height;
	public List<SpecialSprite> items;

	/**
	 * The list always starts empty, with room for seven sprites before it grows.
	 */
	public ImageBundle()
	{
		if (this.items == null)
			this.items = new ArrayList(7);
	}
}
