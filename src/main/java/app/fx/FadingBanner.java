/*
 * Animates a text banner one step per draw call: it rises 7 pixels and fades 10 alpha units per
 * frame, then resets after 26 frames.
 */
package app.fx;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class FadingBanner {
	private int frameCount = 0;
	private int alpha = 255;
	private int offsetY = 0;
	public boolean showing = false;

	public final void draw(Canvas canvas, String text, Paint paint) {
		// The division runs first, so a 5-character text gives 880 - 2*23 = 834.
		int xBase = 880 - text.length() / 2 * 23;

		frameCount++;
		if (frameCount > 26)
		{
			showing = false;
			frameCount = 0;
			alpha = 255;
			offsetY = 0;
		}
		else
		{
			if (offsetY < 160)
			{
				offsetY += 7;
			}
			if (alpha > 0)
			{
				alpha -= 10;
			}
			if (alpha < 0)
			{
				alpha = 0;
			}

			paint.setAlpha(alpha);
			canvas.drawText(text, xBase, 390 - offsetY, paint);
		}
	}
}
