/*
 * Renders each seat's part of a mahjong table, and the overlay panels on top of it, onto an
 * Android Canvas through static methods that keep no state of their own. drawPlayer picks a
 * routine by seat index 0 to 3. Each seat routine prints name, score and rank text, then walks its
 * MapData sprite lists in a fixed order, using the count fields as loop bounds. Door groups get
 * their layer positions rewritten on every call before drawLayers runs, so those sprite fields are
 * owned by this renderer during drawing. Every method wraps its drawing in a catch that logs
 * through Log2, so an exception partway through leaves that frame partly drawn rather than
 * crashing the render loop.
 */
package app.mahjong.wall;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.fx.SpriteEffect;
import app.mahjong.Desk;
import app.model.MapData;
import app.scoreboard.KeyController;
import app.timer.Log2;

import java.util.List;

/**
 * Holds only static members and is never instantiated here; callers pass in all data, including
 * the KeyController whose focus images and needRedraw flag these methods use.
 */
public final class BoardRenderer {
    /**
     * Draws seat 1 with its labels turned a quarter turn, so they read along the side of the
     * screen; sprite lists are drawn in the order slots, cells, doors, exits, keys, so later lists
     * paint over earlier ones.
     */
    private static void drawPlayerOne(Canvas canvas, MapData map) {
        try {
            String info;
            if (map.name != null) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                // Flag value 1 is Paint.ANTI_ALIAS_FLAG; setFlags replaces every flag rather than
                // adding one.
                paint.setFlags(1);
                paint.setTextSize(36.0f);
                // save and restore bracket the rotation so the tiles drawn afterwards use the
                // normal unrotated canvas.
                canvas.save();
                canvas.rotate(90.0f, (float) map.width, (float) map.height);
                info = String.valueOf(map.name) + " <积分:" + map.timestamp + ">";
                canvas.drawText(info, (float) map.width, (float) map.height, paint);
                canvas.restore();
            }
            if (map.text != null) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setFlags(1);
                paint.setTextSize(36.0f);
                canvas.save();
                // The rank line turns about a point 60 px further along x and starts a further 15
                // px in, so it sits as a separate column beside the name line.
                canvas.rotate(90.0f, (float) (map.width + 60), (float) map.height);
                info = "排名:" + map.text;
                canvas.drawText(info, (float) (map.width + 60 + 15), (float) map.height, paint);
                canvas.restore();
            }
            // State 1 adds a small yellow status line at a fixed screen position; any other state
            // value shows nothing.
            if (1 == map.state) {
                Paint paint = new Paint();
                paint.setColor(Color.YELLOW);
                paint.setFlags(1);
                paint.setTextSize(24.0f);
                canvas.drawText("托管中...", 20.0f, 150.0f, paint);
            }
            // The loops stop at the count fields, not at the list sizes; a count larger than its
            // list throws IndexOutOfBoundsException, which the catch below logs, skipping the rest
            // of this seat.
            for (int i = 0; i < map.slotCount; i++) {
                if (map.slots.get(i).visible) {
                    map.slots.get(i).draw(canvas);
                }
            }
            for (int i2 = 0; i2 < map.cellCount; i2++) {
                if (map.cells.get(i2).visible) {
                    map.cells.get(i2).draw(canvas);
                }
            }
            for (int i3 = 0; i3 < map.doorCount; i3++) {
                // Only active doors whose three main layers all exist are laid out and drawn.
                if (map.doors.get(i3).active && map.doors.get(i3).front != null && map.doors.get(i3).middle != null && map.doors.get(i3).back != null) {
                    // For seat 1 the layers stack down the screen, each shifted 6 px left: origin
                    // (100,200) gives middle (94,241), back (88,282) and the extra layer (94,225),
                    // between front and middle.
                    int width = map.doors.get(i3).originX;
                    int height = map.doors.get(i3).originY;
                    // The short casts keep only the low 16 bits, so positions outside about ±32767
                    // would wrap.
                    map.doors.get(i3).front.posX = (short) width;
                    map.doors.get(i3).front.posY = (short) height;
                    map.doors.get(i3).middle.posX = (short) (width - 6);
                    map.doors.get(i3).middle.posY = (short) (height + 41);
                    map.doors.get(i3).back.posX = (short) (width - 12);
                    map.doors.get(i3).back.posY = (short) (height + 82);
                    map.doors.get(i3).extra.posX = (short) (width - 6);
                    map.doors.get(i3).extra.posY = (short) (height + 25);
                    map.doors.get(i3).drawLayers(canvas, false);
                }
            }
            for (int i5 = 0; i5 < map.exitCount; i5++) {
                if (map.exits.get(i5).visible) {
                    map.exits.get(i5).draw(canvas);
                }
            }
            for (int i6 = 0; i6 < map.keyCount; i6++) {
                if (map.keys.get(i6).visible) {
                    map.keys.get(i6).draw(canvas);
                }
            }
        } catch (Exception e) {
            Log2.log("Exception in drawPlayer1 err:" + e.toString());
        }
    }

    /**
     * Seat 0 is drawn inline here and is the only seat that places KeyController focus markers;
     * index values other than 0 to 3 draw nothing.
     */
    public static void drawPlayer(Canvas canvas, MapData map, byte playerIndex, KeyController controller) {
        int i2;
        if (playerIndex == 0) {
            try {
                if (map.name != null) {
                    Paint paint = new Paint();
                    paint.setColor(Color.YELLOW);
                    paint.setFlags(1);
                    paint.setTextSize(36.0f);
                    // Name, score and rank share one horizontal yellow line starting 80 px left of
                    // the map's anchor; string concatenation prints "null" when map.text is null.
                    canvas.drawText(String.valueOf(map.name) + " <积分:" + map.timestamp + "> 排名:" + map.text, (float) (map.width - 80), (float) map.height, paint);
                }
                for (int i3 = 0; i3 < map.exitCount; i3++) {
                    if (map.exits.get(i3).visible) {
                        map.exits.get(i3).draw(canvas);
                    }
                }
                for (int i4 = 0; i4 < map.keyCount; i4++) {
                    if (map.keys.get(i4).visible) {
                        map.keys.get(i4).draw(canvas);
                    }
                }
                for (int i5 = 0; i5 < map.slotCount; i5++) {
                    if (map.slots.get(i5).visible) {
                        // The first time slot 12 is visible while needRedraw is set, focus moves
                        // to index 12 and the flag is cleared, so this runs once per raise of the
                        // flag; with slotCount of 12 or less it never runs.
                        if (controller.needRedraw && i5 == 12) {
                            controller.needRedraw = false;
                            controller.setMjIndex((byte) i5);
                            Log2.log("第一次初始化麻将焦点");
                        }
                        map.slots.get(i5).draw(canvas);
                        // A solid slot gets the controller's marker image drawn 14 px left and 13
                        // px above the slot's position, after the tile so the marker sits on top.
                        if (map.slots.get(i5).solid) {
                            controller.drawImage(canvas, ((int) map.slots.get(i5).posX) - 14, ((int) map.slots.get(i5).posY) - 13);
                        }
                    }
                }
                // Cells are drawn from the last to the first, so lower-indexed cells end up
                // painted over higher ones.
                for (int i6 = map.cellCount - 1; i6 >= 0; i6--) {
                    if (map.cells.get(i6).visible) {
                        map.cells.get(i6).draw(canvas);
                    }
                }
                for (int i7 = 0; i7 < map.doorCount; i7++) {
                    if (map.doors.get(i7).active && map.doors.get(i7).front != null && map.doors.get(i7).middle != null && map.doors.get(i7).back != null) {
                        // Seat 0 lays the three layers side by side using the front layer's width:
                        // origin (100,500) with width 40 gives middle at x 140, back at x 180, and
                        // the extra layer at (140,469), raised 31 px over the middle.
                        short width = map.doors.get(i7).front.getWidth();
                        int width2 = map.doors.get(i7).originX;
                        i2 = map.doors.get(i7).originY;
                        map.doors.get(i7).front.posX = (short) width2;
                        map.doors.get(i7).front.posY = (short) i2;
                        map.doors.get(i7).middle.posX = (short) (width2 + width);
                        map.doors.get(i7).middle.posY = (short) i2;
                        map.doors.get(i7).back.posX = (short) (width * 2 + width2);
                        map.doors.get(i7).back.posY = (short) i2;
                        map.doors.get(i7).extra.posX = (short) (width + width2);
                        map.doors.get(i7).extra.posY = (short) (i2 - 31);
                        map.doors.get(i7).drawLayers(canvas, false);
                    }
                }
            } catch (Exception e) {
                Log2.log("Exception in drawPlayer0 :err:" + e.toString());
            }
        } else if (playerIndex == 1) {
            drawPlayerOne(canvas, map);
        } else if (playerIndex == 2) {
            drawPlayerTwo(canvas, map);
        } else if (playerIndex == 3) {
            drawPlayerThree(canvas, map);
        }
    }

    /**
     * Draws the first two entries of extraTiles whenever the list is non-empty; a one-entry list
     * throws on the second get and only the log line records it.
     */
    public static void drawJing(Canvas canvas, Desk desk) {
        try {
            if (desk.extraTiles != null && desk.extraTiles.size() > 0) {
                for (int i = 0; i < 2; i++) {
                    if (desk.extraTiles.get(i).visible) {
                        desk.extraTiles.get(i).draw(canvas);
                    }
                }
            }
        } catch (Exception e) {
            Log2.log("Exception in drawJing err:" + e.toString());
        }
    }

    public static void drawGang(Canvas canvas, Desk desk, KeyController controller) {
        try {
            // The panel is drawn only while its dirty flag is set; nothing here clears the flag,
            // so it repeats on every frame until other code resets it.
            if (desk.gangPanel.dirty) {
                canvas.drawBitmap(desk.gangPanel.bitmap, (float) desk.gangPanel.x, (float) desk.gangPanel.y, null);
                // Exactly seven items are read; each visible one is drawn, and a highlighted one
                // also gets the controller marker at offset (-14,-13).
                for (int i = 0; i < 7; i++) {
                    if (desk.gangPanel.items.get(i).visible) {
                        desk.gangPanel.items.get(i).draw(canvas);
                        if (desk.gangPanel.items.get(i).highlighted) {
                            controller.drawImage(canvas, ((int) desk.gangPanel.items.get(i).posX) - 14, ((int) desk.gangPanel.items.get(i).posY) - 13);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log2.log("Exception in drawGang err:" + e.toString());
        }
    }

    /**
     * Draws a single line of yellow 48 px text at the fixed point (620,615).
     */
    public static void drawWaitTip(Canvas canvas, String tip) {
        try {
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            paint.setTextSize(48.0f);
            paint.setFlags(1);
            canvas.drawText(tip, 620.0f, 615.0f, paint);
        } catch (Exception e) {
            Log2.log("Exception in drawWaitTip err:" + e.toString());
        }
    }

    /**
     * Splits mixedTip on the pipe character into rows 69 px apart, starting at y 300, so three
     * parts land at 300, 369 and 438, then puts the title 90 px below the last row.
     */
    public static void drawInfoPanel(Canvas canvas, String mixedTip, String title, int wallCount) {
        try {
            // The pipe is wrapped in a character class because split takes a regular expression
            // and a bare pipe means alternation.
            String[] parts = mixedTip == null ? null : mixedTip.split("[|]");
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            paint.setTextSize(55.0f);
            paint.setFlags(1);
            // With a null mixedTip no rows are drawn and lastRowY stays 0, so the title lands at y
            // 90.
            float lastRowY = 0.0f;
            if (mixedTip != null) {
                int length = (byte) parts.length;
                for (int i = 0; i < length; i++) {
                    lastRowY = (float) ((i * 69) + 300);
                    // A row whose trimmed text matches the remaining-table label exactly gets
                    // wallCount appended; the untrimmed text is kept, so any padding stays in
                    // front of the number.
                    if (parts[i].trim().compareTo("还剩桌数:") == 0) {
                        parts[i] = String.valueOf(parts[i]) + String.valueOf(wallCount);
                    }
                    canvas.drawText(parts[i], 645.0f, lastRowY, paint);
                }
            }
            float titleY = lastRowY + 90.0f;
            if (title != null) {
                if (title.length() > 15) {
                    canvas.drawText(title.substring(0, 15), 570.0f, titleY, paint);
                    canvas.drawText(title.substring(15, title.length()), 570.0f, titleY + 65.0f, paint);
                    return;
                }
                canvas.drawText(title, 570.0f, titleY, paint);
            }
        } catch (Exception e) {
            Log2.log("Exception in drawWaitTip err:" + e.toString());
        }
    }

    /**
     * Only buttons that are reversed and on frame 0 are drawn; idx counts how many have been drawn
     * so far, and selectIndex picks how far ahead the x position is borrowed from.
     */
    public static void drawSelectableOptButtons(Canvas canvas, List<SpriteEffect> buttons, KeyController controller) {
        try {
            int idx = 0;
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i).isReversed() && buttons.get(i).getFrameIndex() == 0) {
                    // the x position is taken from a button further along, depending on how many options are shown
                    switch (controller.selectIndex) {
                        // The lookahead is 5 − selectIndex: with selectIndex 3 the first drawn
                        // button takes buttons[2]'s x and the second takes buttons[3]'s. The
                        // sprite keeps its own y, while the focus marker uses both coordinates of
                        // the borrowed button.
                        case 2:
                            buttons.get(i);
                            SpriteEffect.draw(canvas, buttons.get(i).getCurrentFrame(), buttons.get(idx + 3).getX(), buttons.get(i).getY());
                            if (buttons.get(i).visible) {
                                controller.drawGameOverImage(canvas, buttons.get(idx + 3).getX() - 13.0f, buttons.get(idx + 3).getY() - 13.0f);
                            }
                            idx++;
                            break;
                        case 3:
                            buttons.get(i);
                            SpriteEffect.draw(canvas, buttons.get(i).getCurrentFrame(), buttons.get(idx + 2).getX(), buttons.get(i).getY());
                            if (buttons.get(i).visible) {
                                controller.drawGameOverImage(canvas, buttons.get(idx + 2).getX() - 13.0f, buttons.get(idx + 2).getY() - 13.0f);
                            }
                            idx++;
                            break;
                        case 4:
                            buttons.get(i);
                            SpriteEffect.draw(canvas, buttons.get(i).getCurrentFrame(), buttons.get(idx + 1).getX(), buttons.get(i).getY());
                            if (buttons.get(i).visible) {
                                controller.drawGameOverImage(canvas, buttons.get(idx + 1).getX() - 13.0f, buttons.get(idx + 1).getY() - 13.0f);
                            }
                            idx++;
                            break;
                        // With selectIndex 5 each button is drawn at its own position; selectIndex
                        // values outside 2 to 5 match no case and draw nothing.
                        case 5:
                            buttons.get(i);
                            SpriteEffect.draw(canvas, buttons.get(i).getCurrentFrame(), buttons.get(i).getX(), buttons.get(i).getY());
                            if (buttons.get(i).visible) {
                                controller.drawGameOverImage(canvas, buttons.get(i).getX() - 13.0f, buttons.get(i).getY() - 13.0f);
                                break;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log2.log("Exception in DrawOptButtons err:" + e.toString());
        }
    }

    /**
     * Draws seat 2 with its labels unrotated at the map's anchor and its status line near the
     * top-right at (1400,35); list order matches seat 1.
     */
    private static void drawPlayerTwo(Canvas canvas, MapData map) {
        try {
            if (map.name != null) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setFlags(1);
                paint.setTextSize(36.0f);
                canvas.drawText(String.valueOf(map.name) + " <积分:" + map.timestamp + "> 排名:" + map.text, (float) map.width, (float) map.height, paint);
            }
            if (1 == map.state) {
                Paint paint = new Paint();
                paint.setColor(Color.YELLOW);
                paint.setFlags(1);
                paint.setTextSize(24.0f);
                canvas.drawText("托管中...", 1400.0f, 35.0f, paint);
            }
            for (int i = 0; i < map.slotCount; i++) {
                if (map.slots.get(i).visible) {
                    map.slots.get(i).draw(canvas);
                }
            }
            for (int i2 = 0; i2 < map.cellCount; i2++) {
                if (map.cells.get(i2).visible) {
                    map.cells.get(i2).draw(canvas);
                }
            }
            for (int i3 = 0; i3 < map.doorCount; i3++) {
                if (map.doors.get(i3).active && map.doors.get(i3).front != null && map.doors.get(i3).middle != null && map.doors.get(i3).back != null) {
                    // For seat 2 the layers run leftward, overlapping by 1 px: origin x 500 with
                    // width 40 gives middle at 461, back at 422, and the extra layer at (461, y −
                    // 26).
                    short width = map.doors.get(i3).front.getWidth();
                    int width2 = map.doors.get(i3).originX;
                    int height = map.doors.get(i3).originY;
                    map.doors.get(i3).front.posX = (short) width2;
                    map.doors.get(i3).front.posY = (short) height;
                    map.doors.get(i3).middle.posX = (short) (width2 - (width - 1));
                    map.doors.get(i3).middle.posY = (short) height;
                    map.doors.get(i3).back.posX = (short) (width2 - ((width - 1) * 2));
                    map.doors.get(i3).back.posY = (short) height;
                    map.doors.get(i3).extra.posX = (short) (width2 - (width - 1));
                    map.doors.get(i3).extra.posY = (short) (height - 26);
                    map.doors.get(i3).drawLayers(canvas, false);
                }
            }
            for (int i5 = 0; i5 < map.exitCount; i5++) {
                if (map.exits.get(i5).visible) {
                    map.exits.get(i5).draw(canvas);
                }
            }
            for (int i6 = 0; i6 < map.keyCount; i6++) {
                if (map.keys.get(i6).visible) {
                    map.keys.get(i6).draw(canvas);
                }
            }
        } catch (Exception e) {
            Log2.log("Exceptin err in drawPlayer2 err:" + e.toString());
        }
    }

    /**
     * Each selected chi panel draws its bitmap, then its three frame sprites on top of it; a
     * visible panel also gets a sized marker 20 px larger on every side.
     */
    public static void drawChiList(Canvas canvas, Desk desk, KeyController controller) {
        try {
            for (int i = 0; i < desk.chiPanels.size(); i++) {
                if (desk.chiPanels.get(i).selected) {
                    canvas.drawBitmap(desk.chiPanels.get(i).image, (float) desk.chiPanels.get(i).x, (float) desk.chiPanels.get(i).y, null);
                    desk.chiPanels.get(i).frameUp.draw(canvas);
                    desk.chiPanels.get(i).frameDown.draw(canvas);
                    desk.chiPanels.get(i).frameSide.draw(canvas);
                    if (desk.chiPanels.get(i).visible) {
                        // Example: a 100×60 image at (300,400) gets a marker box at (280,380)
                        // sized 140×100; the short cast limits the size to 32767.
                        controller.drawImageSized(canvas, desk.chiPanels.get(i).x - 20, desk.chiPanels.get(i).y - 20, (short) (desk.chiPanels.get(i).image.getWidth() + 40), (short) (desk.chiPanels.get(i).image.getHeight() + 40));
                    }
                }
            }
        } catch (Exception e) {
            Log2.log("Exception in drawChi err:" + e.toString());
        }
    }

    /**
     * Draws a single line of yellow 54 px text at the fixed point (710,630), below and right of
     * the wait tip.
     */
    public static void drawBottomTip(Canvas canvas, String tip) {
        try {
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            paint.setTextSize(54.0f);
            paint.setFlags(1);
            canvas.drawText(tip, 710.0f, 630.0f, paint);
        } catch (Exception e) {
            Log2.log("Exception in drawWaitTip err:" + e.toString());
        }
    }

    /**
     * Draws every reversed button at its own position, whatever its frame; visible ones get the
     * marker 13 px up and left.
     */
    public static void drawOptButtons(Canvas canvas, List<SpriteEffect> buttons, KeyController controller) {
        try {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i).isReversed()) {
                    buttons.get(i);
                    SpriteEffect.draw(canvas, buttons.get(i).getCurrentFrame(), buttons.get(i).getX(), buttons.get(i).getY());
                    if (buttons.get(i).visible) {
                        controller.drawGameOverImage(canvas, buttons.get(i).getX() - 13.0f, buttons.get(i).getY() - 13.0f);
                    }
                }
            }
        } catch (Exception e) {
            Log2.log("Exception in DrawOptButtons err:" + e.toString());
        }
    }

    /**
     * Draws seat 3 with its labels turned a quarter turn like seat 1; here the rank column turns
     * about a point 65 px to the left of the anchor instead of to the right.
     */
    private static void drawPlayerThree(Canvas canvas, MapData map) {
        try {
            String info;
            if (map.name != null) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setFlags(1);
                paint.setTextSize(36.0f);
                canvas.save();
                canvas.rotate(90.0f, (float) map.width, (float) map.height);
                info = String.valueOf(map.name) + " <积分:" + map.timestamp + ">";
                canvas.drawText(info, (float) map.width, (float) map.height, paint);
                canvas.restore();
            }
            if (map.text != null) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setFlags(1);
                paint.setTextSize(36.0f);
                canvas.save();
                canvas.rotate(90.0f, (float) (map.width - 65), (float) map.height);
                info = "排名:" + map.text;
                canvas.drawText(info, (float) (map.width - 65), (float) map.height, paint);
                canvas.restore();
            }
            if (1 == map.state) {
                Paint paint = new Paint();
                paint.setColor(Color.YELLOW);
                paint.setFlags(1);
                paint.setTextSize(24.0f);
                // The status line for this seat sits near the right edge at (1800,150).
                canvas.drawText("托管中...", 1800.0f, 150.0f, paint);
            }
            // Slots are drawn from last to first, the reverse of seats 1 and 2.
            for (int i = map.slotCount - 1; i >= 0; i--) {
                if (map.slots.get(i).visible) {
                    map.slots.get(i).draw(canvas);
                }
            }
            // cells are laid out in rows of nine, each row drawn back to front
            if (map.cellCount > 9) {
                for (int i2 = 9 - 1; i2 >= 0; i2--) {
                    if (map.cells.get(i2).visible) {
                        map.cells.get(i2).draw(canvas);
                    }
                }
                if (map.cellCount > 18) {
                    for (int i3 = 18 - 1; i3 >= 9; i3--) {
                        if (map.cells.get(i3).visible) {
                            map.cells.get(i3).draw(canvas);
                        }
                    }
                    for (int i4 = map.cellCount - 1; i4 >= 18; i4--) {
                        if (map.cells.get(i4).visible) {
                            map.cells.get(i4).draw(canvas);
                        }
                    }
                } else {
                    for (int i5 = map.cellCount - 1; i5 >= 9; i5--) {
                        if (map.cells.get(i5).visible) {
                            map.cells.get(i5).draw(canvas);
                        }
                    }
                }
            } else {
                for (int i6 = map.cellCount - 1; i6 >= 0; i6--) {
                    if (map.cells.get(i6).visible) {
                        map.cells.get(i6).draw(canvas);
                    }
                }
            }
            // Doors are walked from last to first, and their layers stack upward: origin (100,500)
            // gives back (88,416), middle (94,458) and the extra layer (94,435). This is the only
            // seat that passes true to drawLayers.
            for (int i7 = map.doorCount - 1; i7 >= 0; i7--) {
                if (map.doors.get(i7).active && map.doors.get(i7).front != null && map.doors.get(i7).middle != null && map.doors.get(i7).back != null) {
                    int width = map.doors.get(i7).originX;
                    int height = map.doors.get(i7).originY;
                    map.doors.get(i7).back.posX = (short) (width - 12);
                    map.doors.get(i7).back.posY = (short) (height - 84);
                    map.doors.get(i7).middle.posX = (short) (width - 6);
                    map.doors.get(i7).middle.posY = (short) (height - 42);
                    map.doors.get(i7).front.posX = (short) width;
                    map.doors.get(i7).front.posY = (short) height;
                    map.doors.get(i7).extra.posX = (short) (width - 6);
                    map.doors.get(i7).extra.posY = (short) (height - 65);
                    map.doors.get(i7).drawLayers(canvas, true);
                }
            }
            // Keys are drawn before exits here, the reverse of seats 1 and 2, so exits paint over
            // keys on this seat.
            for (int i9 = 0; i9 < map.keyCount; i9++) {
                if (map.keys.get(i9).visible) {
                    map.keys.get(i9).draw(canvas);
                }
            }
            for (int i10 = 0; i10 < map.exitCount; i10++) {
                if (map.exits.get(i10).visible) {
                    map.exits.get(i10).draw(canvas);
                }
            }
        } catch (Exception e) {
            Log2.log("Exception in drawPlayer3 err:" + e.toString());
        }
    }
}
