/*
 * Draws timed bitmap toasts from one shared instance. loadResources must run first, filling the
 * bitmap table under kind keys 0 to 3 and the position table under seat keys 1 to 3 from the
 * screen layout. Each message is a string of kind, seat and start time in milliseconds, separated
 * by single spaces. drawMessages fades each message in and out by its age and removes it, by the
 * key kind plus space plus seat, once fully transparent.
 */
package com.cyberix.toast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import com.cyberix.layout.ScreenLayout;

import java.util.HashMap;
import java.util.Iterator;

import cyberix.tv.mahjong.R;

public final class ToastAnimator
{
        /**
         * Created lazily in the synchronized getInstance, so concurrent first calls still share
         * one object.
         */
        private static ToastAnimator instance = null;
        
        private HashMap bitmaps = null;
        private HashMap points = null;
        private HashMap messages = null;
        /**
         * Chooses between the gradual fade and an all-or-nothing switch at four seconds.
         */
        private boolean slowFade = false;
        
        public final void loadResources(ScreenLayout p_layout, Context p_context)
        {
           Resources res = p_context.getResources();
           // Bitmaps are keyed by kind and the points below by seat, with no seat 0.
           this.bitmaps.put("0", NetworkUtils.decodeRawBitmap(res, R.drawable.chi_toast));
           this.bitmaps.put("1", NetworkUtils.decodeRawBitmap(res, R.drawable.peng_toast));  
           this.bitmaps.put("2", NetworkUtils.decodeRawBitmap(res, R.drawable.gang_toast));   
           this.bitmaps.put("3", NetworkUtils.decodeRawBitmap(res, R.drawable.hu_toast));
           
           this.points.put("1", new Point(p_layout.player1GangtoastLeft, p_layout.player1GangtoastTop));
           this.points.put("2", new Point(p_layout.player2GangtoastLeft, p_layout.player2GangtoastTop));
           this.points.put("3", new Point(p_layout.player3GangtoastLeft, p_layout.player3GangtoastTop));
        }
        
        public static synchronized ToastAnimator getInstance()
        {
                if (instance == null)
                {
                    instance = new ToastAnimator();
                }
                
                return instance;
        }
        
        private ToastAnimator()
        {
                this.bitmaps = new HashMap();
                this.points = new HashMap();
                this.messages = new HashMap();
        }


        public final void drawMessages(Canvas g)
        {
                if ((this.messages != null) && (this.messages.size() > 0))
                {
                        // Breaks right after any call that returned false; drawMessage may have
                        // removed an entry, and advancing the fail-fast HashMap iterator past that
                        // change would throw.
                        Iterator itr = this.messages.values().iterator();
                        String temp_data;
                        while (itr.hasNext())
                        {
                                temp_data = (String)itr.next();
                                
                                if (!drawMessage(g, temp_data))
                                {
                                        break;
                                }
                        }
                }
        }
        
        private boolean drawMessage(Canvas g, String data)
        {
                try
                {
                        // Strings without exactly three space-separated parts are skipped but
                        // kept, returning true.
                        String[] temp = data.split(" ");
                        
                        if (3 == temp.length)
                        {
                                Bitmap bm = (Bitmap)this.bitmaps.get(temp[0]);
                                // An unknown seat leaves p null, and a bad time makes parseLong
                                // throw; both end in the catch, which logs and returns false,
                                // ending this frame's loop.
                                Point p = (Point)this.points.get(temp[1]);
                                long time = Long.parseLong(temp[2]);
            
                                Paint temp_paint = new Paint();
                                int a;
        
                                // alpha follows the elapsed time, falls after 4 s and the message is dropped once transparent
                                if (this.slowFade == false)
                                {
                                    // At 500 ms elapsed alpha is 100, and it reaches 255 at 1275
                                    // ms. After 4000 ms it is (6000 − elapsed) / 5, capped at 255
                                    // until 4725 ms, 200 at 5000 ms and 0 at 6000 ms.
                                    if (System.currentTimeMillis() - time > 4000L)
                                    {
                                        a = (int)(6000L - (System.currentTimeMillis() - time)) / 5;
                                    }
                                    else
                                    {
                                        a = (int)(System.currentTimeMillis() - time) / 5;
                                    }
                                    if (a < 0)
                                    {
                                            a = 0;
                                    }
                                    if ((a < 0) || (a >= 255))
                                    {
                                            a = 255;
                                    }
                                }
                                else if (System.currentTimeMillis() - time > 4000L)
                                {
                                    a = 0;
                                } 
                                else
                                {
                                    a = 255;
                                }   
           
                                temp_paint.setAlpha(a);
                                
                                g.drawBitmap(bm, p.x, p.y, temp_paint);
                                
                                // The bitmap is still drawn at alpha 0 before removal, and the key
                                // is rebuilt from kind and seat.
                                if (a <= 0)
                                {
                                    this.messages.remove(temp[0] + " " + temp[1]);
                                    return false;
                                }
                        }

                        return true;
                }
                catch (Exception err)
                {
                        Logger.log("Exception AnimationMessage drawMessage Err:" + err.toString());
                }
                
                return false;
        }
}
