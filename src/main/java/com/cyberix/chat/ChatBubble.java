package com.cyberix.chat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cyberix.layout.Sprite;

/**
 * The chat bubble GameDesk shows beside a seat for a chat message (cmd 19). GameDesk sets the
 * text, the start time and the sprite's position, and hides it 3 s after startTime.
 */
public final class ChatBubble {
    private static ChatBubble instance;

    public boolean visible;
    public long startTime;
    public String text;
    public Sprite sprite = new Sprite();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static synchronized ChatBubble getInstance() {
        if (instance == null) {
            instance = new ChatBubble();
        }
        return instance;
    }

    /** Draws a white bubble at the sprite's position with the text in it. */
    public void draw(Canvas canvas, String text) {
        if (text == null) {
            return;
        }
        paint.setTextSize(32.0F);
        // Draws the text argument, not the text field. The box is the text width plus 16 px each
        // side and 56 px tall: 100 px of text gives 132 x 56.
        float width = paint.measureText(text) + 32.0F;
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(sprite.x, sprite.y, sprite.x + width, sprite.y + 56), 16.0F, 16.0F, paint);
        paint.setColor(Color.BLACK);
        // Baseline 40 px below the top, inside the 56 px box at 32 px text size.
        canvas.drawText(text, sprite.x + 16, sprite.y + 40, paint);
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * Also drops the singleton, so the next getInstance returns a fresh bubble; holders of this
     * one keep a cleared object.
     */
    public void release() {
        visible = false;
        text = null;
        releaseInstance();
    }
}
