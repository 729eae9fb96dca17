/*
 * Keeps WallTiles, a cached bitmap and bounds together as one group. The list starts presized for
 * seven items.
 */
package render;

import android.graphics.Bitmap;

import app.mahjong.wall.WallTile;

import java.util.ArrayList;
import java.util.List;

public final class TileGroup {
	public boolean dirty;
	public Bitmap bitmap;
	public List<WallTile> items = null;
	public short x;
	public short y;
	public short width;
	public short height;

	public TileGroup() {
		if (this.items == null) {
			this.items = new ArrayList(7);
		}
	}

	/**
	 * Recycles the bitmap and zeroes each tile's faceValue, then clears and nulls the list. The
	 * group cannot hold tiles again until items is set to a new list.
	 */
	public void release() {
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
		if (this.items != null) {
			byte count = (byte) this.items.size();
			for (byte i = 0; i < count; i++) {
				if (this.items.get(i) != null) {
					((WallTile) this.items.get(i)).faceValue = 0;
				}
			}
			this.items.clear();
			this.items = null;
		}
	}
}
