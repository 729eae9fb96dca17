/*
 * Animates one text message across successive drawFrame calls, raising and fading it a step per
 * frame. After frame 26 it resets its state and clears showing without drawing.
 */
package com.cyberix.toast;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class FloatingText
{
        private int frame = 0;
        private int alpha = 255;
        private int offsetY = 0;
        public boolean showing = false;
        
        public final void drawFrame(Canvas g, String text, Paint paint)
        {
                // Centred about x 880 at 23 pixels per half length; a 6-character string starts at
                // 811.
                int centerX = 880 - (text.length()/2)*23;
                int headY = 390;
          
                this.frame++;
          
                if (this.frame > 26) //显示的桢数
                {
                  this.showing = false;
                  this.frame = 0;
                  this.alpha = 255;
                  this.offsetY = 0;
                } 
                else
                {
                  // offsetY reaches 161 at frame 23 and holds; alpha falls to 5 at frame 25 and
                  // clamps to 0 at 26.
                  if (this.offsetY < 160)//字体向上移动速度
                  {
                    this.offsetY += 7;
                  }
                  if (this.alpha > 0) //字体逐渐变淡
                  {
                    this.alpha -= 10;
                  }
                  if (this.alpha < 0) 
                  {
                    this.alpha = 0;
                  }
          
                  paint.setAlpha(this.alpha);
          
                  g.drawText(text, centerX, headY - this.offsetY, paint);
                }
        }
        
  
}
