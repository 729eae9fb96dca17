/*
 * Holds a sequence of drawable ids and draws whichever frame index the caller passes, through
 * BitmapCache. The position is base plus offset, and both position and size are multiplied by
 * scale. Which frame to show is chosen outside this class.
 */
package com.cyberix.layout;

import android.graphics.Canvas;

import com.cyberix.core.BitmapCache;

public final class FrameSprite {
    public int currentFrame;
    public int[] frames;
    public long startTime;
    public short width = 0;
    public short height = 0;
    public short baseX = 0;
    public short baseY = 0;
    public short offsetX = 0;
    public short offsetY = 0;
    public int frameCount;
    public byte layer ;
    public float scale = 1.0f;
    /**
     * Stored but not read by drawFrame.
     */
    public int resId;

    public FrameSprite(int resId,int[] arr) {
        // frames is a copy of arr of the same length; changing arr afterwards does not change this
        // sprite.
        this.frameCount = arr.length;
        if (this.frames == null) {
            this.frames = new int[this.frameCount];
        }
        this.resId = resId;
        // byte counter: wraps to negative past 127
        byte i = 0;
        while (i < this.frameCount) {
            this.frames[i] =(int) arr[i] ;

            i++;
        }
        this.baseX = 0;
        this.baseY = 0;
    }

    /**
     * frameIndex must lie in 0..frameCount-1 or the array access throws; a frame id of 0 draws
     * nothing.
     */
    public final void drawFrame(Canvas canvas,int frameIndex) {
        if (this.frames != null && this.frames[frameIndex] != 0){

            // For example, baseX 10, offsetX 5 and scale 1.5 give x 22.5, and width 100 becomes
            // 150, cast to short.
            BitmapCache.getInstance().drawBitmap(frames[frameIndex],(this.baseX + this.offsetX) * this.scale,(this.baseY + this.offsetY) * this.scale,(short) (this.scale * this.width),(short) (this.scale * this.height),canvas);
        }
    }
}
