/*
 * Keeps decoded bitmaps keyed by resource id in a singleton SparseArray. Each bitmap is decoded on
 * first draw and reused until it is recycled. setResources must be called before any decode,
 * because decodeBitmap reads raw resources through the static Resources field. Every cache access
 * goes through the one static lock object, which getInstance also uses, and drawBitmap loads
 * through getBitmap while holding it. The size getters only read entries that are already loaded,
 * and the two recycle methods free entries to reclaim memory.
 */
package com.cyberix.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;

import cyberix.tv.mahjong.R;

public final class BitmapCache {
	private static Resources resources;

	private static BitmapCache instance = null;

	private static byte[] lock = new byte[0];

	public SparseArray bitmapCache = new SparseArray();

	public static BitmapCache getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new BitmapCache();
			}
			return instance;
		}
	}

	public static void setResources(Resources res) {
		resources = res;
	}

	/**
	 * Decodes as RGB_565, two bytes per pixel with no alpha, and marks the result purgeable. Any
	 * failure, including a null resources field, is logged and yields null.
	 */
	private static Bitmap decodeBitmap(int resourceId) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(
					resources.openRawResource(resourceId), null, options);
		} catch (Exception e) {
            Logger.log("Exception in decodeBitmap :" + e.toString());
		}
		return bitmap;
	}

	/**
	 * A missing or recycled entry is decoded again and stored under the same id. A failed decode
	 * stores nothing and returns null.
	 */
	private Bitmap getBitmap(int i) {
		Bitmap bitmap = null;
		synchronized (lock) {
			try {
				bitmap = (Bitmap) this.bitmapCache.get(i);
				if ((bitmap != null) && (!bitmap.isRecycled()))
					return bitmap;
				bitmap = BitmapCache.decodeBitmap(i);
				if (bitmap != null) {
					this.bitmapCache.put(i, bitmap);
				}
			} catch (Exception e) {
                Logger.log("Exception in getBitmap err:" + e.toString());
			}
		}
		return bitmap;
	}

	/**
	 * Returns 0 for an id that has not been drawn yet or has been recycled, since it never
	 * triggers a decode.
	 */
	public final int getBitmapWidth(int i) {
		int j = 0;
		synchronized (lock) {
			Bitmap bitmap = (Bitmap) this.bitmapCache.get(i);
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				j = bitmap.getWidth();
			}
		}
		return j;
	}

	public final void drawBitmap(int i, float x, float y,
			short shortWidth, short shortHeight, Canvas canvas) {
		synchronized (lock) {
			Bitmap bitmap = getBitmap(i);
			if (bitmap == null) {
				return;
			}
			// Natural size is used only when both sizes are non-positive; otherwise the bitmap is
			// scaled into a box at (x, y). For example, x=10.5, y=20 and 100x50 give Rect(10, 20,
			// 110, 70).
			if ((shortWidth <= 0) && (shortHeight <= 0)) {
				canvas.drawBitmap(bitmap, x, y, null);
			} else {
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
						bitmap.getHeight()), new Rect((int) x,
						(int) y, (int) (shortWidth + x),
						(int) (shortHeight + y)), null);
			}
		}
	}

	public final int getBitmapHeight(int i) {
		int j = 0;
		synchronized (lock) {
			Bitmap bitmap = (Bitmap) this.bitmapCache.get(i);
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				j = bitmap.getHeight();
			}
		}
		return j;
	}

	public final void recycleAll() {
		synchronized (lock) {
			try {
				int bitmapCacheCount = this.bitmapCache.size();
				// walk backwards so removing an entry does not shift the ones still to visit
				for (int i = bitmapCacheCount - 1; i >= 0; i--) {
					Bitmap bitmap = (Bitmap) this.bitmapCache.valueAt(i);
					int key = this.bitmapCache.keyAt(i);
					if ((bitmap != null) && (!bitmap.isRecycled())) {
						bitmap.recycle();
					}
					this.bitmapCache.remove(key);
				}
			} catch (Exception e) {
                Logger.log("Exception in recycle err:" + e.toString());
			}
		}
		// Requested after leaving the lock, once every entry has been recycled and removed.
		System.gc();
	}

	public final void recycleExcept() {
		synchronized (lock) {
			try {
				int bitmapCacheCount = this.bitmapCache.size();
				// walk backwards so removing an entry does not shift the ones still to visit
				int index = bitmapCacheCount - 1;
				while (index >= 0) {
					int key = this.bitmapCache.keyAt(index);
					// The entry for R.drawable.gamebg is kept; every other entry is recycled and
					// removed.
					if (R.drawable.gamebg != key) {
						Bitmap bitmap = (Bitmap) this.bitmapCache.valueAt(index);
						if ((bitmap != null) && (!bitmap.isRecycled())) {
							bitmap.recycle();
						}
						this.bitmapCache.remove(key);
					}
					index--;
				}
			} catch (Exception e) {
                Logger.log("Exception in recycle err:" + e.toString());
			}
			System.gc();
		}
	}
}
