/*
 * Plain holder for a bitmap's placement, offsets, rotation, three Tile references and selected and
 * visible flags.
 */
package render;

import android.graphics.Bitmap;

import app.model.Tile;

public final class ImageInfo {
	public Bitmap image;
	public short x;
	public short y;
	public short width;
	public short height;
	public short offsetX;
	public short offsetY;
	public short rotation;
	public Tile frameUp;
	public Tile frameDown;
	public Tile frameSide;
	public boolean selected;
	public boolean visible;
}
