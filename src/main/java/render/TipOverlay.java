/*
 * Process-wide overlay that shows short action images at seat positions. loadResources fills
 * bitmaps keyed by type "0" to "3" and points keyed by seat "1" to "3". showMessage stores entries
 * of the form "type seat startMillis" under the key "type seat", and drawMessages paints them each
 * frame with an alpha set by elapsed time, dropping each one once its alpha reaches zero. clear
 * recycles the bitmaps, so loadResources must run again before the next draw.
 */
package render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import app.timer.Log2;
import app.timer.MapDimens;
import app.timer.Utils;

import java.util.HashMap;
import java.util.Iterator;

import cyberix.tv.mahjong.R;

public final class TipOverlay {

	private static TipOverlay instance = null;

	private HashMap bitmaps = null;

	private HashMap points = null;

	private HashMap messages = null;

	private boolean fastFade = false;

	private TipOverlay() {
		bitmaps = new HashMap();
		points = new HashMap();
		messages = new HashMap();
	}

	/**
	 * Synchronized, so concurrent first calls create just one instance.
	 */
	public synchronized static TipOverlay getInstance() {
		if (instance == null) {
			instance = new TipOverlay();
		}
		return instance;
	}

	/**
	 * Draws one entry of the form "type seat startMillis"; returns false once
	 * the entry has faded out and been removed.
	 */
	private boolean drawMessage(Canvas canvas, String msg) {
		try {
			String[] split = msg.split(" ");
			// An entry that does not split into exactly three parts is skipped and kept.
			if (3 == split.length) {
				Bitmap bitmap = (Bitmap) bitmaps.get(split[0]);
				Point point = (Point) points.get(split[1]);
				long start = Long.parseLong(split[2]);
				Paint paint = new Paint();
				int alpha = 0;
				if (!fastFade) {
					if ((System.currentTimeMillis() - start) > 4000) {
						alpha = (int) (6000 - (System.currentTimeMillis() - start)) / 5;
					} else {
						alpha = (int) (System.currentTimeMillis() - start) / 5;
					}
					if (alpha < 0) {
						alpha = 0;
					}
					if (alpha < 0 || alpha >= 255) {
						alpha = 0xFF;
					}
				} else {
					// After showMessage has run, fastFade is true and an entry stays fully opaque
					// for 2000 ms, then is drawn with alpha 0 and removed.
					if ((System.currentTimeMillis() - start) > 2000) {
						alpha = 0;
					} else {
						alpha = 0xFF;
					}
				}
				paint.setAlpha(alpha);
				canvas.drawBitmap(bitmap, point.x, point.y, paint);
				if (alpha <= 0) {
					// Rebuilds the "type seat" key that showMessage stored the entry under.
					String key = split[0] + " " + split[1];
					messages.remove(key);
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			Log2.log("Exception AnimationMessage drawMessage Err:"
					+ e.toString());
			// A seat with no loaded point, or a bad timestamp, throws here. The entry is then
			// dropped by value so it cannot fail again.
			messages.values().remove(msg);
		}
		return false;
	}

	public final void showMessage(byte type, byte playerId) {
		// Seat ids must be above zero. Only seats 1 to 3 have a loaded point.
		if (playerId > 0 && type >= 0) {
			Log2.log("AnimationMessage showMessage seat = " + playerId);
			String name = Byte.toString(type) + " " + Byte.toString(playerId);
			String value = name + " " + Long.toString(System.currentTimeMillis());
			// A repeated type and seat while one is still showing is ignored, so its start time is
			// not renewed.
			if (!messages.containsKey(name)) {
				messages.put(name, value);
			}
			this.fastFade = true;
		}
	}

	public final void drawMessages(Canvas canvas) {
		if (messages != null && messages.size() > 0) {
			Iterator itor = messages.values().iterator();
			while (itor.hasNext()) {
				String msg = (String) itor.next();
				// Stops after the first removal, because drawMessage removed an entry from the map
				// this iterator walks, and going on would throw ConcurrentModificationException.
				// The rest are drawn next frame.
				if (!drawMessage(canvas, msg)) {
					break;
				}
			}
		}
	}

	public final void loadResources(MapDimens map, Context context) {
		Resources res = context.getResources();
		bitmaps.put("0", Utils.loadBitmap(res, R.drawable.chi_toast));
		bitmaps.put("1", Utils.loadBitmap(res, R.drawable.peng_toast));
		bitmaps.put("2", Utils.loadBitmap(res, R.drawable.gang_toast));
		bitmaps.put("3", Utils.loadBitmap(res, R.drawable.hu_toast));
		points.put("1", new Point(map.player1GangtoastLeft,
				map.player1GangtoastTop));
		points.put("2", new Point(map.player2GangtoastLeft,
				map.player2GangtoastTop));
		points.put("3", new Point(map.player3GangtoastLeft,
				map.player3GangtoastTop));
	}

	public final void clear() {
		// Recycled bitmaps cannot be drawn, so the map is emptied and must be refilled by
		// loadResources.
		if (bitmaps != null) {
			Iterator itor = bitmaps.values().iterator();
			while (itor.hasNext()) {
				Bitmap tmp = (Bitmap) itor.next();
				if (tmp != null && !tmp.isRecycled()) {
					tmp.recycle();
				}
			}
			bitmaps.clear();
		}
		if (points != null) {
			Iterator itor = points.values().iterator();
			while (itor.hasNext()) {
				itor.next();
			}
			points.clear();
		}
		if (messages != null) {
			Iterator itor = messages.values().iterator();
			while (itor.hasNext()) {
				itor.next();
			}
			messages.clear();
		}
	}

}
