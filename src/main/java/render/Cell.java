/*
 * Plain holder for a bitmap's position, size, state and enabled flag.
 */
package render;

import android.graphics.Bitmap;

public final class Cell {
	public short x;
	public short y;
	public short width;
	public short height;
	public Bitmap image;
	public byte state;
	public boolean enabled;
}
