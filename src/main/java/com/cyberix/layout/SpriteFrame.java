/*
 * Plain holder for one drawable frame: its bitmap, size, offsets, layer and visibility.
 */
package com.cyberix.layout;

import android.graphics.Bitmap;

public final class SpriteFrame {
    public boolean visible;
    public short width;
    public short offsetX;
    public short offsetY;
    public short height;
    public byte layer;
    public Bitmap bitmap;
}
