/*
 * Applies mahjong table events to a shared MahjongTable model: drawing a tile, discarding,
 * building the listC groups in showChiPeng, showExposedKong, showAnGang and showOpenKong, offering
 * choices through collectGangOptions and findChiOptions, laying out revealed hands with showHuHand
 * and showLeftMj, and the timed reveal in applyCyberix. Each seat's hand is listA, with listACount
 * live entries at the front. Methods that take tiles out of a hand search by value only for seat
 * 0: they copy tail entries into the gaps, hide the tail, shrink the count and often re-sort so
 * the leftWall and rightWall values lead; for seats 1 to 3 they hide tail entries. Tile images
 * come from NetworkUtils.getDrawableId, keyed by a seat's suitCodes entry plus the value offset by
 * its scoreValues entry, using the Context that release() clears. Fields such as meldSlotD and
 * pairGrid carry state from one call to another.
 */
package cyberix.tv.mahjong;

import android.content.Context;

import com.fendatia.keys.KeyController;
import com.cyberix.layout.GameMessage;
import com.cyberix.layout.OutCardIndicators;
import com.cyberix.layout.ScreenLayout;
import com.cyberix.model.PacketHeader;
import com.cyberix.model.SaveData;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

public final class TableController {
    
    /**
     * Used only for the NetworkUtils.getDrawableId lookups below; release() sets it to null, and
     * every later lookup then passes null.
     */
    private Context context;

    public TableController(Context ctx) {
        this.context = ctx;
    }

    /** 根据赖子牌调整手牌顺序 */
    public static void sortWithCyberix(SaveData player, short value1, short value2) {
        int cnt_;
        byte x_ = 0;
        byte pm, pm1;
        byte[] p_cyberix = new byte[4];
        byte cyberix_count = 0;
        byte pizi1_count = 0;
        // Collects at most four value1 positions, because p_cyberix has room for four. The loop
        // stops once the fourth is stored.
        for (x_ = 0; x_ < player.listACount; x_++) {
            if (player.listA.get(x_).getUnsignedLowByte() == value1) {
                Logger.log("have cyberix");
                p_cyberix[cyberix_count++] = x_;
                if (cyberix_count > 3) {
                    break;
                }
            }
        }
        Logger.log("in sort cyberix_count = " + cyberix_count);
        // Moves the recorded value1 position p_cyberix[x_] into slot x_. Positions are ascending,
        // so p_cyberix[x_] is never below x_, and equality means the tile is already in place.
        // Example: values [A, W, B, W] with W = value1 give positions [1, 3]; slot 0 swaps with 1
        // giving [W, A, B, W], then slot 1 swaps with 3 giving [W, W, B, A]; the displaced A and B
        // are put in order by the bubble sort below.
        for (x_ = 0; x_ < cyberix_count; x_++) {
            if (p_cyberix[x_] > x_) {
                cnt_ = player.listA.get(x_).resId;
                short cnt_mj = player.listA.get(x_).getValue();
                player.listA.get(x_).resId = player.listA.get(p_cyberix[x_]).resId;
                player.listA.get(x_).setValue(player.listA.get(p_cyberix[x_]).getValue());
                player.listA.get(p_cyberix[x_]).resId = cnt_;
                player.listA.get(p_cyberix[x_]).setValue(cnt_mj);
            }
        }
        // The value2 scan starts at cyberix_count, so the value1 block just built is not
        // disturbed; as before, at most four positions are kept, and any further match is left to
        // the bubble sort.
        for (x_ = cyberix_count; x_ < player.listACount; x_++) {
            if (player.listA.get(x_).getUnsignedLowByte()== value2) {
                Logger.log("have laizipi1");
                p_cyberix[pizi1_count++] = x_;
                if (pizi1_count > 3) {
                    break;
                }
            }
        }
        Logger.log("in sort pizi1_count = " + pizi1_count);
        // p_cyberix is reused here, so index 0 now holds the first value2 position. For example,
        // with two value1 tiles, slot 2 receives p_cyberix[0].
        for (x_ = cyberix_count; x_ < (cyberix_count + pizi1_count); x_++) {
            if (p_cyberix[x_ - cyberix_count] > x_) {
                cnt_ = player.listA.get(x_).resId;
                short cnt_mj = player.listA.get(x_).getValue();
                player.listA.get(x_).resId = player.listA.get(p_cyberix[x_ - cyberix_count]).resId;
                player.listA.get(x_).setValue(player.listA.get(p_cyberix[x_ - cyberix_count]).getValue());
                player.listA.get(p_cyberix[x_ - cyberix_count]).resId = cnt_;
                player.listA.get(p_cyberix[x_ - cyberix_count]).setValue(cnt_mj);
            }
        }
        // total is the size of the leading block of matched values; only the slots after it are
        // sorted by suit and rank.
        byte total = (byte) (cyberix_count + pizi1_count);
        // Bubble sort over slots total to listACount - 1. Each outer pass settles at least one
        // more entry, and a pass with no swap ends the sort, so an already ordered hand costs a
        // single pass.
        for (x_ = total; x_ < player.listACount; x_++) {
            boolean swapped = false;
            for (byte j = total; j < (player.listACount - 1); j++) {
                byte d1 = player.listA.get(j).getSuit();
                pm = player.listA.get(j).getRank();
                byte d2 = player.listA.get(j + 1).getSuit();
                pm1 = player.listA.get(j + 1).getRank();
                Logger.log("pm = " + pm + " pm1 = " + pm1);
                // Swaps when the left entry has the smaller suit, or the same suit and the larger
                // rank. Example: suit 1 rank 3 followed by suit 2 rank 1 swaps, putting suit 2
                // first; suit 2 rank 5 followed by suit 2 rank 4 swaps, putting rank 4 first.
                if (d1 < d2 || (d1 == d2 && pm > pm1)) {
                    cnt_ = player.listA.get(j).resId;
                    short cnt_mj = player.listA.get(j).getValue();
                    player.listA.get(j).resId = player.listA.get(j + 1).resId;
                    player.listA.get(j).setValue(player.listA.get(j + 1).getValue());
                    player.listA.get(j + 1).resId = cnt_;
                    player.listA.get(j + 1).setValue(cnt_mj);
                    swapped = true;
                }
            }
            if (!swapped) {
                break;
            }
        }
    }

    /**
     * Hides the first visible wallTiles entry at or after chiCount, treating the first 136 entries
     * as a ring, and leaves chiCount one slot past it; slot 135 wraps to 0.
     */
    public static void clearOutCard(MahjongTable deskInfo) {
        short sanity = 0;
        // Skips entries already hidden, for example ones clearMeldAction took from the same array
        // while walking pengCount the other way.
        while (!deskInfo.wallTiles[deskInfo.chiCount].visible) {
            Logger.log("jiepai_front 循环!");
            deskInfo.chiCount = (short) ((deskInfo.chiCount + 1) % 136);
            // The post-increment test breaks on the 137th step, a little more than one full lap,
            // so a ring with no visible entry cannot loop forever; in that case the entry reached
            // is hidden again and chiCount still advances by one.
            if (sanity++ >= 136) {
                break;
            }
        }
        deskInfo.wallTiles[deskInfo.chiCount].visible = false;
        deskInfo.chiCount = (short) ((deskInfo.chiCount + 1) % 136);
    }

    /**
     * Records a four-tile group for seatIndex in listC[listCCount] and takes four tiles of value
     * mj out of the hand. Every hand entry is first shifted along the seat's axis by an amount
     * derived from ScreenLayout. For seat 0 the four copies are located and removed by filling
     * gaps from the last four slots; for seats 1 to 3 the last four entries are simply hidden.
     */
    private void showAnGang(MahjongTable deskInfo, byte seatIndex, short mj, ScreenLayout screenSetup) {
        int tile_rid = 0;
        short tmp = 0;
        SaveData player = deskInfo.playerSeats[seatIndex];
        PacketHeader mj1 = new PacketHeader();
        PacketHeader mj2 = new PacketHeader();
        PacketHeader mj3 = new PacketHeader();
        PacketHeader mj4 = new PacketHeader();
        // Front, middle and back all get the seat's backDrawables image; extra gets the face image
        // of mj from getTileRid below.
        tile_rid = deskInfo.backDrawables[seatIndex];
        int front_rid = tile_rid;
        int mid_rid = tile_rid;
        int back_rid = tile_rid;
        player.listC.get(player.listCCount).front.resId = front_rid;
        player.listC.get(player.listCCount).middle.resId = mid_rid;
        player.listC.get(player.listCCount).back.resId = back_rid;
        // collectGangOptions skips groups whose count is 145, so for seats 1 to 3 this group is
        // never offered there; seat 0 overwrites count with mj below.
        player.listC.get(player.listCCount).count = 145;
        
        tile_rid = getTileRid(deskInfo, seatIndex, mj);
        Logger.log("showangang mj: " + mj + " seatindex: " + seatIndex);
        player.listC.get(player.listCCount).extra.resId = tile_rid;
        player.listC.get(player.listCCount).count = 145;
        byte offset = 0;
        switch (seatIndex) {
            case 0:
                byte disapper_index1 = -1;
                byte disapper_index2 = -1;
                byte disapper_index3 = -1;
                byte disapper_index4 = -1;
                tmp = screenSetup.player0OptWidth;
                
                player.listC.get(player.listCCount).count = mj;
                for (byte i = 0; i < player.listACount; i++) {
                    // Shifts every hand entry, including the four about to be hidden, to the right
                    // by three option widths plus 8; a width of 40 moves each entry by 128.
                    player.listA.get(i).x += tmp * 3 + 8;
                }
                // Finds the four positions of mj in ascending order: each search starts just past
                // the previous hit, so no slot is counted twice. A search that runs off the end
                // leaves its index at -1, and the next search then starts again at 0.
                for (offset = 0; offset < player.listACount; offset++) {
                    if (mj == player.listA.get(offset).getUnsignedLowByte()) {
                        break;
                    }
                }
                disapper_index1 = offset;
                if (offset >= player.listACount) {
                    disapper_index1 = -1;
                }
                for (offset = (byte) (disapper_index1 + 1); offset < player.listACount; offset++) {
                    if ((offset != disapper_index1) && mj == player.listA.get(offset).getUnsignedLowByte()) {
                        break;
                    }
                }
                disapper_index2 = offset;
                if (offset >= player.listACount) {
                    disapper_index2 = -1;
                }
                for (offset = (byte) (disapper_index2 + 1); offset < player.listACount; offset++) {
                    if (((offset != disapper_index1) && (offset != disapper_index2)) && mj == player.listA.get(offset).getUnsignedLowByte()) {
                        break;
                    }
                }
                disapper_index3 = offset;
                if (offset >= player.listACount) {
                    disapper_index3 = -1;
                }
                for (offset = (byte) (disapper_index3 + 1); offset < player.listACount; offset++) {
                    if (((offset != disapper_index1) && (offset != disapper_index2) && (offset != disapper_index3)) && (mj == player.listA.get(offset).getUnsignedLowByte())) {
                        break;
                    }
                }
                disapper_index4 = offset;
                if (offset >= player.listACount) {
                    disapper_index4 = -1;
                }
                // With fewer than four copies in the hand nothing is removed and the method
                // returns before listCCount advances, so the listC slot written above is reused by
                // the next group; the hand shift above has already been applied.
                if (((-1 == disapper_index1) || (-1 == disapper_index2)) || ((-1 == disapper_index3) || (-1 == disapper_index4))) {
                    Logger.log("showAnGang出错,在用户手上没有找到相应的暗杠的牌!");
                    return;
                } else {
                    // The branches below cover where the ascending positions i1 to i4 sit against
                    // the last four slots n-4 to n-1 (n = listACount). Tail slots not holding mj
                    // are copied down into the lower mj positions, then all four tail slots are
                    // hidden and n drops by 4. In this first case all four copies already are the
                    // tail, so nothing moves and no re-sort is needed.
                    if ((disapper_index1 == (player.listACount - 4))
                            && (disapper_index2 == (player.listACount - 3))
                            && (disapper_index3 == (player.listACount - 2))
                            && (disapper_index4 == (player.listACount - 1))) {
                        player.listA.get(disapper_index1).visible = false;
                        player.listA.get(disapper_index2).visible = false;
                        player.listA.get(disapper_index3).visible = false;
                        player.listA.get(disapper_index4).visible = false;
                        player.listACount = (byte) (player.listACount - 4);
                    } else if (disapper_index2 == (player.listACount - 4)) {
                        if (disapper_index3 == (player.listACount - 3)) {
                            if (disapper_index4 == (player.listACount - 2)) {
                                mj1.setValue(player.listA.get(player.listACount - 1).getValue());
                                mj1.resId = player.listA.get(player.listACount - 1).resId;
                            } else if (disapper_index4 == (player.listACount - 1)) {
                                mj1.setValue(player.listA.get(player.listACount - 2).getValue());
                                mj1.resId = player.listA.get(player.listACount - 2).resId;
                            }
                            player.listA.get(disapper_index1).setValue(mj1.getValue());
                            player.listA.get(disapper_index1).resId = mj1.resId;
                            player.listA.get(player.listACount - 4).visible = false;
                            player.listA.get(player.listACount - 3).visible = false;
                            player.listA.get(player.listACount - 2).visible = false;
                            player.listA.get(player.listACount - 1).visible = false;
                            player.listACount = (byte) (player.listACount - 4);
                            short pm = deskInfo.leftWall.getUnsignedLowByte();
                            short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                            
                            short cpm = deskInfo.tableX;
                            short cpm1 = deskInfo.tableY;
                            // The tile copied into i1 is out of order there, so the hand is
                            // re-sorted with the leftWall and rightWall values leading.
                            sortWithCyberix(player, pm, pm1);
                            
                        } else if (disapper_index3 == (player.listACount - 2)) {
                            if (disapper_index4 == (player.listACount - 1)) {
                                mj1.setValue(player.listA.get(player.listACount - 3).getValue());
                                mj1.resId = player.listA.get(player.listACount - 3).resId;
                                player.listA.get(disapper_index1).setValue(mj1.getValue());
                                player.listA.get(disapper_index1).resId = mj1.resId;
                                player.listA.get(player.listACount - 4).visible = false;
                                player.listA.get(player.listACount - 3).visible = false;
                                player.listA.get(player.listACount - 2).visible = false;
                                player.listA.get(player.listACount - 1).visible = false;
                                player.listACount = (byte) (player.listACount - 4);
                                short pm = deskInfo.leftWall.getUnsignedLowByte();
                                short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                                
                                short cpm = deskInfo.tableX;
                                short cpm1 = deskInfo.tableY;
                                sortWithCyberix(player, pm, pm1);
                            } else {
                                Logger.log("error in showAnGang!");
                            }
                        }
                    } else if (disapper_index2 == (player.listACount - 3)) {
                        if ((disapper_index3 == (player.listACount - 2)) && (disapper_index4 == (player.listACount - 1))) {
                            mj1.setValue(player.listA.get(player.listACount - 4).getValue());
                            mj1.resId = player.listA.get(player.listACount - 4).resId;
                            player.listA.get(disapper_index1).setValue(mj1.getValue());
                            player.listA.get(disapper_index1).resId = mj1.resId;
                            player.listA.get(player.listACount - 4).visible = false;
                            player.listA.get(player.listACount - 3).visible = false;
                            player.listA.get(player.listACount - 2).visible = false;
                            player.listA.get(player.listACount - 1).visible = false;
                            player.listACount = (byte) (player.listACount - 4);
                            short pm = deskInfo.leftWall.getUnsignedLowByte();
                            short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                            
                            short cpm = deskInfo.tableX;
                            short cpm1 = deskInfo.tableY;
                            sortWithCyberix(player, pm, pm1);
                            
                        } else {
                            Logger.log("err in AnGang1111");
                        }
                    } else if (disapper_index3 == (player.listACount - 4)) {
                        if (disapper_index4 == (player.listACount - 3)) {
                            mj1.setValue(player.listA.get(player.listACount - 2).getValue());
                            mj1.resId = player.listA.get(player.listACount - 2).resId;
                            mj2.setValue(player.listA.get(player.listACount - 1).getValue());
                            mj2.resId = player.listA.get(player.listACount - 1).resId;
                        } else if (disapper_index4 == (player.listACount - 2)) {
                            mj1.setValue(player.listA.get(player.listACount - 3).getValue());
                            mj1.resId = player.listA.get(player.listACount - 3).resId;
                            mj2.setValue(player.listA.get(player.listACount - 1).getValue());
                            mj2.resId = player.listA.get(player.listACount - 1).resId;
                        } else if (disapper_index4 == (player.listACount - 1)) {
                            mj1.setValue(player.listA.get(player.listACount - 2).getValue());
                            mj1.resId = player.listA.get(player.listACount - 2).resId;
                            mj2.setValue(player.listA.get(player.listACount - 3).getValue());
                            mj2.resId = player.listA.get(player.listACount - 3).resId;
                        } else {
                            Logger.log("err in AnGang222");
                        }
                        player.listA.get(disapper_index1).setValue(mj1.getValue());
                        player.listA.get(disapper_index1).resId = mj1.resId;
                        player.listA.get(disapper_index2).setValue(mj2.getValue());
                        player.listA.get(disapper_index2).resId = mj2.resId;
                        player.listA.get(player.listACount - 4).visible = false;
                        player.listA.get(player.listACount - 3).visible = false;
                        player.listA.get(player.listACount - 2).visible = false;
                        player.listA.get(player.listACount - 1).visible = false;
                        player.listACount = (byte) (player.listACount - 4);
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortWithCyberix(player, pm, pm1);
                    } else if (disapper_index3 == (player.listACount - 3)) {
                        if (disapper_index4 == (player.listACount - 2)) {
                            mj1.setValue(player.listA.get(player.listACount - 4).getValue());
                            mj1.resId = player.listA.get(player.listACount - 4).resId;
                            mj2.setValue(player.listA.get(player.listACount - 1).getValue());
                            mj2.resId = player.listA.get(player.listACount - 1).resId;
                        } else if (disapper_index4 == (player.listACount - 1)) {
                            mj1.setValue(player.listA.get(player.listACount - 4).getValue());
                            mj1.resId = player.listA.get(player.listACount - 4).resId;
                            mj2.setValue(player.listA.get(player.listACount - 2).getValue());
                            mj2.resId = player.listA.get(player.listACount - 2).resId;
                        } else {
                            Logger.log("err in AnGang3333!");
                        }
                        player.listA.get(disapper_index1).setValue(mj1.getValue());
                        player.listA.get(disapper_index1).resId = mj1.resId;
                        player.listA.get(disapper_index2).setValue(mj2.getValue());
                        player.listA.get(disapper_index2).resId = mj2.resId;
                        player.listA.get(player.listACount - 4).visible = false;
                        player.listA.get(player.listACount - 3).visible = false;
                        player.listA.get(player.listACount - 2).visible = false;
                        player.listA.get(player.listACount - 1).visible = false;
                        player.listACount = (byte) (player.listACount - 4);
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortWithCyberix(player, pm, pm1);
                    } else if (disapper_index3 == (player.listACount - 2)) {
                        if (disapper_index4 == (player.listACount - 1)) {
                            mj1.setValue(player.listA.get(player.listACount - 4).getValue());
                            mj1.resId = player.listA.get(player.listACount - 4).resId;
                            mj2.setValue(player.listA.get(player.listACount - 3).getValue());
                            mj2.resId = player.listA.get(player.listACount - 3).resId;
                        } else {
                            Logger.log("err in AnGang444!");
                        }
                        player.listA.get(disapper_index1).setValue(mj1.getValue());
                        player.listA.get(disapper_index1).resId = mj1.resId;
                        player.listA.get(disapper_index2).setValue(mj2.getValue());
                        player.listA.get(disapper_index2).resId = mj2.resId;
                        player.listA.get(player.listACount - 4).visible = false;
                        player.listA.get(player.listACount - 3).visible = false;
                        player.listA.get(player.listACount - 2).visible = false;
                        player.listA.get(player.listACount - 1).visible = false;
                        player.listACount = (byte) (player.listACount - 4);
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortWithCyberix(player, pm, pm1);
                    } else if (disapper_index4 == (player.listACount - 4)) {
                        mj1.setValue(player.listA.get(player.listACount - 3).getValue());
                        mj1.resId = player.listA.get(player.listACount - 3).resId;
                        mj2.setValue(player.listA.get(player.listACount - 2).getValue());
                        mj2.resId = player.listA.get(player.listACount - 2).resId;
                        mj3.setValue(player.listA.get(player.listACount - 1).getValue());
                        mj3.resId = player.listA.get(player.listACount - 1).resId;
                        player.listA.get(disapper_index1).setValue(mj1.getValue());
                        player.listA.get(disapper_index1).resId = mj1.resId;
                        player.listA.get(disapper_index2).setValue(mj2.getValue());
                        player.listA.get(disapper_index2).resId = mj2.resId;
                        player.listA.get(disapper_index3).setValue(mj3.getValue());
                        player.listA.get(disapper_index3).resId = mj3.resId;
                        player.listA.get(player.listACount - 4).visible = false;
                        player.listA.get(player.listACount - 3).visible = false;
                        player.listA.get(player.listACount - 2).visible = false;
                        player.listA.get(player.listACount - 1).visible = false;
                        player.listACount = (byte) (player.listACount - 4);
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortWithCyberix(player, pm, pm1);
                    } else if (disapper_index4 == (player.listACount - 3)) {
                        mj1.setValue(player.listA.get(player.listACount - 4).getValue());
                        mj1.resId = player.listA.get(player.listACount - 4).resId;
                        mj2.setValue(player.listA.get(player.listACount - 2).getValue());
                        mj2.resId = player.listA.get(player.listACount - 2).resId;
                        mj3.setValue(player.listA.get(player.listACount - 1).getValue());
                        mj3.resId = player.listA.get(player.listACount - 1).resId;
                        player.listA.get(disapper_index1).setValue(mj1.getValue());
                        player.listA.get(disapper_index1).resId = mj1.resId;
                        player.listA.get(disapper_index2).setValue(mj2.getValue());
                        player.listA.get(disapper_index2).resId = mj2.resId;
                        player.listA.get(disapper_index3).setValue(mj3.getValue());
                        player.listA.get(disapper_index3).resId = mj3.resId;
                        player.listA.get(player.listACount - 4).visible = false;
                        player.listA.get(player.listACount - 3).visible = false;
                        player.listA.get(player.listACount - 2).visible = false;
                        player.listA.get(player.listACount - 1).visible = false;
                        player.listACount = (byte) (player.listACount - 4);
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortWithCyberix(player, pm, pm1);
                    } else if (disapper_index4 == (player.listACount - 2)) {
                        mj1.setValue(player.listA.get(player.listACount - 3).getValue());
                        mj1.resId = player.listA.get(player.listACount - 3).resId;
                        mj2.setValue(player.listA.get(player.listACount - 4).getValue());
                        mj2.resId = player.listA.get(player.listACount - 4).resId;
                        mj3.setValue(player.listA.get(player.listACount - 1).getValue());
                        mj3.resId = player.listA.get(player.listACount - 1).resId;
                        player.listA.get(disapper_index1).setValue(mj1.getValue());
                        player.listA.get(disapper_index1).resId = mj1.resId;
                        player.listA.get(disapper_index2).setValue(mj2.getValue());
                        player.listA.get(disapper_index2).resId = mj2.resId;
                        player.listA.get(disapper_index3).setValue(mj3.getValue());
                        player.listA.get(disapper_index3).resId = mj3.resId;
                        player.listA.get(player.listACount - 4).visible = false;
                        player.listA.get(player.listACount - 3).visible = false;
                        player.listA.get(player.listACount - 2).visible = false;
                        player.listA.get(player.listACount - 1).visible = false;
                        player.listACount = (byte) (player.listACount - 4);
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortWithCyberix(player, pm, pm1);
                    } else if (disapper_index4 == (player.listACount - 1)) {
                        mj1.setValue(player.listA.get(player.listACount - 3).getValue());
                        mj1.resId = player.listA.get(player.listACount - 3).resId;
                        mj2.setValue(player.listA.get(player.listACount - 2).getValue());
                        mj2.resId = player.listA.get(player.listACount - 2).resId;
                        mj3.setValue(player.listA.get(player.listACount - 4).getValue());
                        mj3.resId = player.listA.get(player.listACount - 4).resId;
                        player.listA.get(disapper_index1).setValue(mj1.getValue());
                        player.listA.get(disapper_index1).resId = mj1.resId;
                        player.listA.get(disapper_index2).setValue(mj2.getValue());
                        player.listA.get(disapper_index2).resId = mj2.resId;
                        player.listA.get(disapper_index3).setValue(mj3.getValue());
                        player.listA.get(disapper_index3).resId = mj3.resId;
                        player.listA.get(player.listACount - 4).visible = false;
                        player.listA.get(player.listACount - 3).visible = false;
                        player.listA.get(player.listACount - 2).visible = false;
                        player.listA.get(player.listACount - 1).visible = false;
                        player.listACount = (byte) (player.listACount - 4);
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortWithCyberix(player, pm, pm1);
                    } else {
                        mj1.setValue(player.listA.get(player.listACount - 3).getValue());
                        mj1.resId = player.listA.get(player.listACount - 3).resId;
                        mj2.setValue(player.listA.get(player.listACount - 2).getValue());
                        mj2.resId = player.listA.get(player.listACount - 2).resId;
                        mj3.setValue(player.listA.get(player.listACount - 4).getValue());
                        mj3.resId = player.listA.get(player.listACount - 4).resId;
                        mj4.setValue(player.listA.get(player.listACount - 1).getValue());
                        mj4.resId = player.listA.get(player.listACount - 1).resId;
                        player.listA.get(disapper_index1).setValue(mj1.getValue());
                        player.listA.get(disapper_index1).resId = mj1.resId;
                        player.listA.get(disapper_index2).setValue(mj2.getValue());
                        player.listA.get(disapper_index2).resId = mj2.resId;
                        player.listA.get(disapper_index3).setValue(mj3.getValue());
                        player.listA.get(disapper_index3).resId = mj3.resId;
                        player.listA.get(disapper_index4).setValue(mj4.getValue());
                        player.listA.get(disapper_index4).resId = mj4.resId;
                        player.listA.get(player.listACount - 4).visible = false;
                        player.listA.get(player.listACount - 3).visible = false;
                        player.listA.get(player.listACount - 2).visible = false;
                        player.listA.get(player.listACount - 1).visible = false;
                        player.listACount = (byte) (player.listACount - 4);
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortWithCyberix(player, pm, pm1);
                    }
                }
                break;
            // For seats 1 to 3 the hand is not searched; the row is shifted and its last four
            // entries hidden. Seat 1 adds three option heights minus 4 to y, seat 2 subtracts
            // three option widths plus 8 from x, and seat 3 subtracts (height + 3) * 3 from y.
            case 1:
                tmp = screenSetup.player1OptHeight;
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).y += tmp * 3 - 4;
                }
                player.listA.get(player.listACount - 1).visible = false;
                player.listA.get(player.listACount - 2).visible = false;
                player.listA.get(player.listACount - 3).visible = false;
                player.listA.get(player.listACount - 4).visible = false;
                player.listACount = (byte) (player.listACount - 4);
                break;
            case 2:
                tmp = screenSetup.player2OptWidth;
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).x -= tmp * 3 + 8;
                }
                player.listA.get(player.listACount - 1).visible = false;
                player.listA.get(player.listACount - 2).visible = false;
                player.listA.get(player.listACount - 3).visible = false;
                player.listA.get(player.listACount - 4).visible = false;
                player.listACount = (byte) (player.listACount - 4);
                break;
            case 3:
                tmp = screenSetup.player3OptYheight;
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).y -= (tmp + 3) * 3;
                }
                player.listA.get(player.listACount - 1).visible = false;
                player.listA.get(player.listACount - 2).visible = false;
                player.listA.get(player.listACount - 3).visible = false;
                player.listA.get(player.listACount - 4).visible = false;
                player.listACount = (byte) (player.listACount - 4);
                break;
        }
        // Reached on every path except the missing-copy return: the group becomes active and
        // listCCount moves on to the next free listC slot.
        player.listC.get(player.listCCount).active = true;
        player.listCCount++;
    }

    /**
     * Records a three-tile group for seatIndex in listC[listCCount] and removes two hand entries.
     * For seat 0 the removed entries are the ones equal to mj and mj1; mj2 only supplies an image
     * when value is 4. value chooses the images: 8 shows mj in all three places, 4 shows mj, mj1
     * and mj2, and any other value leaves the slot images as they were. applyMeld passes its
     * option code as value.
     */
    private void showChiPeng( MahjongTable deskInfo, byte seatIndex,
            short mj, short mj1, short mj2, ScreenLayout screenSetup, short value) {
        short tmp = 0;
        int tile_rid = 0;
        int tile_rid1 = 0;
        int tile_rid2 = 0;
        byte disapper_index1 = -1;
        byte disapper_index2 = -1;
        byte offset = 0;
        SaveData player = deskInfo.playerSeats[seatIndex];
        PacketHeader mj3 = new PacketHeader();
        PacketHeader mj4 = new PacketHeader();
        // Looks up the first mj, then the first mj1 at a different slot. The second search starts
        // at 0, so index2 may be lower than index1; when mj equals mj1 the two searches still land
        // on distinct copies.
        if (seatIndex == 0) {
            for (offset = 0; offset < player.listACount; offset++) {
                if (mj == player.listA.get(offset).getUnsignedLowByte()) {
                    break;
                }
            }
            disapper_index1 = offset;
            if (offset >= player.listACount) {
                disapper_index1 = -1;
            }
            for (offset = 0; offset < player.listACount; offset++) {
                if ((offset != disapper_index1) && (mj1 == player.listA.get(offset).getUnsignedLowByte())) {
                    break;
                }
            }
            disapper_index2 = offset;
            if (offset >= player.listACount) {
                disapper_index2 = -1;
            }
            Logger.log(" showChi_Peng index1 = " + disapper_index1 + " index2 = " + disapper_index2 + " player.inHandCount = " + player.listACount);
            // A missing tile aborts before the group slot or the hand is touched.
            if ((-1 == disapper_index1) || (-1 == disapper_index2)) {
                Logger.log("showChi_Peng：出错,在用户手上没有找到要吃碰的牌");
                return;
            }
            
        }
        // Value 8 puts the single mj face image in all three places of the group.
        if (8 == value) {
            String mjKey0 = new StringBuilder().append(deskInfo.suitCodes[seatIndex]).append(Short.toString((short) (mj + deskInfo.scoreValues[seatIndex]))).toString();
            tile_rid = NetworkUtils.getDrawableId(context, mjKey0);
            int front_rid = tile_rid;
            int mid_rid = tile_rid;
            int back_rid = tile_rid;
            player.listC.get(player.listCCount).front.resId = front_rid;
            player.listC.get(player.listCCount).middle.resId = mid_rid;
            player.listC.get(player.listCCount).back.resId = back_rid;
        } else if (4 == value) {
            String mjKey0 = new StringBuilder().append(deskInfo.suitCodes[seatIndex]).append(Short.toString((short) (mj + deskInfo.scoreValues[seatIndex]))).toString();
            tile_rid = NetworkUtils.getDrawableId(context, mjKey0);
            String mjKey1 = new StringBuilder().append(deskInfo.suitCodes[seatIndex]).append(Short.toString((short) (mj1 + deskInfo.scoreValues[seatIndex]))).toString();
            tile_rid1 = NetworkUtils.getDrawableId(context, mjKey1);
            String mjKey2 = new StringBuilder().append(deskInfo.suitCodes[seatIndex]).append(Short.toString((short) (mj2 + deskInfo.scoreValues[seatIndex]))).toString();
            tile_rid2 = NetworkUtils.getDrawableId(context, mjKey2);
            int front_rid = tile_rid;
            int mid_rid = tile_rid1;
            int back_rid = tile_rid2;
            player.listC.get(player.listCCount).front.resId = front_rid;
            player.listC.get(player.listCCount).middle.resId = mid_rid;
            player.listC.get(player.listCCount).back.resId = back_rid;
        }
        // When the first two values match, count keeps mj: showOpenKong later finds this group by
        // count == mj, and collectGangOptions offers it while a tile of that value is in the hand.
        // Otherwise count is left as it was.
        if (mj == mj1) {
            Logger.log("碰牌倒铺!");
            player.listC.get(player.listCCount).count = mj;
        }
        switch (seatIndex) {
            case 0:
                tmp = screenSetup.player0OptWidth;
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).x += tmp * 3 + 8;
                }
                // Seat 0 removes slots i1 and i2 in either order. When they already are the last
                // two slots they are just hidden; otherwise the non-group tile among the last two
                // moves into the lower gap. Example: n = 11, i1 = 4, i2 = 10 hits the next branch,
                // copying slot 9 into 4, hiding 9 and 10 and leaving n = 9.
                if ((disapper_index1 == (player.listACount - 2)) && (disapper_index2 == (player.listACount - 1))) {
                    player.listA.get(disapper_index1).visible = false;
                    player.listA.get(disapper_index2).visible = false;
                    player.listACount = (byte) (player.listACount - 2);
                } else if (disapper_index2 == (player.listACount - 1)) {
                    mj3.setValue(player.listA.get(player.listACount - 2).getValue());
                    mj3.resId = player.listA.get(player.listACount - 2).resId;
                    player.listA.get(disapper_index1).setValue(mj3.getValue());
                    player.listA.get(disapper_index1).resId = mj3.resId;
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listA.get(player.listACount - 2).visible = false;
                    player.listACount = (byte) (player.listACount - 2);
                } else if (disapper_index2 == (player.listACount - 2)) {
                    mj3.setValue(player.listA.get(player.listACount - 1).getValue());
                    mj3.resId = player.listA.get(player.listACount - 1).resId;
                    player.listA.get(disapper_index1).setValue(mj3.getValue());
                    player.listA.get(disapper_index1).resId = mj3.resId;
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listA.get(player.listACount - 2).visible = false;
                    player.listACount = (byte) (player.listACount - 2);
                } else if (disapper_index2 == (player.listACount - 2) && disapper_index1 == (player.listACount - 1)) {
                    player.listA.get(disapper_index1).visible = false;
                    player.listA.get(disapper_index2).visible = false;
                    player.listACount = (byte) (player.listACount - 2);
                } else if (disapper_index1 == (player.listACount - 1)) {
                    mj3.setValue(player.listA.get(player.listACount - 2).getValue());
                    mj3.resId = player.listA.get(player.listACount - 2).resId;
                    player.listA.get(disapper_index2).setValue(mj3.getValue());
                    player.listA.get(disapper_index2).resId = mj3.resId;
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listA.get(player.listACount - 2).visible = false;
                    player.listACount = (byte) (player.listACount - 2);
                } else if (disapper_index1 == (player.listACount - 2)) {
                    mj3.setValue(player.listA.get(player.listACount - 1).getValue());
                    mj3.resId = player.listA.get(player.listACount - 1).resId;
                    player.listA.get(disapper_index2).setValue(mj3.getValue());
                    player.listA.get(disapper_index2).resId = mj3.resId;
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listA.get(player.listACount - 2).visible = false;
                    player.listACount = (byte) (player.listACount - 2);
                } else {
                    mj3.setValue(player.listA.get(player.listACount - 1).getValue());
                    mj3.resId = player.listA.get(player.listACount - 1).resId;
                    mj4.setValue(player.listA.get(player.listACount - 2).getValue());
                    mj4.resId = player.listA.get(player.listACount - 2).resId;
                    player.listA.get(disapper_index1).setValue(mj4.getValue());
                    player.listA.get(disapper_index1).resId = mj4.resId;
                    player.listA.get(disapper_index2).setValue(mj3.getValue());
                    player.listA.get(disapper_index2).resId = mj3.resId;
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listA.get(player.listACount - 2).visible = false;
                    player.listA.get(disapper_index1).visible = true;
                    player.listA.get(disapper_index2).visible = true;
                    player.listACount = (byte) (player.listACount - 2);
                    short pm = deskInfo.leftWall.getUnsignedLowByte();
                    short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                    
                    short cpm = deskInfo.tableX;
                    short cpm1 = deskInfo.tableY;
                    sortWithCyberix(player, pm, pm1);
                }
                
                break;
            // Seats 1 to 3 shift the row as in showAnGang and hide the last two entries.
            case 1:
                tmp = screenSetup.player1OptHeight;
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).y += tmp * 3 - 4;
                }
                player.listA.get(player.listACount - 1).visible = false;
                player.listA.get(player.listACount - 2).visible = false;
                player.listACount = (byte) (player.listACount - 2);
                break;
            case 2:
                tmp = screenSetup.player2OptWidth;
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).x -= tmp * 3 + 8;
                }
                player.listA.get(player.listACount - 1).visible = false;
                player.listA.get(player.listACount - 2).visible = false;
                player.listACount = (byte) (player.listACount - 2);
                break;
            case 3:
                tmp = screenSetup.player3OptYheight;
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).y -= (tmp + 3) * 3;
                }
                player.listA.get(player.listACount - 1).visible = false;
                player.listA.get(player.listACount - 2).visible = false;
                player.listACount = (byte) (player.listACount - 2);
                break;
        }
        player.listC.get(player.listCCount).active = true;
        player.listCCount++;
        // deskSize is the tile applyDiscard places at a seat's discard position; it is hidden once
        // the group is recorded.
        deskInfo.deskSize.visible = false;
    }

    /**
     * Sorts a pairGrid row in place, where tiles[14] holds the entry count. Up to four value1
     * entries go first, then up to four value2 entries, then the rest with the high nibble (bits 4
     * to 7) descending and the low nibble ascending, mirroring the rule of sortWithCyberix on raw
     * values. With removeLast set the final entry is left out and keeps its place.
     */
    private static void sortDaoPuTiles(short[] tiles, boolean removeLast, short value1, short value2) {
        short cpm, pm, pm1, x;
        short x_ = 0;
        short max = 0;
        // max is how many entries take part; tiles[14] = 14 with removeLast gives 13, so index 13
        // is untouched.
        if (removeLast) {
            max = (byte) (tiles[14] - 1);
        } else {
            max = (byte) (tiles[14]);
        }
        short[] p_cyberix = new short[4];
        byte cyberix_count = 0;
        byte pizi1_count = 0;
        for (x_ = 0; x_ < max; x_++) {
            if (tiles[x_] == value1) {
                p_cyberix[cyberix_count++] = x_;
                if (cyberix_count > 3) {
                    break;
                }
            }
        }
        Logger.log("in sort cyberix_count = " + cyberix_count);
        // Same move-to-front step as sortWithCyberix, swapping raw values instead of resId and
        // value pairs.
        for (x_ = 0; x_ < cyberix_count; x_++) {
            if (p_cyberix[x_] > x_) {
                x = tiles[x_];
                tiles[x_] = tiles[p_cyberix[x_]];
                tiles[p_cyberix[x_]] = x;
            }
        }
        for (x_ = cyberix_count; x_ < max; x_++) {
            if (tiles[x_] == value2) {
                Logger.log("have laizipi1");
                p_cyberix[pizi1_count++] = x_;
                if (pizi1_count > 3) {
                    break;
                }
            }
        }
        Logger.log("in sort pizi1_count = " + pizi1_count);
        for (x_ = cyberix_count; x_ < (cyberix_count + pizi1_count); x_++) {
            if (p_cyberix[x_ - cyberix_count] > x_) {
                x = tiles[x_];
                tiles[x_] = tiles[p_cyberix[x_ - cyberix_count]];
                tiles[p_cyberix[x_ - cyberix_count]] = x;
            }
        }
        for (x_ = (byte) (cyberix_count + pizi1_count); x_ < max; x_++) {
            boolean swapped = false;
            for (byte j = (byte) (cyberix_count + pizi1_count); j < (max - 1); j++) {
                // pm and cpm are the high nibbles, pm1 and cpm1 the low nibbles of neighbouring
                // entries. Example: 0x12 followed by 0x25 swaps because 1 < 2; 0x25 followed by
                // 0x23 swaps because 5 > 3.
                pm = (byte) ((tiles[j] >> 4) & 0x0F);
                pm1 = (byte) ((tiles[j] & 0x0F));
                cpm = (byte) ((tiles[j + 1] >> 4) & 0x0F);
                byte cpm1 = (byte) ((tiles[j + 1]) & 0x0F);
                if (pm < cpm || (pm == cpm && pm1 > cpm1)) {
                    x = tiles[j];
                    tiles[j] = tiles[j + 1];
                    tiles[j + 1] = x;
                    swapped = true;
                }
            }
            if (!swapped) {
                break;
            }
        }
    }

    /**
     * Point-in-rectangle test with inclusive edges: for x = 10 and w = 5, a tx of 15 is inside and
     * 15.5 is not.
     */
    public static boolean inRect(float x, float y, int w, int h, float tx, float ty) {
        return ((tx >= x) && (tx <= x + w) && (ty >= y) && (ty <= y + h));
    }

    /**
     * Same inclusive test against the tile's own x and y and its getWidth() and getHeight().
     */
    public static boolean hitTile(PacketHeader t, float x, float y) {
        float tx = t.x;
        float ty = t.y;
        float tw = t.getWidth();
        float th = t.getHeight();
        return ((x >= tx) && (x <= tx + tw) && (y >= ty) && (y <= ty + th));
    }

    /**
     * True when at least three of the first listACount hand entries have a low byte equal to
     * value; counting stops at three, so four or more copies also give true.
     */
    public static boolean canGang(short value, SaveData player) {
        boolean hasThree = false;
        byte count = 0;
        byte x_ = 0;
        for (x_ = 0; x_ < player.listACount; x_++) {
            if (value == player.listA.get(x_).getUnsignedLowByte()) {
                count++;
                if (3 == count) {
                    break;
                }
            }
        }
        if (3 == count) {
            hasThree = true;
        }
        return hasThree;
    }

    /**
     * Resolves a face image: the key is the seat's suitCodes character followed by the decimal of
     * value + scoreValues[seat], so value 19 with a scoreValues entry of 100 gives a key ending in
     * 119. getTileRid builds the same key; applyDiscard uses this one.
     */
    private int loadTileRid(MahjongTable deskInfo, byte seatIndex, short value) {
        String mjKey0 = new StringBuilder().append(deskInfo.suitCodes[seatIndex]).append(Short.toString((short) (value + deskInfo.scoreValues[seatIndex]))).toString();
        return NetworkUtils.getDrawableId(context, mjKey0);
    }

    /**
     * Does the same job as sortWithCyberix: value wildA first, then wildB, then suit descending and
     * rank ascending.
     */
    private static void sortWithWildcards(SaveData player, short wildA, short wildB) {
        int cnt_;
        byte x_ = 0;
        byte pm, pm1;
        byte[] p_cyberix = new byte[4];
        byte cyberix_count = 0;
        byte pizi1_count = 0;
        for (x_ = 0; x_ < player.listACount; x_++) {
            if (player.listA.get(x_).getUnsignedLowByte() == wildA) {
                Logger.log("have cyberix");
                p_cyberix[cyberix_count++] = x_;
                if (cyberix_count > 3) {
                    break;
                }
            }
        }
        Logger.log("in sort cyberix_count = " + cyberix_count);
        for (x_ = 0; x_ < cyberix_count; x_++) {
            if (p_cyberix[x_] > x_) {
                cnt_ = player.listA.get(x_).resId;
                short cnt_mj = player.listA.get(x_).getValue();
                player.listA.get(x_).resId = player.listA.get(p_cyberix[x_]).resId;
                player.listA.get(x_).setValue(player.listA.get(p_cyberix[x_]).getValue());
                player.listA.get(p_cyberix[x_]).resId = cnt_;
                player.listA.get(p_cyberix[x_]).setValue(cnt_mj);
            }
        }
        for (x_ = cyberix_count; x_ < player.listACount; x_++) {
            if (player.listA.get(x_).getUnsignedLowByte()== wildB) {
                Logger.log("have laizipi1");
                p_cyberix[pizi1_count++] = x_;
                if (pizi1_count > 3) {
                    break;
                }
            }
        }
        Logger.log("in sort pizi1_count = " + pizi1_count);
        for (x_ = cyberix_count; x_ < (cyberix_count + pizi1_count); x_++) {
            if (p_cyberix[x_ - cyberix_count] > x_) {
                cnt_ = player.listA.get(x_).resId;
                short cnt_mj = player.listA.get(x_).getValue();
                player.listA.get(x_).resId = player.listA.get(p_cyberix[x_ - cyberix_count]).resId;
                player.listA.get(x_).setValue(player.listA.get(p_cyberix[x_ - cyberix_count]).getValue());
                player.listA.get(p_cyberix[x_ - cyberix_count]).resId = cnt_;
                player.listA.get(p_cyberix[x_ - cyberix_count]).setValue(cnt_mj);
            }
        }
        byte total = (byte) (cyberix_count + pizi1_count);
        for (x_ = total; x_ < player.listACount; x_++) {
            boolean swapped = false;
            for (byte j = total; j < (player.listACount - 1); j++) {
                byte d1 = player.listA.get(j).getSuit();
                pm = player.listA.get(j).getRank();
                byte d2 = player.listA.get(j + 1).getSuit();
                pm1 = player.listA.get(j + 1).getRank();
                Logger.log("pm = " + pm + " pm1 = " + pm1);
                if (d1 < d2 || (d1 == d2 && pm > pm1)) {
                    cnt_ = player.listA.get(j).resId;
                    short cnt_mj = player.listA.get(j).getValue();
                    player.listA.get(j).resId = player.listA.get(j + 1).resId;
                    player.listA.get(j).setValue(player.listA.get(j + 1).getValue());
                    player.listA.get(j + 1).resId = cnt_;
                    player.listA.get(j + 1).setValue(cnt_mj);
                    swapped = true;
                }
            }
            if (!swapped) {
                break;
            }
        }
    }

    /**
     * Hides the next visible wallTiles entry found from pengCount and walks the 136-slot ring
     * backwards one pair at a time: from an even slot it steps up to the odd slot, from an odd
     * slot it drops 3 to the even slot of the pair below. Example from 135: 135, 132, 133, 130.
     * The loop carries the same 137-step cap as clearOutCard.
     */
    public static void clearMeldAction(MahjongTable deskInfo) {
        short sanity = 0;
        while (!deskInfo.wallTiles[deskInfo.pengCount].visible) {
            Logger.log("jiepai_back 循环!");
            if (deskInfo.pengCount % 2 == 0) {
                deskInfo.pengCount = (short) (((short) (deskInfo.pengCount + 1)) % 136);
            } else {
                // Adding 136 before the modulo keeps the result non-negative: slot 1 goes to (1 -
                // 3 + 136) % 136 = 134, wrapping from the lowest pair to the highest.
                deskInfo.pengCount = (short) ((deskInfo.pengCount - 3 + 136) % 136);
            }
            if (sanity++ >= 136) {
                break;
            }
        }
        deskInfo.wallTiles[deskInfo.pengCount].visible = false;
        if (deskInfo.pengCount % 2 == 0) {
            deskInfo.pengCount = (short) (((short) (deskInfo.pengCount + 1)) % 136);
        } else {
            deskInfo.pengCount = (short) ((deskInfo.pengCount - 3 + 136) % 136);
        }
    }

    /**
     * Records a four-tile group of mj for seatIndex with the mj face in all four images, sets
     * count to mj and removes three hand entries. For seat 0 the three copies are located and the
     * gaps filled from the last three slots; for seats 1 to 3 the last three entries are hidden.
     * Ends by hiding deskSize as showChiPeng does.
     */
    private void showExposedKong( MahjongTable deskInfo, byte seatIndex,
            short mj, ScreenLayout screenSetup) {
        short tmp = 0;
        byte disapper_index1 = -1;
        byte disapper_index2 = -1;
        byte disapper_index3 = -1;
        byte offset = 0;
        SaveData player = deskInfo.playerSeats[seatIndex];
        PacketHeader mj1 = new PacketHeader();
        PacketHeader mj3 = new PacketHeader();
        if (seatIndex == 0) {
            for (offset = 0; offset < player.listACount; offset++) {
                if (mj == player.listA.get(offset).getUnsignedLowByte()) {
                    break;
                }
            }
            disapper_index1 = offset;
            if (offset >= player.listACount) {
                disapper_index1 = -1;
            }
            
            // Each search starts past the previous hit, giving ascending positions i1 < i2 < i3;
            // any missing copy aborts before the group slot is written, so the hand and listC stay
            // unchanged.
            for (offset = (byte) (disapper_index1 + 1); offset < player.listACount; offset++) {
                if ((offset != disapper_index1) && (mj == player.listA.get(offset).getUnsignedLowByte())) {
                    break;
                }
            }
            disapper_index2 = offset;
            if (offset >= player.listACount) {
                disapper_index2 = -1;
            }
            
            for (offset = (byte) (disapper_index2 + 1); offset < player.listACount; offset++) {
                if (((offset != disapper_index1) && (offset != disapper_index2)) && (mj == player.listA.get(offset).getUnsignedLowByte())) {
                    break;
                }
            }
            disapper_index3 = offset;
            if (offset >= player.listACount) {
                disapper_index3 = -1;
            }
            
            if (((-1 == disapper_index1) || (-1 == disapper_index2)) || (-1 == disapper_index3)) {
                Logger.log("showGangPai出错,在用户手上没有找到要杠的牌!");
                return;
            }
        }
        String mjKey0 = new StringBuilder().append(deskInfo.suitCodes[seatIndex]).append(Short.toString((short) (mj + deskInfo.scoreValues[seatIndex]))).toString();
        int tile_rid = NetworkUtils.getDrawableId(context, mjKey0);
        int front_rid = tile_rid;
        int mid_rid = tile_rid;
        int back_rid = tile_rid;
        int extra_rid = tile_rid;
        player.listC.get(player.listCCount).front.resId = front_rid;
        player.listC.get(player.listCCount).middle.resId = mid_rid;
        player.listC.get(player.listCCount).back.resId = back_rid;
        player.listC.get(player.listCCount).extra.resId = extra_rid;
        // count = mj lets showOpenKong and collectGangOptions find this group by value.
        player.listC.get(player.listCCount).count = mj;
        switch (seatIndex) {
            case 0:
                tmp = screenSetup.player0OptWidth;
                
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).x += tmp * 3 + 8;
                }
                // The cases mirror showAnGang with a three-slot tail n-3 to n-1: tail slots not
                // holding mj are copied into the lower mj positions, then the tail is hidden and
                // listACount drops by 3. Here all three copies are the tail, so nothing moves.
                if ((disapper_index1 == (player.listACount - 3))
                        && (disapper_index2 == (player.listACount - 2))
                        && (disapper_index3 == (player.listACount - 1))) {
                    player.listA.get(disapper_index1).visible = false;
                    player.listA.get(disapper_index2).visible = false;
                    player.listA.get(disapper_index3).visible = false;
                    player.listACount = (byte) (player.listACount - 3);
                } else if (disapper_index2 == (player.listACount - 3)) {
                    if (disapper_index3 == (player.listACount - 2)) {
                        mj1.setValue(player.listA.get(player.listACount - 1).getValue());
                        mj1.resId = player.listA.get(player.listACount - 1).resId;
                    } else if (disapper_index3 == (player.listACount - 1)) {
                        mj1.setValue(player.listA.get(player.listACount - 2).getValue());
                        mj1.resId = player.listA.get(player.listACount - 2).resId;
                    } else {
                        Logger.log("showGangPai  出错1111");
                    }
                    player.listA.get(disapper_index1).setValue(mj1.getValue());
                    player.listA.get(disapper_index1).resId = mj1.resId;
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listA.get(player.listACount - 2).visible = false;
                    player.listA.get(player.listACount - 3).visible = false;
                    player.listACount = (byte) (player.listACount - 3);
                    short pm = deskInfo.leftWall.getUnsignedLowByte();
                    short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                    
                    short cpm = deskInfo.tableX;
                    short cpm1 = deskInfo.tableY;
                    sortWithCyberix(player, pm, pm1);
                } else if (disapper_index2 == (player.listACount - 2)) {
                    if ((disapper_index3 == (player.listACount - 1))) {
                        mj1.setValue(player.listA.get(player.listACount - 3).getValue());
                        mj1.resId = player.listA.get(player.listACount - 3).resId;
                        player.listA.get(disapper_index1).setValue(mj1.getValue());
                        player.listA.get(disapper_index1).resId = mj1.resId;
                        player.listA.get(player.listACount - 1).visible = false;
                        player.listA.get(player.listACount - 2).visible = false;
                        player.listA.get(player.listACount - 3).visible = false;
                        player.listACount = (byte) (player.listACount - 3);
                        sortWithWildcards(player, deskInfo.leftWall.getUnsignedLowByte(), deskInfo.rightWall.getUnsignedLowByte());
                    } else {
                        Logger.log("showGangPai   出错2222");
                    }
                } else if (disapper_index3 == (player.listACount - 3)) {
                    mj1.setValue(player.listA.get(player.listACount - 1).getValue());
                    mj1.resId = player.listA.get(player.listACount - 1).resId;
                    mj3.setValue(player.listA.get(player.listACount - 2).getValue());
                    mj3.resId = player.listA.get(player.listACount - 2).resId;
                    player.listA.get(disapper_index1).setValue(mj3.getValue());
                    player.listA.get(disapper_index1).resId = mj3.resId;
                    player.listA.get(disapper_index2).setValue(mj1.getValue());
                    player.listA.get(disapper_index2).resId = mj1.resId;
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listA.get(player.listACount - 2).visible = false;
                    player.listA.get(player.listACount - 3).visible = false;
                    player.listA.get(disapper_index1).visible = true;
                    player.listA.get(disapper_index2).visible = true;
                    player.listACount = (byte) (player.listACount - 3);
                    sortWithWildcards(player, deskInfo.leftWall.getUnsignedLowByte(), deskInfo.rightWall.getUnsignedLowByte());
                } else if (disapper_index3 == (player.listACount - 2)) {
                    mj1.setValue(player.listA.get(player.listACount - 1).getValue());
                    mj1.resId = player.listA.get(player.listACount - 1).resId;
                    mj3.setValue(player.listA.get(player.listACount - 3).getValue());
                    mj3.resId = player.listA.get(player.listACount - 3).resId;
                    player.listA.get(disapper_index1).setValue(mj3.getValue());
                    player.listA.get(disapper_index1).resId = mj3.resId;
                    player.listA.get(disapper_index2).setValue(mj1.getValue());
                    player.listA.get(disapper_index2).resId = mj1.resId;
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listA.get(player.listACount - 2).visible = false;
                    player.listA.get(player.listACount - 3).visible = false;
                    player.listA.get(disapper_index1).visible = true;
                    player.listA.get(disapper_index2).visible = true;
                    player.listACount = (byte) (player.listACount - 3);
                    sortWithWildcards(player, deskInfo.leftWall.getUnsignedLowByte(), deskInfo.rightWall.getUnsignedLowByte());
                } else if (disapper_index3 == (player.listACount - 1)) {
                    mj1.setValue(player.listA.get(player.listACount - 2).getValue());
                    mj1.resId = player.listA.get(player.listACount - 2).resId;
                    mj3.setValue(player.listA.get(player.listACount - 3).getValue());
                    mj3.resId = player.listA.get(player.listACount - 3).resId;
                    player.listA.get(disapper_index1).setValue(mj3.getValue());
                    player.listA.get(disapper_index1).resId = mj3.resId;
                    player.listA.get(disapper_index2).setValue(mj1.getValue());
                    player.listA.get(disapper_index2).resId = mj1.resId;
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listA.get(player.listACount - 2).visible = false;
                    player.listA.get(player.listACount - 3).visible = false;
                    player.listA.get(disapper_index1).visible = true;
                    player.listA.get(disapper_index2).visible = true;
                    player.listACount = (byte) (player.listACount - 3);
                    sortWithWildcards(player, deskInfo.leftWall.getUnsignedLowByte(), deskInfo.rightWall.getUnsignedLowByte());
                } else {
                    player.listA.get(disapper_index1).visible = false;
                    player.listA.get(disapper_index2).visible = false;
                    player.listA.get(disapper_index3).visible = false;
                    mj1.setValue(player.listA.get(player.listACount - 1).getValue());
                    mj1.resId = player.listA.get(player.listACount - 1).resId;
                    mj3.setValue(player.listA.get(player.listACount - 2).getValue());
                    mj3.resId = player.listA.get(player.listACount - 2).resId;
                    PacketHeader mj4 = new PacketHeader();
                    mj4.setValue(player.listA.get(player.listACount - 3).getValue());
                    mj4.resId = player.listA.get(player.listACount - 3).resId;
                    player.listA.get(disapper_index1).setValue(mj3.getValue());
                    player.listA.get(disapper_index1).resId = mj3.resId;
                    player.listA.get(disapper_index2).setValue(mj1.getValue());
                    player.listA.get(disapper_index2).resId = mj1.resId;
                    player.listA.get(disapper_index3).setValue(mj4.getValue());
                    player.listA.get(disapper_index3).resId = mj4.resId;
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listA.get(player.listACount - 2).visible = false;
                    player.listA.get(player.listACount - 3).visible = false;
                    player.listA.get(disapper_index1).visible = true;
                    player.listA.get(disapper_index2).visible = true;
                    player.listA.get(disapper_index3).visible = true;
                    player.listACount = (byte) (player.listACount - 3);
                    sortWithWildcards(player, deskInfo.leftWall.getUnsignedLowByte(), deskInfo.rightWall.getUnsignedLowByte());
                }
                break;
            // Seats 1 to 3 shift the row as in showAnGang and hide their last three entries.
            case 1:
                tmp = screenSetup.player1OptHeight;
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).y += tmp * 3 - 4;
                }
                player.listA.get(player.listACount - 1).visible = false;
                player.listA.get(player.listACount - 2).visible = false;
                player.listA.get(player.listACount - 3).visible = false;
                player.listACount = (byte) (player.listACount - 3);
                break;
            case 2:
                tmp = screenSetup.player2OptWidth;
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).x -= tmp * 3 + 8;
                }
                player.listA.get(player.listACount - 1).visible = false;
                player.listA.get(player.listACount - 2).visible = false;
                player.listA.get(player.listACount - 3).visible = false;
                player.listACount = (byte) (player.listACount - 3);
                break;
            case 3:
                tmp = screenSetup.player3OptYheight;
                for (byte i = 0; i < player.listACount; i++) {
                    player.listA.get(i).y -= (tmp + 3) * 3;
                }
                player.listA.get(player.listACount - 1).visible = false;
                player.listA.get(player.listACount - 2).visible = false;
                player.listA.get(player.listACount - 3).visible = false;
                player.listACount = (byte) (player.listACount - 3);
                break;
        }
        player.listC.get(player.listCCount).active = true;
        player.listCCount++;
        deskInfo.deskSize.visible = false;
    }

    /**
     * True when at least two hand entries match value; the scan stops at the second match.
     */
    public static boolean canPeng(short value, SaveData player) {
        boolean hasTwo = false;
        byte count = 0;
        byte x_ = 0;
        for (x_ = 0; x_ < player.listACount; x_++) {
            if (value == player.listA.get(x_).getUnsignedLowByte()) {
                count++;
                if (2 == count) {
                    break;
                }
            }
        }
        if (count > 1) {
            hasTwo = true;
        }
        return hasTwo;
    }

    /**
     * Fills up to three gangPanel items with choices for seat 0 and returns how many were filled.
     * A hand entry followed by three more of its value gets type 0x20, and a hand tile matching
     * the count of an active listC group gets type 0x40; these are the codes applyMeld sends to
     * showAnGang and showOpenKong. Once items 0 to 2 are taken, later candidates are dropped.
     */
    public static byte collectGangOptions(MahjongTable deskInfo) {
        byte count = 0;
        byte ganglists_count = 0;
        SaveData player = deskInfo.playerSeats[0];
        ImageBundle choices = deskInfo.gangPanel;
        // Clears items 0 to 6, so gangPanel.items must hold at least seven entries; only 0 to 2
        // are refilled here.
        for (count = 0; count < 7; count++) {
            choices.items.get(count).visible = false;
            choices.items.get(count).type = 0;
            choices.items.get(count).setValue((short) 0);
        }
        choices.selected = false;
        byte ans = 0;
        byte s = 0;
        short cnt_mj = 0;
        for (byte x_ = 0; x_ < player.listACount; x_++) {
            cnt_mj = player.listA.get(x_).getUnsignedLowByte();
            s = 0;
            ans = x_;
            // Counts matches after x_ only and stops at three. For four equal tiles at 2, 3, 7 and
            // 9 only position 2 sees s = 3; positions 3, 7 and 9 see fewer, so the value is
            // offered once.
            for (byte y_ = ++ans; y_ < player.listACount; y_++) {
                if (player.listA.get(y_).getUnsignedLowByte() == cnt_mj) {
                    s++;
                    if (s > 2) {
                        break;
                    }
                }
            }
            if (3 == s) {
                if (!deskInfo.gangPanel.items.get(0).visible) {
                    deskInfo.gangPanel.items.get(0).resId = player.listA.get(x_).resId;
                    deskInfo.gangPanel.items.get(0).setValue(player.listA.get(x_).getUnsignedLowByte());
                    deskInfo.gangPanel.items.get(0).type = 0x20;
                    deskInfo.gangPanel.items.get(0).visible = true;
                    ganglists_count++;
                } else if (!deskInfo.gangPanel.items.get(1).visible) {
                    deskInfo.gangPanel.items.get(1).resId = player.listA.get(x_).resId;
                    deskInfo.gangPanel.items.get(1).setValue(player.listA.get(x_).getUnsignedLowByte());
                    deskInfo.gangPanel.items.get(1).type = 0x20;
                    deskInfo.gangPanel.items.get(1).visible = true;
                    ganglists_count++;
                } else if (!deskInfo.gangPanel.items.get(2).visible) {
                    deskInfo.gangPanel.items.get(2).resId = player.listA.get(x_).resId;
                    deskInfo.gangPanel.items.get(2).setValue(player.listA.get(x_).getUnsignedLowByte());
                    deskInfo.gangPanel.items.get(2).type = 0x20;
                    deskInfo.gangPanel.items.get(2).visible = true;
                    ganglists_count++;
                }
            }
        }
        for (count = 0; count < player.listCCount; count++) {
            Logger.log("opt :draw = " + player.listC.get(count).active + " mj_value = " + player.listC.get(count).count);
            // Groups with count 0 or 145 are skipped; showAnGang stores 145 for seats 1 to 3, and
            // applyMeld's option 0x80 resets count to 0. Every hand tile equal to count fills a
            // slot, so two such tiles give two items of the same value.
            if ((player.listC.get(count).active)
                    && (player.listC.get(count).count != 0)
                    && (player.listC.get(count).count != 145)) {
                for (byte i = 0; i < player.listACount; i++) {
                    if (player.listC.get(count).count == player.listA.get(i).getUnsignedLowByte()) {
                        if (!deskInfo.gangPanel.items.get(0).visible) {
                            deskInfo.gangPanel.items.get(0).resId = player.listA.get(i).resId;
                            deskInfo.gangPanel.items.get(0).setValue(player.listA.get(i).getUnsignedLowByte());
                            deskInfo.gangPanel.items.get(0).type = 0x40;
                            deskInfo.gangPanel.items.get(0).visible = true;
                            ganglists_count++;
                        } else if (!deskInfo.gangPanel.items.get(1).visible) {
                            deskInfo.gangPanel.items.get(1).resId = player.listA.get(i).resId;
                            deskInfo.gangPanel.items.get(1).setValue(player.listA.get(i).getUnsignedLowByte());
                            deskInfo.gangPanel.items.get(1).type = 0x40;
                            deskInfo.gangPanel.items.get(1).visible = true;
                            ganglists_count++;
                        } else if (!deskInfo.gangPanel.items.get(2).visible) {
                            deskInfo.gangPanel.items.get(2).resId = player.listA.get(i).resId;
                            deskInfo.gangPanel.items.get(2).setValue(player.listA.get(i).getUnsignedLowByte());
                            deskInfo.gangPanel.items.get(2).type = 0x40;
                            deskInfo.gangPanel.items.get(2).visible = true;
                            ganglists_count++;
                        }
                    }
                }
            }
        }
        return ganglists_count;
    }

    /**
     * Adds a fourth tile of mj to a listC group of seatIndex whose count is mj, showing its front
     * image in extra, and removes one tile from the hand. The group's position is published in
     * meldSlotD for applyMeld's option 0x80. Only the first group with that count is used, and if
     * none matches the hand is left unchanged.
     */
    private static void showOpenKong(MahjongTable deskInfo, byte seatIndex, short mj) {
        byte disapper_index1 = -1;
        SaveData player = deskInfo.playerSeats[seatIndex];
        PacketHeader mj1 = new PacketHeader();
        byte offset = 0;
        // Seat 0 must hold mj; the first copy found is the one removed.
        if (seatIndex == 0) {
            for (offset = 0; offset < player.listACount; offset++) {
                if (mj == player.listA.get(offset).getUnsignedLowByte()) {
                    break;
                }
            }
            disapper_index1 = offset;
            if (offset >= player.listACount) {
                disapper_index1 = -1;
            }
            if (-1 == disapper_index1) {
                Logger.log("showKaiGang出错，在用户手上没有找到要杠的牌!");
                return;
            }
            
        }
        byte i, meldcount;
        short pm = deskInfo.leftWall.getUnsignedLowByte();
        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
        
        short cpm = deskInfo.tableX;
        short cpm1 = deskInfo.tableY;
        meldcount = player.listCCount;
        for (i = 0; i < meldcount; i++) {
            if (player.listC.get(i).count == mj) {
                Logger.log("找到碰杠的牌  牌值为:" + mj);
                player.listC.get(i).extra.resId = player.listC.get(i).front.resId;
                // Packs the seat into the high nibble and the group index into the low nibble:
                // seat 2, group 1 gives 0x21. applyMeld decodes it with >> 4 and & 0x0F, and
                // takeDrawnTile resets it to -1.
                deskInfo.meldSlotD = (byte) (((seatIndex << 4) & 0xF0) | (i & 0x0F));
                // Seats 1 to 3 just drop their last entry.
                if (seatIndex != 0) {
                    player.listA.get(player.listACount - 1).visible = false;
                    player.listACount = (byte) (player.listACount - 1);
                } else {
                    player.listA.get(disapper_index1).visible = false;
                    mj1.setValue(player.listA.get(player.listACount - 1).getValue());
                    mj1.resId = player.listA.get(player.listACount - 1).resId;
                    // If the removed copy is not the last entry, the last entry's value and image
                    // move into its slot, the last slot is hidden and the hand re-sorted; if it is
                    // last, hiding it and shrinking the count is enough.
                    if (disapper_index1 != (deskInfo.playerSeats[seatIndex].listACount - 1)) {
                        player.listA.get(disapper_index1).setValue(mj1.getValue());
                        player.listA.get(disapper_index1).resId = mj1.resId;
                        player.listA.get(player.listACount - 1).visible = false;
                        player.listA.get(disapper_index1).visible = true;
                        player.listACount = (byte) (player.listACount - 1);
                        pm = deskInfo.leftWall.getUnsignedLowByte();
                        pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        cpm = deskInfo.tableX;
                        cpm1 = deskInfo.tableY;
                        sortWithCyberix(player, pm, pm1);
                        
                    } else {
                        player.listACount = (byte) (player.listACount - 1);
                    }
                }
                break;
            }
        }
    }

    /**
     * Sets shaiziState to 0 and, for all four seats, hides and clears the resId of listD and listE
     * entries up to their counts and of the eight bkData items. The counts themselves are left as
     * they are.
     */
    public  static void resetDrawState(MahjongTable deskInfo) {
        Logger.log("drawJingOver");
        deskInfo.shaiziState = 0;
        Logger.log("drawJingOver deskInfo.shaizistate = " + deskInfo.shaiziState);
        for (byte i = 0; i < 4; i++) {
            Logger.log("drawJingOver deskInfo.players[" + i + "].cyberixCount = " + deskInfo.playerSeats[i].listDCount);
            Logger.log("drawJingOver deskInfo.players[" + i + "].hongzhongCount = " + deskInfo.playerSeats[i].listECount);
            for (byte j = 0; j < deskInfo.playerSeats[i].listDCount; j++) {
                deskInfo.playerSeats[i].listD.get(j).visible = false;
                deskInfo.playerSeats[i].listD.get(j).resId = 0;
            }
            for (byte j = 0; j < deskInfo.playerSeats[i].listECount; j++) {
                deskInfo.playerSeats[i].listE.get(j).visible = false;
                deskInfo.playerSeats[i].listE.get(j).resId = 0;
            }
            for (byte j = 0; j < 8; j++) {
                deskInfo.playerSeats[i].bkData.items.get(j).visible = false;
                deskInfo.playerSeats[i].bkData.items.get(j).resId = 0;
            }
        }
    }

    /**
     * Prepares up to three chiBubbles for the tile mj and returns how many became visible. The
     * value's high nibble is taken as suit d and its low nibble as rank pm; the sequences
     * considered are (pm-2, pm-1, mj), (pm-1, mj, pm+1) and (mj, pm+1, pm+2), each offered when
     * seat 0 holds both missing ranks in suit d. In each bubble frameNormal, frameSelected and
     * frameDisabled carry the left, middle and right tile of its sequence.
     */
    public final byte findChiOptions(PacketHeader mj, MahjongTable deskInfo) {
        byte offset = 0;
        Logger.log("last out mj = " + mj.getUnsignedLowByte());
        byte d = (byte) ((mj.getUnsignedLowByte() >> 4) & 0x0F);
        byte pm = (byte) (mj.getUnsignedLowByte() & 0x0F);
        SaveData player = deskInfo.playerSeats[0];
        short max = -1;
        max = (short) (mj.getUnsignedLowByte());
        // The face image of mj uses seat 0's suitCodes entry and the value plus 100.
        String mjKey0 = new StringBuilder().append(deskInfo.suitCodes[0]).append(Short.toString((short) (max + 100))).toString();
        int tile_rid = NetworkUtils.getDrawableId(context, mjKey0);
        // Clears every bubble so earlier choices do not linger; only bubbles 0 to 2 are refilled
        // below.
        for (offset = 0; offset < deskInfo.chiBubbles.size(); offset++) {
            deskInfo.chiBubbles.get(offset).visible = false;
            deskInfo.chiBubbles.get(offset).frameNormal.setValue((short) 0);
            deskInfo.chiBubbles.get(offset).frameSelected.setValue((short) 0);
            deskInfo.chiBubbles.get(offset).frameDisabled.setValue((short) 0);
        }
        // Neighbour ranks before any wrapping; outside suit 1 they are used as computed, so rank 1
        // yields 0 and -1 as its lower neighbours.
        byte pm_1 = (byte) (pm - 1);
        byte pm_2 = (byte) (pm - 2);
        byte pm_add_1 = (byte) (pm + 1);
        byte pm_add_2 = (byte) (pm + 2);
        // suit 1 wraps around within its two groups of ranks
        if (d == 1) {
            // Ranks 1 to 4 of suit 1 wrap in a cycle of four. Example pm = 1: pm-1 = 0 becomes 4,
            // pm-2 = -1 becomes 3, pm+1 = 2 and pm+2 = 3, giving the sequences (3, 4, 1), (4, 1,
            // 2) and (1, 2, 3).
            if (pm < 5) {
                if (pm_1 <= 0) {
                    pm_1 = (byte) (pm_1 + 4);
                }
                if (pm_2 <= 0) {
                    pm_2 = (byte) (pm_2 + 4);
                }
                if (pm_add_1 > 4) {
                    pm_add_1 = (byte) (pm_add_1 - 4);
                }
                if (pm_add_2 > 4) {
                    pm_add_2 = (byte) (pm_add_2 - 4);
                }
            } else {
                // Ranks 5 and above of suit 1 wrap in a cycle of three over 5, 6 and 7. Example pm
                // = 5: pm-1 becomes 7, pm-2 becomes 6, and pm+1 and pm+2 stay 6 and 7.
                if (pm_1 < 5) {
                    pm_1 = (byte) (pm_1 + 3);
                }
                if (pm_2 < 5) {
                    pm_2 = (byte) (pm_2 + 3);
                }
                if (pm_add_1 > 7) {
                    pm_add_1 = (byte) (pm_add_1 - 3);
                }
                if (pm_add_2 > 7) {
                    pm_add_2 = (byte) (pm_add_2 - 3);
                }
                // In a cycle of three the two ranks below are the two above in some order, so the
                // upper neighbours are zeroed and only bubble 0 can be offered. For pm = 5, pm_1 =
                // 7 = pm_add_2 and pm_2 = 6 = pm_add_1, so the second test matches.
                if ((pm_1 == pm_add_1) && (pm_2 == pm_add_2)) {
                    pm_add_1 = 0;
                    pm_add_2 = 0;
                }
                if ((pm_1 == pm_add_2) && (pm_2 == pm_add_1)) {
                    pm_add_1 = 0;
                    pm_add_2 = 0;
                }
            }
            Logger.log("Find_Chi  value = " + pm + " value_1 = " + pm_1
                    + " value_2 = " + pm_2 + " value_add_1 = " + pm_add_1
                    + " value_add_2 = " + pm_add_2, false);
        }
        // The claimed tile sits on the right of bubble 0, in the middle of bubble 1 and on the
        // left of bubble 2.
        deskInfo.chiBubbles.get(0).frameDisabled.setValue(max);
        deskInfo.chiBubbles.get(0).frameDisabled.resId = tile_rid;
        deskInfo.chiBubbles.get(1).frameSelected.setValue(max);
        deskInfo.chiBubbles.get(1).frameSelected.resId = tile_rid;
        deskInfo.chiBubbles.get(2).frameNormal.setValue(max);
        deskInfo.chiBubbles.get(2).frameNormal.resId = tile_rid;
        // Fills neighbour slots from hand tiles of suit d. A tile of rank pm-1 serves bubbles 0
        // and 1, and rank pm+1 serves bubbles 1 and 2. Slots keep the first matching tile, except
        // the pm+2 slot of bubble 2, which takes the last one.
        for (byte x_ = 0; x_ < player.listACount; x_++) {
            if (d == player.listA.get(x_).getSuit()) {
                if (pm_2 == player.listA.get(x_).getRank()) {
                    if (deskInfo.chiBubbles.get(0).frameNormal.getValue() == 0) {
                        deskInfo.chiBubbles.get(0).frameNormal.resId = player.listA.get(x_).resId;
                        deskInfo.chiBubbles.get(0).frameNormal.setValue(player.listA.get(x_).getValue());
                    }
                }
                if (pm_1 == player.listA.get(x_).getRank()) {
                    if (deskInfo.chiBubbles.get(0).frameSelected.getValue() == 0) {
                        deskInfo.chiBubbles.get(0).frameSelected.resId = player.listA.get(x_).resId;
                        deskInfo.chiBubbles.get(0).frameSelected.setValue(player.listA.get(x_).getValue());
                    }
                    if (deskInfo.chiBubbles.get(1).frameNormal.getValue() == 0) {
                        deskInfo.chiBubbles.get(1).frameNormal.resId = player.listA.get(x_).resId;
                        deskInfo.chiBubbles.get(1).frameNormal.setValue(player.listA.get(x_).getValue());
                    }
                }
                // Zero means the upper neighbour was dropped by the suit 1 cycle-of-three rule, so
                // these checks are skipped.
                if (pm_add_1 > 0) {
                    if (pm_add_1 == player.listA.get(x_).getRank()) {
                        if (deskInfo.chiBubbles.get(1).frameDisabled.getValue() == 0) {
                            deskInfo.chiBubbles.get(1).frameDisabled.resId = player.listA.get(x_).resId;
                            deskInfo.chiBubbles.get(1).frameDisabled.setValue(player.listA.get(x_).getValue());
                        }
                        if (deskInfo.chiBubbles.get(2).frameSelected.getValue() == 0) {
                            deskInfo.chiBubbles.get(2).frameSelected.resId = player.listA.get(x_).resId;
                            deskInfo.chiBubbles.get(2).frameSelected.setValue(player.listA.get(x_).getValue());
                        }
                    }
                }
                if (pm_add_2 > 0) {
                    if (pm_add_2 == player.listA.get(x_).getRank()) {
                        deskInfo.chiBubbles.get(2).frameDisabled.resId = player.listA.get(x_).resId;
                        deskInfo.chiBubbles.get(2).frameDisabled.setValue(player.listA.get(x_).getValue());
                    }
                }
            }
        }
        // A bubble is offered only when both of its hand slots were filled. Example, outside suit
        // 1: holding ranks 3 and 4 against a claimed 5 fills bubble 0 (3, 4, 5); adding a 6 also
        // fills bubble 1 (4, 5, 6).
        byte ans = 0;
        if (deskInfo.chiBubbles.get(0).frameNormal.getUnsignedLowByte() != 0
                && deskInfo.chiBubbles.get(0).frameSelected.getUnsignedLowByte() != 0) {
            ans++;
            deskInfo.chiBubbles.get(0).visible = true;
        }
        if (deskInfo.chiBubbles.get(1).frameNormal.getUnsignedLowByte() != 0
                && deskInfo.chiBubbles.get(1).frameDisabled.getUnsignedLowByte() != 0) {
            ans++;
            deskInfo.chiBubbles.get(1).visible = true;
        }
        if (deskInfo.chiBubbles.get(2).frameSelected.getUnsignedLowByte() != 0
                && deskInfo.chiBubbles.get(2).frameDisabled.getUnsignedLowByte() != 0) {
            ans++;
            deskInfo.chiBubbles.get(2).visible = true;
        }
        return ans;
    }

    /**
     * Public form of loadTileRid with the same key rule.
     */
    public final int getTileRid(MahjongTable deskInfo, byte seat, short value) {
        String mjKey0 = new StringBuilder().append(deskInfo.suitCodes[seat]).append(Short.toString((short) (value + deskInfo.scoreValues[seat]))).toString();
        return NetworkUtils.getDrawableId(context, mjKey0);
    }

    public final void release() {
        this.context = null;
    }

      /**
       * Decodes a group action from two packed ints and dispatches it. The option is valueA's
       * upper 16 bits, mj1 its low 12 bits, mj2 bits 16 to 27 of valueB and mj3 valueB's low 12
       * bits. Example: valueA 0x00040023 and valueB 0x00240025 give option 4 with mj1 0x23, mj2
       * 0x24 and mj3 0x25. Codes outside the switch change nothing, and seatIndex is passed on
       * without the rotationDiff conversion takeDrawnTile applies.
       */
      public final void applyMeld(byte seatIndex, int valueA, int valueB,
            MahjongTable deskInfo, ScreenLayout screen, byte actFlag) {
       
        short daopuOption = (short) ((valueA >> 16));
        short mj1 = (short) ((valueA & 0xFFF));
        short mj2 = (short) (((valueB >> 16) & 0x0FFF));
        short mj3 = (short) (((valueB & 0xFFF)));
        Logger.log("In daoPu:opt = " + daopuOption + "   seatindex = " + seatIndex + "  mj1 = " + mj1 + "  mj2 = " + mj2 + "  mj3 = " + mj3 + "  valueA = " + valueA + "  valueB = " + valueB);
        
        // Options 4 and 8 set roundNumber to 1 and build a three-tile group; 16, 0x20 and 0x40 set
        // it to 2.
        switch (daopuOption) {
            case 0x04:
                deskInfo.roundNumber = 1;
                showChiPeng(deskInfo, seatIndex, mj1, mj2, mj3, screen, daopuOption);
                break;
            case 8:
                deskInfo.roundNumber = 1;
                showChiPeng(deskInfo, seatIndex, mj1, mj2, mj3, screen, daopuOption);
                break;
            case 16:
                deskInfo.roundNumber = 2;
                showExposedKong(deskInfo, seatIndex, mj1, screen);
                break;
            case 0x20:
                deskInfo.roundNumber = 2;
                showAnGang(deskInfo, seatIndex, mj1, screen);
                break;
            case 0x40:
                deskInfo.roundNumber = 2;
                // Option 0x40 passes mj3, not mj1, as the value of the added tile.
                showOpenKong(deskInfo, seatIndex, mj3);
                break;
            case 0x80:
                deskInfo.roundNumber = 1;
                // handOffsetX accumulates actFlag across calls; showLeftMj later tests each seat's
                // serverSeat against it with a bitwise AND.
                deskInfo.handOffsetX += actFlag;
                // Records in handOffsetY the tile this action refers to: the visible deskSize
                // tile, which is then hidden, or else the group last extended by showOpenKong
                // through meldSlotD, whose count is cleared to 0 so collectGangOptions stops
                // offering it. With neither available, handOffsetY keeps its previous value.
                if ((deskInfo.deskSize.visible) || (deskInfo.meldSlotD != -1)) {
                    short value2 = 0;
                    if (deskInfo.deskSize.visible){
                    	value2 = deskInfo.deskSize.getUnsignedLowByte();
                    	deskInfo.deskSize.visible = false;
                    }
                    else if (deskInfo.meldSlotD != -1) {
                    	value2 = deskInfo.playerSeats[deskInfo.meldSlotD >> 4].listC.get(deskInfo.meldSlotD & 0x0F).count;
                    	deskInfo.playerSeats[deskInfo.meldSlotD >> 4].listC.get(deskInfo.meldSlotD & 0x0F).count = 0;
                    }
                    deskInfo.handOffsetY = value2;
                }
                break;
        }
    }

      /**
       * Collects revealed hand values for one seat into pairGrid and, once all four seats are
       * complete, sorts and lays out every seat's hand face up. pairGrid[s][14] counts the values
       * stored for seat s, and a seat is complete when that count equals its listACount. Until
       * then the method returns early and keeps the partial rows for the next call. Any exception
       * clears pairGrid and is logged.
       */
      public final void showLeftMj(byte seatIndex, int valueA, int valueB,
            MahjongTable deskInfo, char[] suitCodes, short[] scoreValues, ScreenLayout screen) {
        try {
            byte index = 0;
            String mjKey1;
            short[] daopumj_self = new short[4];
            
            // Four values come from the low byte of each 16-bit half, in the order valueB low,
            // valueB high, valueA low, valueA high. Example: valueB 0x00130012 gives 0x12 and then
            // 0x13.
            daopumj_self[0] = (short) (valueB & 0xFF);
            daopumj_self[1] = (short) ((valueB >> 16) & 0xFF);
            daopumj_self[2] = (short) (valueA & 0xFF);
            daopumj_self[3] = (short) ((valueA >> 16) & 0xFF);
            byte over_count = 0;
            byte j = 0;
            // Writing resumes at the first zero entry among slots 0 to 13.
            for (j = 0; j < 14; j++) {
                if (deskInfo.pairGrid[seatIndex][j] == 0) {
                    break;
                }
            }
            // no free slot found: start filling from the front
            index = (byte) (j >= 14 ? 0 : j);
            Logger.log("showLeftMj inHandCount = " + deskInfo.playerSeats[seatIndex].listACount);
            // Stores nonzero values until the row reaches listACount entries or all four values
            // have been looked at; zero values are skipped. Example: a row holding 12 of 13 with
            // values (0x21, 0x22, 0, 0) stores only 0x21, after which the loop condition fails.
            for (j = 0; deskInfo.pairGrid[seatIndex][14] < deskInfo.playerSeats[seatIndex].listACount; j++) {
                if (daopumj_self[j] != 0) {
                    if ((index < 15) && (index >= 0)) {
                        Logger.log("in showLeftMJ seatindex = " + seatIndex + "  index = " + index + " players[seatindex].inHandCount = " + deskInfo.playerSeats[seatIndex].listACount + " deskInfo.daopumj[seatindex][14] = " + deskInfo.pairGrid[seatIndex][14]);
                        deskInfo.pairGrid[seatIndex][index++] = daopumj_self[j];
                        deskInfo.pairGrid[seatIndex][14]++;
                    }
                }
                if (j >= 3) {
                    break;
                }
            }
            Logger.log("daopumj0 = " + deskInfo.pairGrid[0][14] + "daopumj1 = " + deskInfo.pairGrid[1][14] + "daopumj2 = " + deskInfo.pairGrid[2][14] + "daopumj3 = " + deskInfo.pairGrid[3][14]);
            // Counts the seats whose row is complete; all four are needed before anything is
            // sorted or shown.
            for (byte i = 0; i < 4; i++) {
                if (deskInfo.pairGrid[i][14] == deskInfo.playerSeats[i].listACount) {
                    over_count++;
                    Logger.log("over_count = " + over_count);
                }
            }
            if (4 != over_count) {
                return;
            }
            // A seat whose serverSeat bit is set in handOffsetX and whose count n meets (n - 2) %
            // 3 == 0 has its last entry left out of the sort. Example: n = 14 gives 12 % 3 = 0, so
            // entry 13 keeps its place; n = 13 gives 2, so the whole row is sorted.
            for (byte i = 0; i < 4; i++) {
                if ((deskInfo.playerSeats[i].serverSeat & deskInfo.handOffsetX) != 0) {
                    if ((deskInfo.playerSeats[i].listACount - 2) % 3 == 0){
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortDaoPuTiles(deskInfo.pairGrid[i], true, pm, pm1);
                    } else {
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortDaoPuTiles(deskInfo.pairGrid[i], false, pm, pm1);
                    }
                } else {
                    short pm = deskInfo.leftWall.getUnsignedLowByte();
                    short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                    
                    short cpm = deskInfo.tableX;
                    short cpm1 = deskInfo.tableY;
                    sortDaoPuTiles(deskInfo.pairGrid[i], false, pm, pm1);
                }
            }
            Logger.log("over_count =" + over_count + " hupai_seat = " + deskInfo.handOffsetX);
            if (4 == over_count) {
                deskInfo.bankerFlag = false;
                // Lays out seats from 3 down to 0. Only when showHuHand has not marked seat 0,
                // leaving seatOrder[0] at -1, the calling thread sleeps 4 s before seat 0's first
                // tile is moved to player0MjInhandTop and 200 to the right.
                for (byte i = 3; i >= 0; i--) {
                    if (i == 0) {
                        if (deskInfo.seatOrder[0] == -1) {
                            Thread.sleep(4000);
                            deskInfo.playerSeats[0].listA.get(0).y = screen.player0MjInhandTop;
                            deskInfo.playerSeats[0].listA.get(0).x += 200;
                        }
                    }
                    
                    // Every stored value becomes a visible face-up entry at the same slot index
                    // with drawWidth and drawHeight reset to 0; the key uses the suitCodes and
                    // scoreValues arrays passed in, not the ones on deskInfo.
                    for (j = 0; j < deskInfo.pairGrid[i][14]; j++) {
                        mjKey1 = new StringBuilder().append(suitCodes[i]).append(Short.toString((short) (deskInfo.pairGrid[i][j] + scoreValues[i]))).toString();
                        int tile_rid = NetworkUtils.getDrawableId(context, mjKey1);
                        int tile_rid1 = tile_rid;
                        deskInfo.playerSeats[i].listA.get(j).drawWidth = 0;
                        deskInfo.playerSeats[i].listA.get(j).drawHeight = 0;
                        deskInfo.playerSeats[i].listA.get(j).resId = tile_rid1;
                        deskInfo.playerSeats[i].listA.get(j).setValue(deskInfo.pairGrid[i][j]);
                        deskInfo.playerSeats[i].listA.get(j).visible = true;
                        // Entry 0 keeps its position and each later entry is placed one step from
                        // the previous one: seat 0 adds player0MjInhandWidth to x, seat 1 adds to
                        // y and subtracts from x, seat 2 subtracts from x only, and seat 3
                        // subtracts from both.
                        if (j > 0) {
                            switch (i) {
                                case 0:
                                    deskInfo.playerSeats[i].listA.get(j).x = (short) (deskInfo.playerSeats[i].listA.get(j - 1).x + screen.player0MjInhandWidth);
                                    deskInfo.playerSeats[i].listA.get(j).y = deskInfo.playerSeats[i].listA.get(0).y;
                                    // The last entry gets an extra gap (20 for seats 0, 1 and 3,
                                    // 10 for seat 2) when handOffsetY is 0 and (listACount - 2) %
                                    // 3 == 0; both inner branches test the same count, so
                                    // handOffsetX does not change the result here.
                                    if (j == (deskInfo.pairGrid[i][14] - 1)) {
                                        if ((deskInfo.handOffsetX != 0) && (deskInfo.handOffsetY == 0)) {
                                            if ((deskInfo.playerSeats[i].listACount - 2) % 3 == 0) {
                                                deskInfo.playerSeats[i].listA.get(j).x += 20;
                                            }
                                        } else if ((deskInfo.handOffsetX == 0) && (deskInfo.handOffsetY == 0)) {
                                            if ((deskInfo.playerSeats[i].listACount - 2) % 3 == 0) {
                                                deskInfo.playerSeats[i].listA.get(j).x += 20;
                                            }
                                        }
                                    }
                                    break;
                                case 1:
                                    // On the second entry seat 1 also moves entry 0 left by 30,
                                    // once per layout.
                                    if (j == 1) {
                                        deskInfo.playerSeats[i].listA.get(0).x = (short) (deskInfo.playerSeats[i].listA.get(0).x - 30);
                                    }
                                    deskInfo.playerSeats[i].listA.get(j).y = (short) (deskInfo.playerSeats[i].listA.get(j - 1).y + screen.player1MjInhandYheight);
                                    deskInfo.playerSeats[i].listA.get(j).x = (short) (deskInfo.playerSeats[i].listA.get(j - 1).x - screen.player1MjInhandXwidth);
                                    
                                    if (j == (deskInfo.pairGrid[i][14] - 1)) {
                                        if ((deskInfo.handOffsetX != 0) && (deskInfo.handOffsetY == 0)) {
                                            if ((deskInfo.playerSeats[i].listACount - 2) % 3 == 0) {
                                                deskInfo.playerSeats[i].listA.get(j).y += 20;
                                            }
                                        } else if ((deskInfo.handOffsetX == 0) && (deskInfo.handOffsetY == 0)) {
                                            if ((deskInfo.playerSeats[i].listACount - 2) % 3 == 0) {
                                                deskInfo.playerSeats[i].listA.get(j).y += 20;
                                            }
                                        }
                                    }
                                    break;
                                case 2:
                                    deskInfo.playerSeats[i].listA.get(j).x = (short) (deskInfo.playerSeats[i].listA.get(j - 1).x - screen.player2MjInhandWidth);
                                    if (j == (deskInfo.pairGrid[i][14] - 1)) {
                                        if ((deskInfo.handOffsetX != 0) && (deskInfo.handOffsetY == 0)) {
                                            if ((deskInfo.playerSeats[i].listACount - 2) % 3 == 0) {
                                                deskInfo.playerSeats[i].listA.get(j).x -= 10;
                                            }
                                        } else if ((deskInfo.handOffsetX == 0) && (deskInfo.handOffsetY == 0)) {
                                            if ((deskInfo.playerSeats[i].listACount - 2) % 3 == 0) {
                                                deskInfo.playerSeats[i].listA.get(j).x -= 10;
                                            }
                                        }
                                    }
                                    break;
                                case 3:
                                    deskInfo.playerSeats[i].listA.get(j).y = (short) (deskInfo.playerSeats[i].listA.get(j - 1).y - screen.player3MjInhandYheight);
                                    deskInfo.playerSeats[i].listA.get(j).x = (short) (deskInfo.playerSeats[i].listA.get(j - 1).x - screen.player3MjInhandXwidth);
                                    if (j == (deskInfo.pairGrid[i][14] - 1)) {
                                        if ((deskInfo.handOffsetX != 0) && (deskInfo.handOffsetY == 0)) {
                                            if ((deskInfo.playerSeats[i].listACount - 2) % 3 == 0) {
                                                deskInfo.playerSeats[i].listA.get(j).y -= 20;
                                            }
                                        } else if ((deskInfo.handOffsetX == 0) && (deskInfo.handOffsetY == 0)) {
                                            if ((deskInfo.playerSeats[i].listACount - 2) % 3 == 0) {
                                                deskInfo.playerSeats[i].listA.get(j).y -= 20;
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                        if (j == (deskInfo.pairGrid[i][14] - 1)) {
                            Logger.log(" uname = " + deskInfo.playerSeats[i].name + " daopuover deskInfo.daopumj[" + i + "][14]=" + deskInfo.pairGrid[i][14]);
                            // For a seat flagged in handOffsetX whose count fails (n - 2) % 3 ==
                            // 0, with handOffsetX and handOffsetY both nonzero, the handOffsetY
                            // tile from applyMeld's option 0x80 is appended after the last entry
                            // with a double step or a 20 gap, and listACount grows by one.
                            // Example: n = 13 gives 11 % 3 = 2, so a 14th entry is added.
                            if ((deskInfo.handOffsetX != 0) && (deskInfo.handOffsetY != 0)) {
                                if ((deskInfo.handOffsetX & deskInfo.playerSeats[i].serverSeat) != 0) {
                                    if ((deskInfo.playerSeats[i].listACount - 2) % 3 != 0) {
                                        String mjKey2 = new StringBuilder().append(suitCodes[i]).append(Short.toString((short) (scoreValues[i] + deskInfo.handOffsetY))).toString();
                                        int tile_rid2 = NetworkUtils.getDrawableId(context, mjKey2);
                                        deskInfo.playerSeats[i].listA.get(j + 1).drawWidth = 0;
                                        deskInfo.playerSeats[i].listA.get(j + 1).drawHeight = 0;
                                        deskInfo.playerSeats[i].listA.get(j + 1).resId = tile_rid2;
                                        deskInfo.playerSeats[i].listA.get(j + 1).setValue(deskInfo.handOffsetY);
                                        deskInfo.playerSeats[i].listA.get(j + 1).visible = true;
                                        deskInfo.playerSeats[i].listACount++;
                                        switch (i) {
                                            case 0:
                                                deskInfo.playerSeats[i].listA.get(j + 1).x = (short) (deskInfo.playerSeats[i].listA.get(j).x + screen.player0MjInhandWidth + 20);
                                                deskInfo.playerSeats[i].listA.get(j + 1).y = deskInfo.playerSeats[i].listA.get(0).y;
                                                break;
                                            case 1:
                                                deskInfo.playerSeats[i].listA.get(j + 1).y = (short) (deskInfo.playerSeats[i].listA.get(j).y + (screen.player1MjInhandYheight) * 2);
                                                deskInfo.playerSeats[i].listA.get(j + 1).x = (short) (deskInfo.playerSeats[i].listA.get(j).x - (screen.player1MjInhandXwidth) * 2);
                                                break;
                                            case 2:
                                                deskInfo.playerSeats[i].listA.get(j + 1).x = (short) (deskInfo.playerSeats[i].listA.get(j).x - screen.player2MjInhandWidth - 20);
                                                break;
                                            case 3:
                                                deskInfo.playerSeats[i].listA.get(j + 1).y = (short) (deskInfo.playerSeats[i].listA.get(j).y - (screen.player3MjInhandYheight) * 2);
                                                deskInfo.playerSeats[i].listA.get(j + 1).x = (short) (deskInfo.playerSeats[i].listA.get(j).x - (screen.player3MjInhandXwidth) * 2);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // pairGrid is dropped after the layout; showHuHand ends by allocating a fresh one.
                deskInfo.pairGrid = null;
            }
            
        } catch (Exception e) {
            deskInfo.pairGrid = null;
            Logger.log("Exception in showLeftMj err:" + e.toString(), true);
        }
    }
    
    /**
     * Places a newly drawn tile in the slot just past a seat's hand and grows listACount. The
     * packet's low 16 bits are the tile value, also kept in drawnTileValue, and the seat is the
     * low nibble of seatIndex converted by rotationDiff against seat 0's serverSeat. Seat 0 gets
     * the face image, other seats the handInDrawables image. A pending discard also moves into
     * listB of seat meldSlotC, and meldSlotD is cleared; exceptions are logged and leave any
     * partial update in place.
     */
    public final void takeDrawnTile(byte seatIndex, MahjongTable deskInfo, int packet, ScreenLayout screen, KeyController keyController, OutCardIndicators outCards) {
        try {
            String mjKey;
            short max, tmp, x;
            short y = 0;
            short drawnValue = deskInfo.drawnTileValue = (short) (0x0000FFFF & packet);
            byte index = (byte) (seatIndex & 0x0F);
            index = NetworkUtils.rotationDiff(index, deskInfo.playerSeats[0].serverSeat);
            
            // With 12 entries the draw reuses the coordinates already stored in slot 12 and seat 0
            // marks the KeyController ready; the sprite resets and lastDiscardSeat update below
            // are skipped on this path.
            if ((12 == deskInfo.playerSeats[index].listACount)) {
                max = deskInfo.playerSeats[index].listACount;
                x = deskInfo.playerSeats[index].listA.get(max).x;
                y = deskInfo.playerSeats[index].listA.get(max).y;
                if (0 == index) {
                    keyController.ready = true;
                }
            } else {
                switch (index) {
                    case 0:
                        // With seatOrder at -1 (showHuHand has not marked the seat) the tile is
                        // placed from entry 0 by count steps plus a 20 gap; otherwise one step
                        // plus 20 past the last live entry. Example: entry 0 at x 100, width 50
                        // and 13 tiles give x = 100 + 650 + 20 = 770, with y at player0MjInhandTop
                        // + 6.
                        if (deskInfo.seatOrder[0] == -1) {
                            max = deskInfo.playerSeats[index].listACount;
                            tmp = screen.player0MjInhandWidth;
                            x = (short) (deskInfo.playerSeats[index].listA.get(0).x + tmp * max + 20);
                        } else {
                            max = (byte) (deskInfo.playerSeats[index].listACount - 1);
                            tmp = screen.player0MjInhandWidth;
                            x = (short) (deskInfo.playerSeats[index].listA.get(max).x + tmp + 20);
                        }
                        y = (short) (screen.player0MjInhandTop + 6);
                        break;
                    case 1:
                        if (deskInfo.seatOrder[1] == -1) {
                            max = deskInfo.playerSeats[index].listACount;
                            tmp = screen.player1MjInhandXwidth;
                            x = (short) (deskInfo.playerSeats[index].listA.get(0).x - (tmp) * max);
                            tmp = screen.player1MjInhandYheight;
                            y = (short) (deskInfo.playerSeats[index].listA.get(0).y + (tmp) * max + 20);
                        } else {
                            max = (byte) (deskInfo.playerSeats[index].listACount - 1);
                            tmp = screen.player1MjInhandXwidth;
                            x = (short) (deskInfo.playerSeats[index].listA.get(max).x - (tmp));
                            tmp = screen.player1MjInhandYheight;
                            y = (short) (deskInfo.playerSeats[index].listA.get(max).y + (tmp) + 20);
                        }
                        break;
                    case 2:
                        if (deskInfo.seatOrder[2] == -1) {
                            max = deskInfo.playerSeats[index].listACount;
                            tmp = screen.player2MjInhandWidth;
                            x = (short) (deskInfo.playerSeats[index].listA.get(0).x - tmp * (max) - 20);
                        } else {
                            max = (byte) (deskInfo.playerSeats[index].listACount - 1);
                            tmp = screen.player0MjInhandWidth;
                            x = (short) (deskInfo.playerSeats[index].listA.get(max).x - tmp - 20);
                        }
                        // Seat 2 keeps the y already stored in the target slot.
                        y = deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount).y;
                        break;
                    case 3:
                        if (deskInfo.seatOrder[3] == -1) {
                            max = deskInfo.playerSeats[index].listACount;
                            tmp = screen.player3MjInhandXwidth;
                            x = (short) (deskInfo.playerSeats[index].listA.get(0).x - (tmp) * max);
                            tmp = screen.player3MjInhandYheight;
                            y = (short) (deskInfo.playerSeats[index].listA.get(0).y - (tmp) * max - 20);
                        } else {
                            max = (byte) (deskInfo.playerSeats[index].listACount - 1);
                            tmp = screen.player3MjInhandXwidth;
                            x = (short) (deskInfo.playerSeats[index].listA.get(max).x - (tmp));
                            tmp = screen.player3MjInhandYheight;
                            y = (short) (deskInfo.playerSeats[index].listA.get(max).y - (tmp) - 20);
                        }
                        break;
                    default:
                        x = 0;
                        break;
                }
                // Resets the four discard-indicator sprites to baseY -1 and offsetX 0.
                outCards.selfSprite.baseY = -1;
                outCards.leftSprite.baseY = -1;
                outCards.oppositeSprite.baseY = -1;
                outCards.rightSprite.baseY = -1;
                outCards.selfSprite.offsetX = 0;
                outCards.leftSprite.offsetX = 0;
                outCards.oppositeSprite.offsetX = 0;
                outCards.rightSprite.offsetX = 0;
                // lastDiscardSeat is set to the seat that just drew.
                deskInfo.lastDiscardSeat = (byte) index;
            }
            // Slot listACount is the first unused entry, so listA must hold at least listACount +
            // 1 entries; its draw size comes from playerOffsets for the seat.
            deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount).drawWidth = (short) deskInfo.playerOffsets[index].x;
            deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount).drawHeight = (short) deskInfo.playerOffsets[index].y;
            deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount).resId = deskInfo.handInDrawables[index];
            deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount).setValue(drawnValue);
            deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount).x = (short) x;
            deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount).y = (short) y;
            // Seat 0's key is suitCodes[0] plus the value's low byte + 100, replacing the
            // handInDrawables image set just above.
            if (index == 0) {
                mjKey = new StringBuilder().append(deskInfo.suitCodes[0]).append(Short.toString((short) (deskInfo.playerSeats[0].listA.get(deskInfo.playerSeats[0].listACount).getUnsignedLowByte() + 100))).toString();
                int tile_rid = NetworkUtils.getDrawableId(context, mjKey);
                deskInfo.playerSeats[0].listA.get(deskInfo.playerSeats[0].listACount).resId = tile_rid;
                deskInfo.playerSeats[0].listA.get(deskInfo.playerSeats[0].listACount).visible = true;
            } else {
                deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount).visible = true;
            }
            deskInfo.playerSeats[index].listACount++;
            // If a discard is still shown and meldSlotC names a seat, that image is appended to
            // the seat's listB row, deskSize is hidden and meldSlotC reset to -1.
            if ((-1 != deskInfo.meldSlotC) && (deskInfo.deskSize.visible)) {
                deskInfo.playerSeats[deskInfo.meldSlotC].listB.get(deskInfo.playerSeats[deskInfo.meldSlotC].listBCount).resId = deskInfo.deskSize.resId;
                deskInfo.playerSeats[deskInfo.meldSlotC].listB.get(deskInfo.playerSeats[deskInfo.meldSlotC].listBCount).visible = true;
                deskInfo.playerSeats[deskInfo.meldSlotC].listBCount++;
                deskInfo.deskSize.visible = false;
                deskInfo.meldSlotC = -1;
            }
            // Ends the window in which applyMeld's option 0x80 can read the group marked by
            // showOpenKong.
            deskInfo.meldSlotD = -1;
        } catch (Exception e) {
            Logger.log("in jiepai Exception err:" + e.toString(), true);
        }
    }
    
    /**
     * Removes the tile mj from the discarding seat's hand and shows deskSize at that seat's
     * discard position with the outTilePanel animation restarted. deskSize's image is resolved
     * from the value it already holds; this method never stores mj into it. For seat 0 the exact
     * copy is removed and the gap refilled from the last slot; seats 1 to 3 hide a random entry
     * briefly and then lose their last one. The calling thread sleeps 90 ms once or twice;
     * exceptions are logged.
     */
    public final void applyDiscard(byte seatIndex, short mj, MahjongTable deskInfo, ScreenLayout screen) {
        try {
            short max = 0;
            PacketHeader mj1 = new PacketHeader();
            byte index = (byte) seatIndex;
            index = NetworkUtils.rotationDiff(index, deskInfo.playerSeats[0].serverSeat);
            switch (index) {
                case 0:
                    // Every seat first nudges its last entry: x -10 for seat 0, y -10 for seat 1,
                    // x +10 for seat 2 and y +10 for seat 3.
                    deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).x -= 10;
                    // meldSlotA, when it is a valid index, names a preferred slot; it is used only
                    // if that slot holds mj and is reset to -1 once consulted. Otherwise the first
                    // slot holding mj is taken, or -1 if none does.
                    if ((deskInfo.meldSlotA < 0) || (deskInfo.meldSlotA >= deskInfo.playerSeats[index].listACount)) {
                        for (max = 0; max < deskInfo.playerSeats[index].listACount; max++) {
                            if (mj == deskInfo.playerSeats[index].listA.get(max).getUnsignedLowByte()) {
                                break;
                            }
                        }
                        if (max >= deskInfo.playerSeats[index].listACount) {
                            max = -1;
                        }
                    } else {
                        // max briefly holds the preferred slot's value, not an index.
                        max = deskInfo.playerSeats[index].listA.get(deskInfo.meldSlotA).getUnsignedLowByte();
                        if (mj != max) {
                            for (max = 0; max < deskInfo.playerSeats[index].listACount; max++) {
                                if (mj == deskInfo.playerSeats[index].listA.get(max).getUnsignedLowByte()) {
                                    break;
                                }
                            }
                            if (max >= deskInfo.playerSeats[index].listACount) {
                                max = -1;
                            }
                        } else {
                            max = (byte) (deskInfo.meldSlotA);
                        }
                        deskInfo.meldSlotA = -1;
                    }
                    
                    Logger.log("in outCard :card_index = " + max);
                    // A missing tile aborts before the hand or deskSize changes; only the nudge of
                    // the last entry has been applied.
                    if (-1 == max) {
                        Logger.log("打牌里面出错了,在用户手上没有找到对应的牌!");
                        return;
                    }
                    
                    deskInfo.playerSeats[index].listA.get(max).visible = false;
                    // The gap slot takes the last entry's y, and the last entry's value and image
                    // are saved before any slot is overwritten.
                    deskInfo.playerSeats[index].listA.get(max).y = deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).y;
                    mj1.setValue(deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).getValue());
                    mj1.resId = deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).resId;
                    deskInfo.deskSize.resId = loadTileRid(deskInfo, index, deskInfo.deskSize.getUnsignedLowByte());
                    Thread.sleep(90);
                    deskInfo.deskSize.x = screen.player0OutcardLeft;
                    deskInfo.deskSize.y = screen.player0OutcardTop;
                    
                    // currentFrame returns to 0, layer is set to the seat number and startTime to
                    // the current time for the animation drawn at the discard position.
                    deskInfo.outTilePanel.currentFrame = 0;
                    deskInfo.outTilePanel.layer = 0;
                    deskInfo.outTilePanel.startTime = System.currentTimeMillis();
                    deskInfo.deskSize.visible = true;
                    deskInfo.drawPending = true;
                    // If the discard was not the last entry, the last entry's value moves into the
                    // gap, the tail is hidden and seat 0's hand is re-sorted. Example: n = 14 with
                    // the discard at 5 copies slot 13 into 5 and leaves n = 13.
                    if (max != (deskInfo.playerSeats[index].listACount - 1)) {
                        deskInfo.playerSeats[index].listA.get(max).setValue(mj1.getValue());
                        deskInfo.playerSeats[index].listA.get(max).resId = mj1.resId;
                        deskInfo.playerSeats[index].listA.get(max).visible = true;
                        Thread.sleep(90);
                        
                        deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).visible = false;
                        deskInfo.playerSeats[index].listACount = (byte) (deskInfo.playerSeats[index].listACount - 1);
                        
                        SaveData player = deskInfo.playerSeats[0];
                        short pm = deskInfo.leftWall.getUnsignedLowByte();
                        short pm1 = deskInfo.rightWall.getUnsignedLowByte();
                        
                        short cpm = deskInfo.tableX;
                        short cpm1 = deskInfo.tableY;
                        sortWithCyberix(player, pm, pm1);
                    } else {
                        // The discard was the last entry, already hidden above, so only the count
                        // shrinks.
                        deskInfo.playerSeats[index].listACount = (byte) (deskInfo.playerSeats[index].listACount - 1);
                    }
                    break;
                case 1:
                    deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).y -= 10;
                    // Math.random() * 100 truncated to an int, modulo the count, gives an index
                    // from 0 to n - 1, e.g. 57 % 13 = 5. An empty hand makes the modulo throw
                    // ArithmeticException, which the catch logs.
                    max = (byte) ((int) (Math.random() * 100) % (deskInfo.playerSeats[index].listACount));
                    Logger.log("1:card_index = " + max);
                    deskInfo.playerSeats[index].listA.get(max).visible = false;
                    deskInfo.deskSize.resId = loadTileRid(deskInfo, index, deskInfo.deskSize.getUnsignedLowByte());
                    Thread.sleep(90);
                    
                    deskInfo.deskSize.x = screen.player1OutcardLeft;
                    deskInfo.deskSize.y = screen.player1OutcardTop;
                    deskInfo.outTilePanel.currentFrame = 0;
                    deskInfo.outTilePanel.layer = 1;
                    deskInfo.outTilePanel.startTime = System.currentTimeMillis();
                    deskInfo.deskSize.visible = true;
                    deskInfo.drawPending = true;
                    // The random entry is shown again and the last one hidden, so the row simply
                    // shortens by one from its end.
                    deskInfo.playerSeats[index].listA.get(max).visible = true;
                    deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).visible = false;
                    deskInfo.playerSeats[index].listACount = (byte) (deskInfo.playerSeats[index].listACount - 1);
                    break;
                case 2:
                    deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).x += 10;
                    max = (byte) ((int) (Math.random() * 100) % deskInfo.playerSeats[index].listACount);
                    Logger.log("2:card_index = " + max);
                    deskInfo.playerSeats[index].listA.get(max).visible = false;
                    deskInfo.deskSize.resId = loadTileRid(deskInfo, index, deskInfo.deskSize.getUnsignedLowByte());
                    Thread.sleep(90);
                    
                    deskInfo.deskSize.x = screen.player2OutcardLeft;
                    deskInfo.deskSize.y = screen.player2OutcardTop;
                    deskInfo.outTilePanel.currentFrame = 0;
                    deskInfo.outTilePanel.layer = 2;
                    deskInfo.outTilePanel.startTime = System.currentTimeMillis();
                    deskInfo.deskSize.visible = true;
                    deskInfo.drawPending = true;
                    deskInfo.playerSeats[index].listA.get(max).visible = true;
                    deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).visible = false;
                    deskInfo.playerSeats[index].listACount = (byte) (deskInfo.playerSeats[index].listACount - 1);
                    break;
                case 3:
                    deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).y += 10;
                    max = (byte) ((int) (Math.random() * 100) % deskInfo.playerSeats[index].listACount);
                    Logger.log("3:card_index = " + max);
                    deskInfo.playerSeats[index].listA.get(max).visible = false;
                    deskInfo.deskSize.resId = loadTileRid(deskInfo, index, deskInfo.deskSize.getUnsignedLowByte());
                    Thread.sleep(90);
                    
                    deskInfo.deskSize.x = screen.player3OutcardLeft;
                    deskInfo.deskSize.y = screen.player3OutcardTop;
                    deskInfo.outTilePanel.currentFrame = 0;
                    deskInfo.outTilePanel.layer = 3;
                    deskInfo.outTilePanel.startTime = System.currentTimeMillis();
                    deskInfo.deskSize.visible = true;
                    deskInfo.drawPending = true;
                    deskInfo.playerSeats[index].listA.get(max).visible = true;
                    deskInfo.playerSeats[index].listA.get(deskInfo.playerSeats[index].listACount - 1).visible = false;
                    deskInfo.playerSeats[index].listACount = (byte) (deskInfo.playerSeats[index].listACount - 1);
                    break;
            }
            
        } catch (Exception e) {
            Logger.log("outCard err:" + e.toString(), true);
        }
    }
    
    	 /**
    	  * Reveals one seat's hand from msg: its values go into pairGrid[st], are sorted with the
    	  * leftWall and rightWall values first, and are laid out face up from entry 0 onwards.
    	  * seatOrder[st] becomes 1, which showLeftMj and takeDrawnTile test against -1. The method
    	  * ends by replacing pairGrid with a zeroed 4 x 15 array, which clears every seat's row,
    	  * not only st.
    	  */
    	 public final void showHuHand(GameMessage msg,
	            MahjongTable deskInfo, ScreenLayout screen) {
        try {
            byte st = NetworkUtils.rotationDiff((byte) (msg.seat & 0x0F),
                    deskInfo.playerSeats[0].serverSeat);
            Logger.log("jingDiaoDaoPu st: " + st);
            deskInfo.seatOrder[st] = 1;
            // Only the low byte of each msg.data entry is kept; slot 14 then records msg.count.
            for (byte i = 0; i < msg.count; i++) {
                deskInfo.pairGrid[st][i] = (short) (msg.data[i] & 0x00FF);
            }
            deskInfo.pairGrid[st][14] = (short) msg.count;
            Logger.log("jingDiaoDaoPu msg.valueA = " + msg.count);
            Logger.log("jingDiaoDaoPu daopumjst = " + deskInfo.pairGrid[st][14]
                    + "deskInfo.jingDiaoIndex[st] = " + deskInfo.seatOrder[st]);
            // No entry is held back from sorting here, since removeLast is false.
            sortDaoPuTiles(deskInfo.pairGrid[st], false,
                    deskInfo.leftWall.getUnsignedLowByte(),
                    deskInfo.rightWall.getUnsignedLowByte());
            
            // Seat 0's first tile drops to player0MjInhandTop and moves 200 right, as in
            // showLeftMj after its pause.
            if (st == 0) {
                deskInfo.playerSeats[0].listA.get(0).y = screen.player0MjInhandTop;
                deskInfo.playerSeats[0].listA.get(0).x += 200;
            }
            for (byte k = 0; k < deskInfo.pairGrid[st][14]; k++) {
                String mjKey2 = new StringBuilder()
                        .append(deskInfo.suitCodes[st])
                        .append(Short
                                .toString((short) (deskInfo.pairGrid[st][k] + deskInfo.scoreValues[st])))
                        .toString();
                int tile_rid = NetworkUtils
                        .getDrawableId(context, mjKey2);
                int tile_rid1 = tile_rid;
                deskInfo.playerSeats[st].listA.get(k).drawWidth = 0;
                deskInfo.playerSeats[st].listA.get(k).drawHeight = 0;
                deskInfo.playerSeats[st].listA.get(k).resId = tile_rid1;
                deskInfo.playerSeats[st].listA.get(k).setValue(
                        deskInfo.pairGrid[st][k]);
                deskInfo.playerSeats[st].listA.get(k).visible = true;
                Logger.log("jingDiaoDaoPu  player.inHandMaJiong.get(i).draw = "
                        + deskInfo.playerSeats[st].listA.get(k).visible
                        + " deskInfo.daopumj[st][j] = "
                        + deskInfo.pairGrid[st][k]
                        + "  player.inHandMaJiong.get(i).rid =" + tile_rid1);
                // Same per-seat stepping as showLeftMj, without the gap on the last entry or the
                // appended handOffsetY tile.
                if (k > 0) {
                    switch (st) {
                        case 0:
                            deskInfo.playerSeats[st].listA.get(k).x = (short) (deskInfo.playerSeats[st].listA
                                    .get(k - 1).x + screen.player0MjInhandWidth);
                            deskInfo.playerSeats[st].listA.get(k).y = deskInfo.playerSeats[st].listA
                                    .get(0).y;
                            break;
                        case 1:
                            deskInfo.playerSeats[st].listA.get(k).y = (short) (deskInfo.playerSeats[st].listA
                                    .get(k - 1).y + screen.player1MjInhandYheight);
                            deskInfo.playerSeats[st].listA.get(k).x = (short) (deskInfo.playerSeats[st].listA
                                    .get(k - 1).x - screen.player1MjInhandXwidth);
                            break;
                        case 2:
                            deskInfo.playerSeats[st].listA.get(k).x = (short) (deskInfo.playerSeats[st].listA
                                    .get(k - 1).x - screen.player2MjInhandWidth);
                            break;
                        case 3:
                            deskInfo.playerSeats[st].listA.get(k).y = (short) (deskInfo.playerSeats[st].listA
                                    .get(k - 1).y - screen.player3MjInhandYheight);
                            deskInfo.playerSeats[st].listA.get(k).x = (short) (deskInfo.playerSeats[st].listA
                                    .get(k - 1).x - screen.player3MjInhandXwidth);
                            break;
                    }
                }
            }
            deskInfo.pairGrid = new short[4][15];
        } catch (Exception e) {
            Logger.log("Exception in JingDiaoDaoPu :" + e.toString());
        }
        
    }
    
    /**
     * Plays a timed reveal on extraTiles 0 and 1, about three seconds in all because the calling
     * thread sleeps 1 s three times. extraTiles 0 shows the leftWall value and extraTiles 1 the
     * tableX value, both keyed from suitCodes[0] and the value plus 100. While selectionLocked is
     * set, the wall entries at wallPosition and wallPosition + 1 are hidden during the reveal,
     * wallTiles[wallPosition] receives the leftWall face image and bankerFlag becomes true, and
     * both entries are shown again at the end.
     */
    public final void applyCyberix (MahjongTable deskInfo){		
	   	 try {
	             int tile_rid;   
	             String mjKey0 = "";
	             Logger.log("yyq ShowJing deskInfo.JingPosition = " + deskInfo.wallPosition);         
	                 // Hiding the wall entry is tied to selectionLocked; without it the wall is
	                 // left as it is and only the extraTiles change.
	                 if (deskInfo.selectionLocked)
	                 {
	               	    deskInfo.wallTiles[deskInfo.wallPosition].visible = false;
	                 }
	                 mjKey0 = new StringBuilder()
	                 .append(deskInfo.suitCodes[0])
	                 .append(Short.toString((short) (deskInfo.leftWall.getUnsignedLowByte()+100)))
	                 .toString();
	                 Logger.log("yyq ShowJing name1 = " + mjKey0);
	                 tile_rid = NetworkUtils
	                 .getDrawableId(context, mjKey0);
	               
	                 Logger.log("yyq ShowJing rid = " + tile_rid);
	                 int tile_rid1 = tile_rid;
	                 int front_rid = tile_rid1;
	                 deskInfo.extraTiles.get(0).resId= front_rid;
	                 deskInfo.extraTiles.get(0).visible = true;
	                 try {
	                     Thread.sleep(1000);    //以毫秒为单位,1000即一秒
	     } catch (InterruptedException e) {
		     e.printStackTrace();
	     }
	                 if (deskInfo.selectionLocked)
	                 {
	              	    deskInfo.wallTiles[deskInfo.wallPosition + 1].visible = false;
	                 }
	                 mjKey0 = new StringBuilder()
	                 .append(deskInfo.suitCodes[0])
	                 .append(Short.toString((short) (deskInfo.tableX+100)))
	                 .toString();
	                 Logger.log("yyq ShowJing name2 = " + mjKey0);
	                 tile_rid = NetworkUtils
	     .getDrawableId(context, mjKey0);
	                 Logger.log("yyq ShowJing rid = " + tile_rid);
	                 int tile_rid2 = tile_rid;
	                 int front_rid2 = tile_rid2;
		               deskInfo.extraTiles.get(1).resId =  front_rid2;
		               deskInfo.extraTiles.get(1).visible = true;
		               try {
		                    Thread.sleep(1000);    //以毫秒为单位,1000即一秒
		                   } catch (InterruptedException e) {
		                   e.printStackTrace();
		                 }
		               // revealTile is hidden after both extraTiles have been shown for a second
		               // each.
		               deskInfo.revealTile.visible = false;
		               if (deskInfo.selectionLocked)
		               {
                   try {                                 
                	   Logger.log( "yyq setLaizipi deskInfo.mjLast =" + deskInfo.pengCount);              
                           // Integer division by 34 maps a wall position from 0 to 135 onto 0 to 3
                           // for the per-seat suitCodes and scoreValues arrays; position 70 gives
                           // 2.
                           byte mjFirst_position = (byte) (deskInfo.wallPosition / 34);              
                           Logger.log( "setLaizipi mjFirst..position =" + deskInfo.wallPosition);
                           mjKey0 = new StringBuilder().append(deskInfo.suitCodes[mjFirst_position]).append(Short.toString((short) (deskInfo.scoreValues[mjFirst_position] + deskInfo.leftWall.getUnsignedLowByte()))).toString();
                           Logger.log("yyq setLaizipi mjFirst..name =" + mjKey0);
                           tile_rid = NetworkUtils.getDrawableId(context, mjKey0);
                           Logger.log( "yyq setLaizipi rid = " + tile_rid);
                           short tmp_1, tmp_2;
                           // The entry's current getWidth() and getHeight() are stored as
                           // drawWidth and drawHeight alongside the new image.
                           tmp_1 = deskInfo.wallTiles[deskInfo.wallPosition].getWidth();
                           tmp_2 = deskInfo.wallTiles[deskInfo.wallPosition].getHeight();
                           deskInfo.wallTiles[deskInfo.wallPosition].resId = tile_rid;
                           deskInfo.wallTiles[deskInfo.wallPosition].drawWidth = (short) tmp_1;
                           deskInfo.wallTiles[deskInfo.wallPosition].drawHeight = (short) tmp_2;
                           Logger.log("yyq setLaizipi mjFirst..name =" + null);
                           // bankerFlag is set only when the image swap above completes;
                           // showLeftMj sets it back to false after its layout.
                           deskInfo.bankerFlag = true; 
		                } catch (Exception e) {
			                Logger.log("ShowJing err:" + e.toString(),true);
		                 }  
		               }
		               // The reveal is undone in reverse order: extraTiles 1 and its wall entry
		               // first, then, after one more second, extraTiles 0 and the entry at
		               // wallPosition.
		               deskInfo.extraTiles.get(1).visible = false;
		               if (deskInfo.selectionLocked)
		               {
		                 	  deskInfo.wallTiles[deskInfo.wallPosition+1].visible = true;
		               }		
		               try {
		                    Thread.sleep(1000);    //以毫秒为单位,1000即一秒
		                   } catch (InterruptedException e) {
		                   e.printStackTrace();
		                 }
		               deskInfo.extraTiles.get(0).visible = false;
		               if (deskInfo.selectionLocked)
		               {
		                 	  deskInfo.wallTiles[deskInfo.wallPosition].visible = true;
		               }
        } catch (Exception e) {
	            Logger.log("ShowJing err:" + e.toString(),true);
           }  
    }
}
