/*
 * Holds an image id with position, offset and scale, and draws it on a Canvas through the shared
 * BitmapCache instance. An imageId of zero means no image: each draw method returns at once and
 * both size getters return zero. On first use the getters read the bitmap's size from the cache
 * and keep it in frameWidth or frameHeight, where zero means not read yet.
 */
package app.model;

import android.graphics.Canvas;

import app.timer.Log2;
import com.cyberix.core.BitmapCache;

public class Sprite {

    public boolean visible;
    public short frameHeight;
    public short frameWidth;
    public int imageId;
    public float scale;
    public short posX;
    
    public short posY;

    public short offsetX;

    public short offsetY;
    public short sourceHeight;
    public short sourceWidth;

    
    /**
     * posX, posY and visible keep their zero defaults, and a scale of 1 draws at natural size.
     */
    public Sprite()
    {
        offsetX = 0;
        offsetY = 0x0000;
        imageId = 0;
		scale=1;
        frameHeight = 0;
        frameWidth = 0;
        sourceWidth = 0;
        sourceHeight = 0;
    }


    public Sprite(short col, short row, int resId)
    {
        offsetX = 0;
        offsetY = 0;
        imageId = 0;
		scale=1;
        frameHeight = 0;
        frameWidth = 0;
        sourceWidth = 0;
        sourceHeight = 0;
        posX = col;
        posY = row;
        imageId = resId;
    }

    public final short getWidth()
    {
        if (imageId == 0)
        {
            return 0;
        }
        if (frameWidth == 0)
        {
            // Width is cached from the bitmap's width. getHeight does the same for the height;
            // keep both methods consistent with each other.
            frameWidth = (short)BitmapCache.getInstance().getBitmapWidth(imageId);
        }
        return frameWidth;
    }

    public final void draw(Canvas canvas)
    {
		if (imageId == 0)
		{
			return;
		}
		// The destination is (position + offset) times scale, and the size is source size times
		// scale cut to a short. For example, posX 10, offsetX 2 and scale 1.5 give x 18.
		BitmapCache.getInstance().drawBitmap(imageId, (posX + offsetX)*scale, (posY + offsetY)*scale,
				(short)(sourceWidth*scale), (short)(sourceHeight*scale), canvas);			
		return;
    }

    public final void drawAt(Canvas canvas, float x, float y)
    {
        if (imageId == 0)
        {
            return;
        }
        // Takes the given x and y in place of posX and posY, while the offset and scale still
        // apply.
        BitmapCache.getInstance().drawBitmap(imageId, (offsetX + x)*scale, (offsetY + y)*scale
            , (short)(sourceWidth*scale), (short)(sourceHeight*scale), canvas);
    }

    public final void drawScaled(Canvas canvas, float x, float y, short frames ,short frameCount)
    {
        if (imageId == 0) 
        {
            return;
        }
        // Passes frames and frameCount, multiplied by scale, as the drawn size in place of
        // sourceWidth and sourceHeight.
        BitmapCache.getInstance().drawBitmap(imageId, (offsetX + x)*scale, (offsetY + y)*scale
            , (short)(scale*frames), (short)(scale*frameCount), canvas);
    }

    public final short getHeight()
    {
		Log2.log("");
        if (imageId == 0) 
        {
            return 0;
        }
        if (frameHeight == 0) 
        {
            frameHeight = (short)BitmapCache.getInstance().getBitmapHeight(imageId);
        }
        return frameHeight;
    }
}
