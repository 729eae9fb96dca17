/*
 * Steps three animations of a 136-tile wall, one frame per call: the dice roll in drawRoll,
 * building the wall in updateWall and dealing in giveTiles, while drawWall paints the wall in
 * overlap order. Each animation keeps its progress in a counter field; when it finishes, or
 * throws, it tells the WallListener and resets that counter so it can run again. The listener is
 * used unchecked, so setListener must come before the first step, and every sprite array must hold
 * 136 entries.
 */
package app.mahjong.wall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.model.MapData;
import app.model.Sprite;
import app.model.Tile;
import app.timer.Log2;
import app.timer.Utils;

/**获取情构牌并显示，掷筛子并显示*/
public final class WallManager {
    Context context;
    /**
     * Receives the end of each animation; null until setListener is called and again after
     * release.
     */
    private WallListener listener;
    //筛子
    private byte rollIndex = 0;
    //牌墙4面
    private byte[] stackCounts = new byte[4];
    //4家手牌数目
    private byte[] handCounts = new byte[4];
    /**
     * Steps taken by updateWall; its value mod 4 picks the wall side to grow.
     */
    private byte updateCount;
    /**
     * Deal step, 0 to 17, advanced once per giveTiles call.
     */
    private byte giveCount;
    /**
     * Wall index just past the last tile dealt, wrapping at 136.
     */
    private short tailIndex;

    public WallManager(Context context) {
        this.context = context;
    }

    /**
     * Paints the first three sides from their high index down (33..0, 67..34, 101..68) and the
     * last side in pairs, drawing the odd sprite before the even one, so for 102 and 103 sprite
     * 102 lands on top. Later draws cover earlier ones, so this order decides which tiles overlap
     * which. An exception is logged and the rest of the wall is skipped.
     */
    public static void drawWall(Canvas canvas, Sprite[] sprites) {
        try {
            for (short i = 33; i >= 0; i--)
                if (sprites[i].visible)
                    sprites[i].draw(canvas);

            for (short i = 67; i > 33; i--)
                if (sprites[i].visible)
                    sprites[i].draw(canvas);

            for (short i = 101; i > 67; i--)
                if (sprites[i].visible)
                    sprites[i].draw(canvas);

            for (short i = 102; i < 136; i = (short) (i + 2)) {
                if (sprites[i + 1].visible)
                    sprites[i + 1].draw(canvas);
                if (sprites[i].visible)
                    sprites[i].draw(canvas);
            }
        } catch (Exception err) {
            Log2.log("Exeption in DrawWall err:" + err.toString());
        }
    }

    public final void release() {
        stackCounts = null;
        handCounts = null;
        listener = null;
        context = null;
    }

    /**
     * Called once per frame for twelve frames: frames 0 to 5 show tumbling dice from rollImgs at x
     * 913 and 957, frames 6 to 11 show the rolled faces, and after the twelfth call onRollEnd
     * fires and the counter resets. sezhi holds two die values starting at 1, each indexing zhishu
     * at value minus one, so a roll of 3 draws zhishu[2].
     */
    public final void drawRoll(Canvas canvas, byte[] sezhi, Bitmap[] rollImgs, Bitmap[] zhishu) {
        try {
            byte checkA1 = (byte) (sezhi[0] - 1);
            byte checkA2 = (byte) (sezhi[1] - 1);
            Log2.log("sezhi = " + sezhi + "checkA1 = " + checkA1 + " checkA2 = " + checkA2);
            if (rollIndex < 6) {
                // The right die uses an image six ahead of the left one: with twelve images, frame
                // 2 shows images 2 and 8.
                canvas.drawBitmap(
                        rollImgs[rollIndex % rollImgs.length],
                        913, 447, null);
                canvas.drawBitmap(
                        rollImgs[(rollIndex + 6) % rollImgs.length],
                        957, 447, null);
            } else if (rollIndex > 5 && rollIndex < 12) {
                canvas.drawBitmap(zhishu[checkA1], 913, 447, null);
                canvas.drawBitmap(zhishu[checkA2], 957, 447, null);
            }
            rollIndex++;
            if (rollIndex >= 12) {
                listener.onRollEnd();
                rollIndex = 0;
            }
        } catch (Exception ex) {
            listener.onRollEnd();
            rollIndex = 0;
            Log2.log("Exception in Roll err:" + ex.toString());
        }
    }

    public final void setListener(WallListener value) {
        this.listener = value;
    }

    /**
     * One deal step per call, 18 in all; num is the wall index where dealing starts and East the
     * starting seat. Steps 0 to 11 deal four tiles at a time to seats East, East+3, East+2 and
     * East+1 (mod 4) in turn, step 12 moves Player[0]'s tiles down 6 pixels, step 13 turns
     * Player[0]'s tiles face up, steps 14 to 17 deal one more tile to each seat in the same order,
     * and the call after step 17 fires onGiveEnd and resets.
     */
    public final void giveTiles(short num, byte East, Sprite[] Maj, MapData[] Player) {
        try {
            if (this.giveCount < 12) {
                // The hidden range grows by four each step from num: with num 20, step 0 hides
                // 20..23 and step 2 hides 20..31, with indices wrapping at 136.
                short tempend = (short) (4 + num + this.giveCount * 4);
                if ((this.giveCount >= 0) && (this.giveCount < 12)) {
                    for (int i = num; i < tempend; i++) {
                        Maj[(i % 136)].visible = false;
                    }
                    this.tailIndex = (short) (tempend % 136);
                }
                byte tempgivecount;
                if (this.giveCount % 4 == 0) {
                    tempgivecount = this.handCounts[(East % 4)];
                    this.handCounts[(East % 4)] = (byte) (tempgivecount
                            + 4);
                    // Each seat is visited three times in steps 0 to 11, so its count goes 4, 8,
                    // 12, and the cap holds it at 12.
                    if (this.handCounts[(East % 4)] > 12) {
                        this.handCounts[(East % 4)] = 12;
                    }
                    for (byte i = 0; i < this.handCounts[(East % 4)]; i++) {
                        ((Tile) Player[(East % 4)].slots.get(i)).visible = true;
                    }
                } else if (this.giveCount % 4 == 1) {
                    tempgivecount = this.handCounts[((East + 3) % 4)];
                    this.handCounts[((East + 3) % 4)] = (byte) (tempgivecount
                            + 4);
                    if (this.handCounts[((East + 3) % 4)] > 12) {
                        this.handCounts[((East + 3) % 4)] = 12;
                    }
                    for (int i = 0; i < this.handCounts[((East + 3) % 4)]; i++) {
                        ((Tile) Player[((East + 3) % 4)].slots.get(i)).visible = true;
                    }
                } else if (this.giveCount % 4 == 2) {
                    tempgivecount = this.handCounts[((East + 2) % 4)];
                    this.handCounts[((East + 2) % 4)] = (byte) (tempgivecount
                            + 4);
                    if (this.handCounts[((East + 2) % 4)] > 12) {
                        this.handCounts[((East + 2) % 4)] = 12;
                    }
                    for (byte i = 0; i < this.handCounts[((East + 2) % 4)]; i++) {
                        ((Tile) Player[((East + 2) % 4)].slots.get(i)).visible = true;
                    }
                } else if (this.giveCount % 4 == 3) {
                    tempgivecount = this.handCounts[((East + 1) % 4)];
                    this.handCounts[((East + 1) % 4)] = (byte) (tempgivecount
                            + 4);
                    if (this.handCounts[((East + 1) % 4)] > 12) {
                        this.handCounts[((East + 1) % 4)] = 12;
                    }
                    for (byte i = 0; i < this.handCounts[((East + 1) % 4)]; i++) {
                        ((Tile) Player[((East + 1) % 4)].slots.get(i)).visible = true;
                    }
                }
            }
            if (this.giveCount == 12) {
                for (byte i = 0; i < Player[0].slots.size(); i++) {
                    ((Tile) Player[0].slots.get(i)).posY += 6;
                }
            }
            if (this.giveCount == 13)
                for (byte i = 0; i < Player[0].slots.size(); i++) {
                    // Tiles with value 0 are skipped; the others get the drawable named o followed
                    // by 100 plus the value, so value 17 uses o117.
                    if (((Tile) Player[0].slots.get(i)).getUnsignedByte() != 0) {
                        Log2.log("mj = " + ((Tile) Player[0].slots.get(i)).getUnsignedByte() + " i = " + i + "inHandCount = " + Player[0].slotCount + "\n");
                        String picname = "o" + Short.toString((short) (100 + ((Tile) Player[0].slots.get(i)).getUnsignedByte()));
                        Log2.log("updateStack picname = " + picname);
                        int rid = Utils.getDrawableId(this.context, picname);
                        Log2.log("updateStack rid = " + rid);

                        ((Tile) Player[0].slots.get(i)).imageId = rid;
                        ((Tile) Player[0].slots.get(i)).visible = true;
                        if (i == Player[0].slots.size() - 1) {
                            ((Tile) Player[0].slots.get(i)).visible = false;
                        }
                    }
                }
            Log2.log("updatastack_give_count=" + this.giveCount
                    + " num=" + num + " tempend=" + this.tailIndex);
            if (this.giveCount == 14) {
                // Steps 14 to 17 each take one tile from tailIndex onward and reveal slot 12 of
                // the receiving seat; the index is 12 because every count is 12 after step 11.
                Maj[this.tailIndex].visible = false;

                this.tailIndex = (short) (this.tailIndex + 1);
                this.tailIndex = (short) (this.tailIndex % 136);
                ((Tile) Player[(East % 4)].slots.get(this.handCounts[(East % 4)])).visible = true;
            }
            if (this.giveCount == 15) {
                Maj[this.tailIndex].visible = false;

                this.tailIndex = (short) (this.tailIndex + 1);
                this.tailIndex = (short) (this.tailIndex % 136);
                ((Tile) Player[((East + 3) % 4)].slots.get(this.handCounts[(East % 4)])).visible = true;
            }
            if (this.giveCount == 16) {
                Maj[this.tailIndex].visible = false;

                this.tailIndex = (short) (this.tailIndex + 1);
                this.tailIndex = (short) (this.tailIndex % 136);
                ((Tile) Player[((East + 2) % 4)].slots.get(this.handCounts[(East % 4)])).visible = true;
            }
            if (this.giveCount == 17) {
                Maj[this.tailIndex].visible = false;

                this.tailIndex = (short) (this.tailIndex + 1);
                this.tailIndex = (short) (this.tailIndex % 136);
                ((Tile) Player[((East + 1) % 4)].slots.get(this.handCounts[(East % 4)])).visible = true;
            }
            this.giveCount = (byte) (this.giveCount + 1);
            // After step 17 the counter reads 18, so the deal ends and all counts reset for the
            // next hand.
            if (this.giveCount > 17) {
                this.listener.onGiveEnd();
                this.giveCount = 0;
                this.tailIndex = 0;
                for (byte i = 0; i < 4; i++)
                    this.handCounts[i] = 0;
            }
        } catch (Exception err) {
            // On any error the deal is cut short: Player[0]'s tiles are shown face up, onGiveEnd
            // fires and the counters reset.
            for (byte i = 0; i < Player[0].slots.size(); i++) {
                if (((Tile) Player[0].slots.get(i)).getUnsignedByte() != 0) {
                    Log2.log("mj = " + ((Tile) Player[0].slots.get(i)).getUnsignedByte() + " i = " + i + "inHandCount = " + Player[0].slotCount + "\n");
                    String picname = "o" + Short.toString((short) (100 + ((Tile) Player[0].slots.get(i)).getUnsignedByte()));
                    Log2.log("updateStack picname = " + picname);
                    int rid = Utils.getDrawableId(this.context, picname);
                    Log2.log("updateStack rid = " + rid);

                    ((Tile) Player[0].slots.get(i)).imageId = rid;
                    ((Tile) Player[0].slots.get(i)).visible = true;
                }
            }
            this.listener.onGiveEnd();
            this.giveCount = 0;
            this.tailIndex = 0;
            for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                this.handCounts[i] = 0;
            }
            Log2.log("Exception in UpdataStack_Give err:" + err.toString());
        }
    }

    /**
     * One build step per call: the side given by updateCount mod 4 grows by eight tiles, capped at
     * 34, and sprites from that side's base index (0, 34, 68, 102) are made visible. Side 3
     * reaches 34 on its fifth visit (8, 16, 24, 32, 34), which is the twentieth call; that fires
     * onWallEnd and resets the counts. An error shows all 136 tiles and ends the build the same
     * way.
     */
    public final void updateWall(Sprite[] Maj) {
        try {
            if (this.updateCount % 4 == 0) {
                byte tempcount = this.stackCounts[0];
                this.stackCounts[0] = (byte) (tempcount + 8);
                if (this.stackCounts[0] > 34) {
                    this.stackCounts[0] = 34;
                }
                for (byte i = 0; i < this.stackCounts[0]; i = (byte) (i + 1)) {
                    Maj[i].visible = true;
                }
            }
            if (this.updateCount % 4 == 1) {
                byte tempcount = this.stackCounts[1];
                this.stackCounts[1] = (byte) (tempcount + 8);
                if (this.stackCounts[1] > 34) {
                    this.stackCounts[1] = 34;
                }
                for (int i = 34; i < 34 + this.stackCounts[0]; i++) {
                    Maj[i].visible = true;
                }
            }
            if (this.updateCount % 4 == 2) {
                byte tempcount = this.stackCounts[2];
                this.stackCounts[2] = (byte) (tempcount + 8);
                if (this.stackCounts[2] > 34) {
                    this.stackCounts[2] = 34;
                }
                for (int i = 68; i < 68 + this.stackCounts[0]; i++) {
                    Maj[i].visible = true;
                }
            }
            if (this.updateCount % 4 == 3) {
                byte tempcount = this.stackCounts[3];
                this.stackCounts[3] = (byte) (tempcount + 8);
                if (this.stackCounts[3] > 34) {
                    this.stackCounts[3] = 34;
                }
                for (int i = 102; i < 102 + this.stackCounts[0]; i++) {
                    Maj[i].visible = true;
                }
            }
            this.updateCount = (byte) (this.updateCount + 1);
            if (this.stackCounts[3] > 33) {
                this.listener.onWallEnd();
                this.updateCount = 0;
                for (byte i = 0; i < 4; i = (byte) (i + 1))
                    this.stackCounts[i] = 0;
            }
        } catch (Exception err) {
            for (int i = 0; i < 136; i++) {
                Maj[i].visible = true;
            }
            this.listener.onWallEnd();
            this.updateCount = 0;
            for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                this.stackCounts[i] = 0;
            }
            Log2.log("Exception in UpdateStack err:" + err.toString());
        }
    }
}
