/*
 * Draws one drawable through the shared BitmapCache at a position made from x/y plus an offset,
 * with position and size both multiplied by scale. The draw variants differ only in whether the
 * position and size come from fields or arguments. A resId of 0 means nothing to draw, and the
 * size getters return 0 for it. Width and height are read from the cache once and then kept.
 */
package com.cyberix.layout;

import android.graphics.Canvas;

import com.cyberix.core.BitmapCache;

public class Sprite {
    public short x = 0;

    public short y = 0;

    public short offsetX = 0;

    public short offsetY = 0;

    public float scale = 1.0F;

    /**
     * None of the draw methods read this flag, so callers must check it themselves.
     */
    public boolean visible = false;

    /**
     * Size to draw at before scaling; a drawWidth of 0 becomes a width argument of 0 for
     * BitmapCache.
     */
    public short drawWidth = 0;
    public short drawHeight = 0;
    /**
     * 0 means not yet measured, so a bitmap whose real size is 0 is measured again on every call.
     */
    public short cachedWidth = 0;

    public short cachedHeight = 0;

    /**
     * The cached sizes are not cleared here, so after resId changes they still hold the first
     * image's size unless reset to 0.
     */
    public int resId = 0;

    public Sprite() {

    }

    public Sprite(short x, short y, int resId) {
        this.x = x;
        this.y = y;
        this.resId = resId;
    }

    public final short getHeight() {
        if (resId == 0) {
            return 0;
        }

        if (cachedHeight == 0) {
            cachedHeight =
                    (short) BitmapCache.getInstance().getBitmapHeight(resId);
        }

        return cachedHeight;
    }

    public final void draw(Canvas canvas) {
        if (resId == 0) {
            return;
        }

        // For example, x 100, offsetX 20 and scale 0.5 put the left edge at 60.
        BitmapCache.getInstance().drawBitmap(resId,
                (x + offsetX) * scale,
                (y + offsetY) * scale,
                (short) (scale * drawWidth),
                (short) (scale * drawHeight),
                canvas);
    }

    /**
     * Same as draw, but the given x/y replace the fields, and the offset and scale still apply.
     */
    public final void drawAt(Canvas canvas, float x, float y) {
        if (resId == 0) {
            return;
        }

        BitmapCache.getInstance().drawBitmap(resId,
                (offsetX + x) * scale,
                (offsetY + y) * scale,
                (short) (scale * drawWidth),
                (short) (scale * drawHeight),
                canvas);
    }

    /**
     * Same as drawAt, but width and height come from the arguments and are scaled, instead of
     * drawWidth and drawHeight.
     */
    public final void drawScaled(Canvas canvas,
                                 float x,
                                 float y,
                                 short width,
                                 short height) {
        if (resId == 0) {
            return;
        }

        BitmapCache.getInstance().drawBitmap(resId,
                (offsetX + x) * scale,
                (offsetY + y) * scale,
                (short) (scale * width),
                (short) (scale * height),
                canvas);
    }

    public final short getWidth() {
        if (resId == 0) {
            return 0;
        }

        if (cachedWidth == 0) {
            cachedWidth =
                    (short) BitmapCache.getInstance().getBitmapWidth(resId);
        }

        return cachedWidth;
    }
}
