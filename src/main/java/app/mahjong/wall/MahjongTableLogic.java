/*
 * Runs the table side of a four-seat tile game on one shared Desk. It places the wall pointers
 * from the dice, takes tiles from the wall's front and back, and adds drawn tiles to a seat's hand
 * slots. It turns claimed tiles into meld groups, discards tiles and lays out the revealed hands
 * at the end of a round. Each hand is kept packed in slots 0..slotCount-1, so a removal copies
 * tail tiles into the gaps, hides the tail and lowers the count. For seat 0 this is usually
 * followed by a sort that puts tiles matching discardCursor first and discardCursor2 next.
 * handleDaoPu sends operation codes to the meld methods. The instance methods resolve drawable ids
 * through the Context, so they depend on it not having been cleared by release().
 */
package app.mahjong.wall;

import android.content.Context;

import app.mahjong.Desk;
import app.model.MapData;
import app.model.Sprite;
import app.model.Tile;
import app.timer.Log2;
import app.timer.MapDimens;
import app.timer.Utils;
import render.EffectGroup;
import render.ImageInfo;
import render.OutCardHints;
import render.TileGroup;
import render.TipOverlay;

import java.lang.reflect.Array;

/**
 * Holds only the Context used to turn tile image names into drawable ids; the static helpers work
 * on the Desk, MapData or arrays passed in and need no instance.
 */
public final class MahjongTableLogic {
   /**
    * Read by every instance method that builds a tile image name and calls Utils.getDrawableId;
    * release() sets it to null.
    */
   private Context context;

   public MahjongTableLogic(Context context) {
      this.context = context;
   }

   /**
    * Sets the three wall pointers from four dice bytes, all reduced modulo 136. The base is 2 *
    * (d4 + d2 + d3 + d1 + k * 17), where k depends on the seat and the first two dice. Worked
    * example for seat 0 with dice {3,4,2,5}: (13-3-4)%4 = 2, so 2*17 = 34, the sum is 48 and the
    * base is 96. That gives discardCount 96, drawCount 94 and dealCount (96+52)%136 = 12. Only
    * indices 0 to 3 of dice are read, so the array needs at least four entries.
    */
   public static void computeDrawPosition(byte seat, byte[] dice, Desk desk) {
      byte dice1 = dice[0];
      byte dice2 = dice[1];
      byte dice3 = dice[2];
      byte dice4 = dice[3];
      // Seats 1 and 3 use the constants 16 and 14. Those are the values the general branch would
      // give for seat 3 and seat 1, so changing one of these lines changes the draw position of
      // that seat only.
      if(seat == 1) {
         desk.dealCount = (short)(2 * (dice4 + dice2 + dice3 + (16 - dice1 - dice2) % 4 * 17 + dice1));
      } else if(seat == 3) {
         desk.dealCount = (short)(2 * (dice4 + dice2 + dice3 + (14 - dice1 - dice2) % 4 * 17 + dice1));
      } else {
         // General branch for seats 0 and 2 (and any other value): the group index is (seat + 13 -
         // d1 - d2) % 4, scaled by 17 and added to all four dice before doubling.
         desk.dealCount = (short)(2 * (dice4 + dice2 + dice3 + (seat + 13 - dice1 - dice2) % 4 * 17 + dice1));
      }

      // The product can exceed one lap of the wall, so it is wrapped back into 0..135 before the
      // other two pointers are derived from it.
      desk.dealCount = (short)(desk.dealCount % 136);
      // The back pointer starts two positions behind the break point. Adding 136 before the modulo
      // keeps the result non-negative: a break at 0 gives 134, not -2.
      desk.drawCount = (short)((desk.dealCount + 136 - 2) % 136);
      // discardCount keeps the break point itself, taken before dealCount is moved on below.
      desk.discardCount = desk.dealCount;
      // The front pointer is advanced 52 positions past the break point, wrapping, so
      // takeFrontTile starts from there.
      desk.dealCount = (short)((desk.dealCount + 48 + 4) % 136);
   }

   /**
    * Reorders a seat's hand slots in place in three phases. First, up to four tiles equal to wild
    * are moved to slots 0 onward. Next, up to four tiles equal to wildPair are moved into the
    * slots right after them. Last, the remaining slots are bubble sorted. Only imageId and the
    * packed value are exchanged between Tile objects, never posX, posY or visible, so each slot
    * keeps its screen position and only its face changes. Public counterpart of sortTilesWithWild,
    * called from outCard and most branches of showMeldKong.
    */
   public static void sortWildTiles(MapData seat, short wild, short wildPair) {
      // Four entries are enough because each search loop breaks once it has recorded four matches,
      // so neither loop can write past positions[3].
      byte[] positions = new byte[4];
      byte wildCount = 0;

      byte i;
      for(i = 0; i < seat.slotCount; ++i) {
         // Tiles are compared by their unsigned byte value, the same value the rest of the class
         // uses as the tile's identity.
         if(((Tile)seat.slots.get(i)).getUnsignedByte() == wild) {
            Log2.log("have cyberix");
            positions[wildCount] = i;
            ++wildCount;
            if(wildCount > 3) {
               break;
            }
         }
      }

      Log2.log("in sort cyberix_count = " + wildCount);

      int imageId;
      short packed;
      // The i-th wild found is placed in slot i by swapping face data with whatever tile is there.
      // A wild already in slot i, or in front of it, is left alone.
      for(i = 0; i < wildCount; ++i) {
         if(positions[i] > i) {
            imageId = ((Tile)seat.slots.get(i)).imageId;
            packed = ((Tile)seat.slots.get(i)).getPacked();
            ((Tile)seat.slots.get(i)).imageId = ((Tile)seat.slots.get(positions[i])).imageId;
            ((Tile)seat.slots.get(i)).setPacked(((Tile)seat.slots.get(positions[i])).getPacked());
            ((Tile)seat.slots.get(positions[i])).imageId = imageId;
            ((Tile)seat.slots.get(positions[i])).setPacked(packed);
         }
      }

      // The positions array is reused for the wildPair search; the wild positions are no longer
      // needed after the loop above.
      byte pairCount = 0;

      // The search starts at wildCount so the wilds just gathered at the front are not looked at
      // again.
      for(i = wildCount; i < seat.slotCount; ++i) {
         if(((Tile)seat.slots.get(i)).getUnsignedByte() == wildPair) {
            Log2.log("have laizipi1");
            positions[pairCount] = i;
            ++pairCount;
            if(pairCount > 3) {
               break;
            }
         }
      }

      Log2.log("in sort pizi1_count = " + pairCount);

      // Target slots run from wildCount to wildCount + pairCount - 1. positions is indexed from 0,
      // hence the i - wildCount offset: with 2 wilds, the first wildPair tile found goes to slot
      // 2.
      for(i = wildCount; i < wildCount + pairCount; ++i) {
         if(positions[i - wildCount] > i) {
            imageId = ((Tile)seat.slots.get(i)).imageId;
            packed = ((Tile)seat.slots.get(i)).getPacked();
            ((Tile)seat.slots.get(i)).imageId = ((Tile)seat.slots.get(positions[i - wildCount])).imageId;
            ((Tile)seat.slots.get(i)).setPacked(((Tile)seat.slots.get(positions[i - wildCount])).getPacked());
            ((Tile)seat.slots.get(positions[i - wildCount])).imageId = imageId;
            ((Tile)seat.slots.get(positions[i - wildCount])).setPacked(packed);
         }
      }

      // bubble sort of the remaining tiles by suit (descending) and rank (ascending)
      byte start = (byte)(wildCount + pairCount);

      // The outer loop allows at most one pass per remaining tile. The method returns as soon as a
      // pass makes no swap, so an already sorted hand costs a single pass.
      for(i = start; i < seat.slotCount; ++i) {
         boolean swapped = false;

         // Only slots from start onward take part, so the wild and wildPair groups built above are
         // never disturbed by the sort.
         for(byte j = start; j < seat.slotCount - 1; ++j) {
            byte suit = ((Tile)seat.slots.get(j)).getHighNibble();
            byte rank = ((Tile)seat.slots.get(j)).getLowNibble();
            byte nextSuit = ((Tile)seat.slots.get(j + 1)).getHighNibble();
            byte nextRank = ((Tile)seat.slots.get(j + 1)).getLowNibble();
            Log2.log("pm = " + rank + " pm1 = " + nextRank);
            // Swaps when the left tile has the smaller high nibble, or the same high nibble and a
            // larger low nibble. The result runs high nibble descending, then low nibble
            // ascending: 0x35 moves before 0x21, and 0x21 before 0x24.
            if(suit < nextSuit || suit == nextSuit && rank > nextRank) {
               imageId = ((Tile)seat.slots.get(j)).imageId;
               packed = ((Tile)seat.slots.get(j)).getPacked();
               ((Tile)seat.slots.get(j)).imageId = ((Tile)seat.slots.get(j + 1)).imageId;
               ((Tile)seat.slots.get(j)).setPacked(((Tile)seat.slots.get(j + 1)).getPacked());
               ((Tile)seat.slots.get(j + 1)).imageId = imageId;
               ((Tile)seat.slots.get(j + 1)).setPacked(packed);
               swapped = true;
            }
         }

         if(!swapped) {
            return;
         }
      }
   }

   /**
    * Same three-phase ordering as sortWildTiles, but on a raw short array used by the end-of-round
    * code, where tiles[14] holds the number of tiles stored in entries 0..13. The array must have
    * at least 15 entries.
    */
   private static void sortHandWithWild(short[] tiles, boolean selfDrawn, short wild, short wildPair) {
      byte count;
      // When selfDrawn is true the last stored tile is left out of all three phases. With
      // tiles[14] = 14 only entries 0..12 are reordered and entry 13 stays where it is.
      if(selfDrawn) {
         count = (byte)(tiles[14] - 1);
      } else {
         count = (byte)tiles[14];
      }

      short[] positions = new short[4];
      byte wildCount = 0;

      byte i;
      // Array entries are compared by full short value, unlike the slot version, which compares
      // getUnsignedByte of each Tile.
      for(i = 0; i < count; ++i) {
         if(tiles[i] == wild) {
            positions[wildCount] = i;
            ++wildCount;
            if(wildCount > 3) {
               break;
            }
         }
      }

      Log2.log("in sort cyberix_count = " + wildCount);

      short temp;
      // A plain three-step swap of array entries, because there are no separate image and value
      // fields to keep in step here.
      for(i = 0; i < wildCount; ++i) {
         if(positions[i] > i) {
            temp = tiles[i];
            tiles[i] = tiles[positions[i]];
            tiles[positions[i]] = temp;
         }
      }

      byte pairCount = 0;

      // The second search begins after the wild group, so tiles already gathered in front are not
      // counted as wildPair matches.
      for(i = wildCount; i < count; ++i) {
         if(tiles[i] == wildPair) {
            Log2.log("have laizipi1");
            positions[pairCount] = i;
            ++pairCount;
            if(pairCount > 3) {
               break;
            }
         }
      }

      Log2.log("in sort pizi1_count = " + pairCount);

      for(i = wildCount; i < wildCount + pairCount; ++i) {
         if(positions[i - wildCount] > i) {
            temp = tiles[i];
            tiles[i] = tiles[positions[i - wildCount]];
            tiles[positions[i - wildCount]] = temp;
         }
      }

      // Everything from this index up to count - 1 is bubble sorted. Entries before it stay in the
      // order the two grouping phases produced.
      byte start = (byte)(wildCount + pairCount);

      for(i = start; i < count; ++i) {
         boolean swapped = false;

         for(byte j = start; j < count - 1; ++j) {
            // The high nibble is taken with >> 4 & 15 and the low nibble with & 15. For 0x25 that
            // gives high 2 and low 5, the same split getHighNibble and getLowNibble give in the
            // slot-based versions.
            byte suit = (byte)(tiles[j] >> 4 & 15);
            byte rank = (byte)(tiles[j] & 15);
            byte nextSuit = (byte)(tiles[j + 1] >> 4 & 15);
            byte nextRank = (byte)(tiles[j + 1] & 15);
            // Same ordering rule as the slot version: higher high nibble first, then lower low
            // nibble first.
            if(suit < nextSuit || suit == nextSuit && rank > nextRank) {
               temp = tiles[j];
               tiles[j] = tiles[j + 1];
               tiles[j + 1] = temp;
               swapped = true;
            }
         }

         if(!swapped) {
            return;
         }
      }
   }

   /**
    * Private copy of the sortWildTiles algorithm, with the same phases, limits and ordering. It is
    * called by showOpenKong, showChiOrPeng, showConcealedKong and one branch of showMeldKong after
    * they compact seat 0's hand.
    */
   private static void sortTilesWithWild(MapData seat, short wild, short wildPair) {
      byte[] positions = new byte[4];
      byte wildCount = 0;

      byte i;
      for(i = 0; i < seat.slotCount; ++i) {
         if(((Tile)seat.slots.get(i)).getUnsignedByte() == wild) {
            Log2.log("have cyberix");
            positions[wildCount] = i;
            ++wildCount;
            if(wildCount > 3) {
               break;
            }
         }
      }

      Log2.log("in sort cyberix_count = " + wildCount);

      int imageId;
      short packed;
      for(i = 0; i < wildCount; ++i) {
         if(positions[i] > i) {
            imageId = ((Tile)seat.slots.get(i)).imageId;
            packed = ((Tile)seat.slots.get(i)).getPacked();
            ((Tile)seat.slots.get(i)).imageId = ((Tile)seat.slots.get(positions[i])).imageId;
            ((Tile)seat.slots.get(i)).setPacked(((Tile)seat.slots.get(positions[i])).getPacked());
            ((Tile)seat.slots.get(positions[i])).imageId = imageId;
            ((Tile)seat.slots.get(positions[i])).setPacked(packed);
         }
      }

      byte pairCount = 0;

      for(i = wildCount; i < seat.slotCount; ++i) {
         if(((Tile)seat.slots.get(i)).getUnsignedByte() == wildPair) {
            Log2.log("have laizipi1");
            positions[pairCount] = i;
            ++pairCount;
            if(pairCount > 3) {
               break;
            }
         }
      }

      Log2.log("in sort pizi1_count = " + pairCount);

      for(i = wildCount; i < wildCount + pairCount; ++i) {
         if(positions[i - wildCount] > i) {
            imageId = ((Tile)seat.slots.get(i)).imageId;
            packed = ((Tile)seat.slots.get(i)).getPacked();
            ((Tile)seat.slots.get(i)).imageId = ((Tile)seat.slots.get(positions[i - wildCount])).imageId;
            ((Tile)seat.slots.get(i)).setPacked(((Tile)seat.slots.get(positions[i - wildCount])).getPacked());
            ((Tile)seat.slots.get(positions[i - wildCount])).imageId = imageId;
            ((Tile)seat.slots.get(positions[i - wildCount])).setPacked(packed);
         }
      }

      byte start = (byte)(wildCount + pairCount);

      for(i = start; i < seat.slotCount; ++i) {
         boolean swapped = false;

         for(byte j = start; j < seat.slotCount - 1; ++j) {
            byte suit = ((Tile)seat.slots.get(j)).getHighNibble();
            byte rank = ((Tile)seat.slots.get(j)).getLowNibble();
            byte nextSuit = ((Tile)seat.slots.get(j + 1)).getHighNibble();
            byte nextRank = ((Tile)seat.slots.get(j + 1)).getLowNibble();
            Log2.log("pm = " + rank + " pm1 = " + nextRank);
            if(suit < nextSuit || suit == nextSuit && rank > nextRank) {
               imageId = ((Tile)seat.slots.get(j)).imageId;
               packed = ((Tile)seat.slots.get(j)).getPacked();
               ((Tile)seat.slots.get(j)).imageId = ((Tile)seat.slots.get(j + 1)).imageId;
               ((Tile)seat.slots.get(j)).setPacked(((Tile)seat.slots.get(j + 1)).getPacked());
               ((Tile)seat.slots.get(j + 1)).imageId = imageId;
               ((Tile)seat.slots.get(j + 1)).setPacked(packed);
               swapped = true;
            }
         }

         if(!swapped) {
            return;
         }
      }
   }

   /**
    * Ends the dice phase: it clears shaiziState and then clears each of the four seats' exits,
    * keys and first eight prize sprites. Clearing means hiding the sprite and setting its imageId
    * to 0. The exits and keys loops stop at exitCount and keyCount, but the prizes loop always
    * touches eight entries, so every seat's info.prizes list needs at least eight sprites.
    */
   public static void finishJingDraw(Desk desk) {
      Log2.log("drawJingOver");
      // The state is reset before the sprite loops so that the logged value below already shows
      // the cleared state.
      desk.shaiziState = 0;
      Log2.log("drawJingOver deskInfo.shaizistate = " + desk.shaiziState);

      for(byte seat = 0; seat < 4; ++seat) {
         Log2.log("drawJingOver deskInfo.players[" + seat + "].cyberixCount = " + desk.seats[seat].exitCount);
         Log2.log("drawJingOver deskInfo.players[" + seat + "].hongzhongCount = " + desk.seats[seat].keyCount);

         byte i;
         for(i = 0; i < desk.seats[seat].exitCount; ++i) {
            ((Sprite)desk.seats[seat].exits.get(i)).visible = false;
            ((Sprite)desk.seats[seat].exits.get(i)).imageId = 0;
         }

         for(i = 0; i < desk.seats[seat].keyCount; ++i) {
            ((Sprite)desk.seats[seat].keys.get(i)).visible = false;
            ((Sprite)desk.seats[seat].keys.get(i)).imageId = 0;
         }

         for(i = 0; i < 8; ++i) {
            ((Sprite)desk.seats[seat].info.prizes.get(i)).visible = false;
            ((Sprite)desk.seats[seat].info.prizes.get(i)).imageId = 0;
         }
      }

   }

   /**
    * Takes one tile from the back of the wall and moves drawCount to the next tile. Positions come
    * in pairs: an even index steps +1 to its partner, and an odd index steps -3 to the even index
    * of the pair before it. Starting at 94 the order is 94, 95, 92, 93, 90 and so on. Hidden
    * positions are passed over using the same stepping rule.
    */
   public static void takeBackTile(Desk desk) {
      short tries;
      for(tries = 0; !desk.wallTiles[desk.drawCount].visible; ++tries) {
         Log2.log("jiepai_back \u5faa\u73af!");
         // The step depends on parity, so the skip loop walks hidden tiles in the same order as
         // normal drawing would.
         if(desk.drawCount % 2 == 0) {
            desk.drawCount = (short)((short)(desk.drawCount + 1) % 136);
         } else {
            desk.drawCount = (short)((desk.drawCount - 3 + 136) % 136);
         }

         // After at least 136 skips the loop gives up, which stops it from spinning forever when
         // the whole wall is hidden. The position it stopped on is still hidden and stepped past
         // below.
         if(tries >= 136) {
            break;
         }
      }

      // Hiding the wall tile is the only record that it has been taken; later passes of the skip
      // loop rely on visible being false.
      desk.wallTiles[desk.drawCount].visible = false;
      if(desk.drawCount % 2 == 0) {
         desk.drawCount = (short)((short)(desk.drawCount + 1) % 136);
      } else {
         desk.drawCount = (short)((desk.drawCount - 3 + 136) % 136);
      }

   }

   /**
    * Takes one tile from the front of the wall: hidden positions are skipped, the first visible
    * one is hidden and dealCount moves one step forward. From 12 with 12 visible, position 12 is
    * hidden and dealCount becomes 13; at 135 the pointer wraps to 0.
    */
   public static void takeFrontTile(Desk desk) {
      short tries;
      for(tries = 0; !desk.wallTiles[desk.dealCount].visible; ++tries) {
         Log2.log("jiepai_front \u5faa\u73af!");
         desk.dealCount = (short)((desk.dealCount + 1) % 136);
         // Caps the skip loop at about one lap so a fully hidden wall cannot loop forever.
         if(tries >= 136) {
            break;
         }
      }

      desk.wallTiles[desk.dealCount].visible = false;
      desk.dealCount = (short)((desk.dealCount + 1) % 136);
   }

   /**
    * Puts a newly drawn tile into slot slotCount of the given seat and then raises slotCount. The
    * slot's screen position is derived from the seat's existing slots and the dimensions in dims.
    * For seat 0 the face image comes from the tile's value; other seats get handImageIds[seat]. It
    * also clears the four out-card hint sprites, records the seat in lastDiscard and, if a discard
    * is still shown, moves it onto its owner's cells list. Any exception is logged and swallowed,
    * so a failure part way through leaves the earlier assignments in place.
    */
   public final void drawTile(byte seat, Desk desk, short value, MapDimens dims, OutCardHints hints) {
      try {
         short posY;
         short posX;
         // Each case yields posX and posY for the new tile. A daoPuState of -1 means the hand is
         // still in its normal row, so the position counts from slot 0. Any other value counts
         // from the last slot using the laid-down tile sizes.
         switch(seat) {
         case 0:
            // Worked example: slot 0 at posX 100, 13 tiles and an in-hand width of 50 give 100 +
            // 650 + 20 = 770, leaving a 20 px gap before the drawn tile.
            if(desk.daoPuState[0] == -1) {
               posX = (short)(((Tile)desk.seats[seat].slots.get(0)).posX + desk.seats[seat].slotCount * dims.player0InhandWidth + 20);
            } else {
               posX = (short)(((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posX + dims.player0OuthandWidth + 20);
            }

            posY = (short)(dims.player0InhandTop + 6);
            break;
         case 1:
            // Seat 1's row runs diagonally: each slot steps left by the X width and down by the Y
            // height, and the drawn tile is pushed a further 20 px down.
            if(desk.daoPuState[1] == -1) {
               posX = (short)(((Tile)desk.seats[seat].slots.get(0)).posX - desk.seats[seat].slotCount * dims.player1InhandXwidth);
               posY = (short)(((Tile)desk.seats[seat].slots.get(0)).posY + desk.seats[seat].slotCount * dims.player1InhandYheight + 20);
            } else {
               posX = (short)(((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posX - dims.player1InhandXwidth);
               posY = (short)(((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posY + dims.player1InhandYheight + 20);
            }
            break;
         case 2:
            // Seat 2's row grows to the left, so widths are subtracted and the 20 px gap is
            // subtracted as well. The laid-down branch uses seat 0's outhand width.
            if(desk.daoPuState[2] == -1) {
               posX = (short)(((Tile)desk.seats[seat].slots.get(0)).posX - desk.seats[seat].slotCount * dims.player2InhandWidth - 20);
            } else {
               posX = (short)(((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posX - dims.player0OuthandWidth - 20);
            }

            // Seat 2 does not compute a Y. It reuses the Y already stored on the target slot, so
            // that slot must already be positioned.
            posY = ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount)).posY;
            break;
         case 3:
            // Seat 3 mirrors seat 1 upward: Y decreases per slot and the gap is subtracted.
            if(desk.daoPuState[3] == -1) {
               posX = (short)(((Tile)desk.seats[seat].slots.get(0)).posX - desk.seats[seat].slotCount * dims.player3InhandXwidth);
               posY = (short)(((Tile)desk.seats[seat].slots.get(0)).posY - desk.seats[seat].slotCount * dims.player3InhandYheight - 20);
            } else {
               posX = (short)(((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posX - dims.player3InhandXwidth);
               posY = (short)(((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posY - dims.player3InhandYheight - 20);
            }
            break;
         default:
            posY = 0;
            posX = 0;
            break;
         }

         // Setting slot -1 and timestamp 0 on all four hint sprites clears any hint left from an
         // earlier turn before the new tile appears.
         hints.selfSprite.slot = -1;
         hints.leftSprite.slot = -1;
         hints.oppositeSprite.slot = -1;
         hints.rightSprite.slot = -1;
         hints.selfSprite.timestamp = 0L;
         hints.leftSprite.timestamp = 0L;
         hints.oppositeSprite.timestamp = 0L;
         hints.rightSprite.timestamp = 0L;
         // lastDiscard is set to the seat that just drew.
         desk.lastDiscard = seat;
         Log2.log("direct_flag=" + desk.lastDiscard);
         ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount)).offsetX = (short)desk.seatPoints[seat].x;
         ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount)).offsetY = (short)desk.seatPoints[seat].y;
         ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount)).imageId = desk.handImageIds[seat];
         ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount)).setPacked(value);
         ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount)).posX = posX;
         ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount)).posY = posY;
         // Only seat 0's tile is shown face up. The other seats keep the back image assigned just
         // above and only need visible set.
         if(seat == 0) {
            // The image name is the seat's suitChars prefix followed by the tile value plus 100:
            // value 37 gives the digits "137". This +100 offset differs from the scores-based
            // offset used by resolveTileResource.
            String name = desk.suitChars[seat] + Short.toString((short)(((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount)).getUnsignedByte() + 100));
            Log2.log("name = " + name + " cardvalue = " + ((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount)).getUnsignedByte());
            int imageId = Utils.getDrawableId(this.context, name);
            ((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount)).imageId = imageId;
            ((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount)).visible = true;
         } else {
            ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount)).visible = true;
         }

         // The count is raised only after the slot is filled, so slotCount always names the first
         // free slot while the fields above are being written.
         ++desk.seats[seat].slotCount;
         // wallBaseX2 holds the seat whose discard is still shown on cursorPos. When such a
         // discard is pending, its image is appended to that seat's cells list at cellCount,
         // cursorPos is hidden and the marker is reset to -1, so the same discard is not moved
         // twice.
         if(-1 != desk.wallBaseX2 && desk.cursorPos.visible) {
            ((Sprite)desk.seats[desk.wallBaseX2].cells.get(desk.seats[desk.wallBaseX2].cellCount)).imageId = desk.cursorPos.imageId;
            ((Sprite)desk.seats[desk.wallBaseX2].cells.get(desk.seats[desk.wallBaseX2].cellCount)).visible = true;
            ++desk.seats[desk.wallBaseX2].cellCount;
            desk.cursorPos.visible = false;
            desk.wallBaseX2 = -1;
         }

         // Clears the seat and meld marker that showOpenKong leaves in wallStepY. After a draw, a
         // win declared through handleDaoPu code 128 can no longer take its tile from that meld.
         desk.wallStepY = -1;
      } catch (Exception e) {
         // Index errors from an unexpected slot count end up here; the method then returns
         // normally.
         Log2.log("in jiepai Exception err:" + e.toString());
      }

   }

   /**
    * Builds the image name from the seat's suitChars prefix and scores[seat] + value, then returns
    * Utils.getDrawableId's result. With scores[seat] = 100 and value 37 the digits are "137". Same
    * computation as getTileResourceId.
    */
   public final int resolveTileResource(Desk desk, byte seat, short value) {
      String name = desk.suitChars[seat] + Short.toString((short)(desk.scores[seat] + value));
      return Utils.getDrawableId(this.context, name);
   }

   /**
    * Identical to resolveTileResource. outCard uses this one to pick the image for the discard
    * shown on cursorPos.
    */
   public final int getTileResourceId(Desk desk, byte seat, short value) {
      String name = desk.suitChars[seat] + Short.toString((short)(desk.scores[seat] + value));
      return Utils.getDrawableId(this.context, name);
   }

   /**
    * Drops the Context reference. Instance methods that build image names use this field
    * afterwards, so they should not be called after release.
    */
   public final void release() {
      this.context = null;
   }

   /**
    * Handles an added kong (code 64): it finds an active meld whose count equals value, shows its
    * fourth tile by copying the front image into extra, and takes one tile out of the seat's hand.
    * The meld's seat and index are stored in wallStepY so handleDaoPu code 128 can take the tile
    * back from the meld. No new meld is created, so doorCount stays the same. Only the first
    * matching meld is changed because every path through the match breaks out of the loop.
    */
   private static void showOpenKong(Desk desk, byte seatIndex, short value) {
      MapData seat = desk.seats[seatIndex];
      // Scratch holder for the last slot's packed value and image while the gap left by the kong
      // tile is refilled.
      Tile spare = new Tile();
      byte index;
      // Only seat 0's hand is face up, so only there is the kong tile searched for by value; other
      // seats simply lose their last slot.
      if(seatIndex == 0) {
         index = 0;

         // Linear search for the first slot holding value. index is left at -1 when the hand has
         // no such tile.
         while(true) {
            if(index >= seat.slotCount) {
               index = -1;
               break;
            }

            if(value == ((Tile)seat.slots.get(index)).getUnsignedByte()) {
               break;
            }

            ++index;
         }

         // Returning here leaves the hand, the melds and wallStepY untouched.
         if(-1 == index) {
            Log2.log("showKaiGang\u51fa\u9519\uff0c\u5728\u7528\u6237\u624b\u4e0a\u6ca1\u6709\u627e\u5230\u8981\u6760\u7684\u724c!");
            return;
         }

         Log2.log("showKaiGang !  mj=" + ((Tile)seat.slots.get(index)).getUnsignedByte());
      } else {
         // Other seats keep index at -1; their branch below never reads it.
         index = -1;
      }

      desk.discardCursor.getUnsignedByte();
      desk.discardCursor2.getUnsignedByte();
      short dragX = desk.dragOffsetX;
      byte doorCount = seat.doorCount;

      // Scans only the melds already made, from 0 to doorCount - 1.
      for(byte i = 0; i < doorCount; ++i) {
         // A meld's count holds a tile value only when it was written as a pung by showChiOrPeng,
         // or as a kong by showMeldKong or by showConcealedKong for seat 0.
         if(((EffectGroup)seat.doors.get(i)).count == value) {
            Log2.log("\u627e\u5230\u78b0\u6760\u7684\u724c  \u724c\u503c\u4e3a:" + value);
            ((EffectGroup)seat.doors.get(i)).extra.imageId = ((EffectGroup)seat.doors.get(i)).front.imageId;
            // high nibble: seat, low nibble: meld index
            desk.wallStepY = (byte)(i & 15 | seatIndex << 4 & 240);
            // For a face-down hand, hiding the last slot and lowering the count is all that is
            // needed.
            if(seatIndex != 0) {
               ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
               --seat.slotCount;
               break;
            }

            ((Tile)seat.slots.get(index)).visible = false;
            // The last tile is copied out before anything else so it can fill the gap at index.
            spare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
            spare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
            // When the kong tile was not in the last slot, the last tile's face moves into the
            // gap, the last slot is hidden and the hand is re-sorted. Example: with 14 tiles and
            // the kong tile at slot 4, slot 13's face moves to 4 and the count drops to 13.
            if(index != desk.seats[seatIndex].slotCount - 1) {
               ((Tile)seat.slots.get(index)).setPacked(spare.getPacked());
               ((Tile)seat.slots.get(index)).imageId = spare.imageId;
               ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
               ((Tile)seat.slots.get(index)).visible = true;
               --seat.slotCount;
               short wild = desk.discardCursor.getUnsignedByte();
               short wildPair = desk.discardCursor2.getUnsignedByte();
               short offsetX = desk.dragOffsetX;
               short offsetY = desk.dragOffsetY;
               sortTilesWithWild(seat, wild, wildPair);
               break;
            }

            // When the kong tile was the last slot it is already hidden, so lowering the count is
            // enough and no sort is needed.
            --seat.slotCount;
            break;
         }
      }

   }

   /**
    * Finds which chow groups the hand of seat 0 can form with lastOut and fills chiPanels 0 to 2,
    * one candidate each. Panel 0 is ranks -2, -1 plus the discard; panel 1 is -1, the discard and
    * +1; panel 2 is the discard, +1 and +2. A panel counts only if both of its hand tiles were
    * found. It is marked selected, and the number of such panels, 0 to 3, is returned. chiPanels
    * must hold at least three entries.
    */
   public final byte findChiOptions(Tile lastOut, Desk desk) {
      Log2.log("last out mj = " + lastOut.getUnsignedByte());
      // The discard's value is split into a suit, the high nibble, and a rank, the low nibble.
      // Hand tiles are compared with the same split.
      short value = lastOut.getUnsignedByte();
      byte suit = (byte)(value >> 4 & 15);
      byte rank = (byte)(value & 15);
      MapData seat = desk.seats[0];
      String name = desk.suitChars[0] + Short.toString((short)(value + 100));
      int imageId = Utils.getDrawableId(this.context, name);

      // Every panel is reset first, and a packed value of 0 means an empty frame. The fill loop
      // below relies on that to keep the first match it finds.
      for(byte i = 0; i < desk.chiPanels.size(); ++i) {
         ((ImageInfo)desk.chiPanels.get(i)).selected = false;
         ((ImageInfo)desk.chiPanels.get(i)).frameUp.setPacked((short)0);
         ((ImageInfo)desk.chiPanels.get(i)).frameDown.setPacked((short)0);
         ((ImageInfo)desk.chiPanels.get(i)).frameSide.setPacked((short)0);
         ((ImageInfo)desk.chiPanels.get(i)).offsetX = 0;
         ((ImageInfo)desk.chiPanels.get(i)).offsetY = 0;
         ((ImageInfo)desk.chiPanels.get(i)).rotation = 0;
      }

      // Neighbouring ranks are worked out once, before the hand scan. In suit 1 they are folded
      // into the cycle below; in other suits they stay plain arithmetic.
      int minusOne = (byte)(rank - 1);
      int minusTwo = (byte)(rank - 2);
      int plusOne = (byte)(rank + 1);
      int plusTwo = (byte)(rank + 2);
      // suit 1 holds the winds (ranks 1-4) and the dragons (ranks 5-7), which cycle within their group
      if(suit == 1) {
         // Ranks 1 to 4 form a cycle of four. Example, rank 1: -1 becomes 4, -2 becomes 3, +1 is 2
         // and +2 is 3, so 4 follows 1.
         if(rank < 5) {
            if(minusOne <= 0) {
               minusOne = (byte)(minusOne + 4);
            }

            if(minusTwo <= 0) {
               minusTwo = (byte)(minusTwo + 4);
            }

            if(plusOne > 4) {
               plusOne = (byte)(plusOne - 4);
            }

            if(plusTwo > 4) {
               plusTwo = (byte)(plusTwo - 4);
            }
         } else {
            // Ranks 5 to 7 form a cycle of three. Example, rank 6: -1 is 5, -2 becomes 7, +1 is 7
            // and +2 becomes 5.
            if(minusOne < 5) {
               minusOne = (byte)(minusOne + 3);
            }

            if(minusTwo < 5) {
               minusTwo = (byte)(minusTwo + 3);
            }

            if(plusOne > 7) {
               plusOne = (byte)(plusOne - 3);
            }

            if(plusTwo > 7) {
               plusTwo = (byte)(plusTwo - 3);
            }

            if(minusOne == plusOne && minusTwo == plusTwo) {
               plusOne = 0;
               plusTwo = 0;
            }

            // In a cycle of three the windows below and above hold the same two tiles. For ranks
            // 5, 6 and 7 this test holds: for rank 6, -1 = +2 = 5 and -2 = +1 = 7. The +1 and +2
            // values are then zeroed, so only panel 0 can offer that pair.
            if(minusOne == plusTwo && minusTwo == plusOne) {
               plusOne = 0;
               plusTwo = 0;
            }
         }

         Log2.log("Find_Chi  value = " + rank + " value_1 = " + minusOne + " value_2 = " + minusTwo + " value_add_1 = " + plusOne + " value_add_2 = " + plusTwo);
      }

      ((ImageInfo)desk.chiPanels.get(0)).frameSide.setPacked(value);
      ((ImageInfo)desk.chiPanels.get(0)).frameSide.imageId = imageId;
      ((ImageInfo)desk.chiPanels.get(0)).rotation = value;
      ((ImageInfo)desk.chiPanels.get(1)).frameDown.setPacked(value);
      ((ImageInfo)desk.chiPanels.get(1)).frameDown.imageId = imageId;
      ((ImageInfo)desk.chiPanels.get(1)).rotation = value;
      ((ImageInfo)desk.chiPanels.get(2)).frameUp.setPacked(value);
      ((ImageInfo)desk.chiPanels.get(2)).frameUp.imageId = imageId;
      ((ImageInfo)desk.chiPanels.get(2)).rotation = value;

      // Only hand tiles of the discard's suit are considered; rank matches then drop each tile
      // into every panel frame that wants that rank and is still empty.
      for(byte i = 0; i < seat.slotCount; ++i) {
         if(suit == ((Tile)seat.slots.get(i)).getHighNibble()) {
            // The empty check keeps the first matching hand tile. offsetX and offsetY carry the
            // packed values of the two hand tiles, and rotation carries the discard.
            if(minusTwo == ((Tile)seat.slots.get(i)).getLowNibble() && ((ImageInfo)desk.chiPanels.get(0)).frameUp.getPacked() == 0) {
               ((ImageInfo)desk.chiPanels.get(0)).frameUp.imageId = ((Tile)seat.slots.get(i)).imageId;
               ((ImageInfo)desk.chiPanels.get(0)).frameUp.setPacked(((Tile)seat.slots.get(i)).getPacked());
               ((ImageInfo)desk.chiPanels.get(0)).offsetX = ((Tile)seat.slots.get(i)).getPacked();
            }

            // A -1 tile serves two panels: the lower slot of panel 0 and the upper slot of panel
            // 1.
            if(minusOne == ((Tile)seat.slots.get(i)).getLowNibble()) {
               if(((ImageInfo)desk.chiPanels.get(0)).frameDown.getPacked() == 0) {
                  ((ImageInfo)desk.chiPanels.get(0)).frameDown.imageId = ((Tile)seat.slots.get(i)).imageId;
                  ((ImageInfo)desk.chiPanels.get(0)).frameDown.setPacked(((Tile)seat.slots.get(i)).getPacked());
                  ((ImageInfo)desk.chiPanels.get(0)).offsetY = ((Tile)seat.slots.get(i)).getPacked();
               }

               if(((ImageInfo)desk.chiPanels.get(1)).frameUp.getPacked() == 0) {
                  ((ImageInfo)desk.chiPanels.get(1)).frameUp.imageId = ((Tile)seat.slots.get(i)).imageId;
                  ((ImageInfo)desk.chiPanels.get(1)).frameUp.setPacked(((Tile)seat.slots.get(i)).getPacked());
                  ((ImageInfo)desk.chiPanels.get(1)).offsetX = ((Tile)seat.slots.get(i)).getPacked();
               }
            }

            // The > 0 guard stops a zeroed +1 from matching, so a chow that was ruled out above
            // never gets this frame.
            if(plusOne > 0 && plusOne == ((Tile)seat.slots.get(i)).getLowNibble()) {
               if(((ImageInfo)desk.chiPanels.get(1)).frameSide.getPacked() == 0) {
                  ((ImageInfo)desk.chiPanels.get(1)).frameSide.imageId = ((Tile)seat.slots.get(i)).imageId;
                  ((ImageInfo)desk.chiPanels.get(1)).frameSide.setPacked(((Tile)seat.slots.get(i)).getPacked());
                  ((ImageInfo)desk.chiPanels.get(1)).offsetY = ((Tile)seat.slots.get(i)).getPacked();
               }

               if(((ImageInfo)desk.chiPanels.get(2)).frameDown.getPacked() == 0) {
                  ((ImageInfo)desk.chiPanels.get(2)).frameDown.imageId = ((Tile)seat.slots.get(i)).imageId;
                  ((ImageInfo)desk.chiPanels.get(2)).frameDown.setPacked(((Tile)seat.slots.get(i)).getPacked());
                  ((ImageInfo)desk.chiPanels.get(2)).offsetX = ((Tile)seat.slots.get(i)).getPacked();
               }
            }

            // Unlike the other frames there is no empty check here, so if several hand tiles
            // match, the one seen last fills this frame.
            if(plusTwo > 0 && plusTwo == ((Tile)seat.slots.get(i)).getLowNibble()) {
               ((ImageInfo)desk.chiPanels.get(2)).frameSide.imageId = ((Tile)seat.slots.get(i)).imageId;
               ((ImageInfo)desk.chiPanels.get(2)).frameSide.setPacked(((Tile)seat.slots.get(i)).getPacked());
               ((ImageInfo)desk.chiPanels.get(2)).offsetY = ((Tile)seat.slots.get(i)).getPacked();
            }
         }
      }

      byte count;
      // A panel is complete when both hand-tile frames hold a non-zero unsigned byte; the
      // discard's frame was filled above without any check.
      if(((ImageInfo)desk.chiPanels.get(0)).frameUp.getUnsignedByte() != 0 && ((ImageInfo)desk.chiPanels.get(0)).frameDown.getUnsignedByte() != 0) {
         count = 1;
         ((ImageInfo)desk.chiPanels.get(0)).selected = true;
      } else {
         count = 0;
      }

      if(((ImageInfo)desk.chiPanels.get(1)).frameUp.getUnsignedByte() != 0 && ((ImageInfo)desk.chiPanels.get(1)).frameSide.getUnsignedByte() != 0) {
         ++count;
         ((ImageInfo)desk.chiPanels.get(1)).selected = true;
      }

      if(((ImageInfo)desk.chiPanels.get(2)).frameDown.getUnsignedByte() != 0 && ((ImageInfo)desk.chiPanels.get(2)).frameSide.getUnsignedByte() != 0) {
         ++count;
         ((ImageInfo)desk.chiPanels.get(2)).selected = true;
      }

      // The count tells the caller how many choices exist. 0 means no chow is possible, and the
      // panels are left cleared apart from the discard frames.
      return count;
   }

   /**
    * True when the hand holds at least two tiles of value. The scan stops at the second match, and
    * any further copies do not change the answer.
    */
   public static boolean hasPair(short value, MapData seat) {
      byte count = 0;

      for(byte i = 0; i < seat.slotCount; ++i) {
         if(value == ((Tile)seat.slots.get(i)).getUnsignedByte()) {
            ++count;
            if(2 == count) {
               break;
            }
         }
      }

      return count > 1;
   }

   /**
    * True when the hand holds three tiles of value. The scan stops at the third match, so a hand
    * with four copies also returns true.
    */
   public static boolean hasTriplet(short value, MapData seat) {
      byte count = 0;

      for(byte i = 0; i < seat.slotCount; ++i) {
         if(value == ((Tile)seat.slots.get(i)).getUnsignedByte()) {
            ++count;
            if(3 == count) {
               break;
            }
         }
      }

      return 3 == count;
   }

   /**
    * Rebuilds the kong choices for seat 0 in gangPanel. It first clears all seven items, then
    * fills items 4, 5 and 6 in order, first with concealed kongs (four copies in the hand) and
    * then with added kongs (a hand tile that matches an active meld's count). It returns how many
    * items were filled, at most three. Once items 4 to 6 are all visible, further matches are
    * neither shown nor counted. gangPanel.items must hold at least seven entries.
    */
   public static byte countMelds(Desk desk) {
      MapData seat = desk.seats[0];
      TileGroup panel = desk.gangPanel;

      // All seven items are reset, including the first four, which this method never fills.
      for(byte i = 0; i < 7; ++i) {
         ((WallTile)panel.items.get(i)).visible = false;
         ((WallTile)panel.items.get(i)).faceValue = 0;
         ((WallTile)panel.items.get(i)).setPacked((short)0);
      }

      panel.dirty = false;
      byte count = 0;

      // Each slot counts the copies of its value among the slots after it only. A four-of-a-kind
      // is therefore reported once, at its first copy. With copies at 2, 5, 6 and 9, slot 2 sees
      // three, slot 5 sees two and slot 6 one.
      for(byte i = 0; i < seat.slotCount; ++i) {
         short value = ((Tile)seat.slots.get(i)).getUnsignedByte();
         byte same = 0;

         // The inner count stops once it passes 2, so five or more copies still give exactly 3 and
         // are still reported once.
         for(byte j = (byte)(i + 1); j < seat.slotCount; ++j) {
            if(((Tile)seat.slots.get(j)).getUnsignedByte() == value) {
               ++same;
               if(same > 2) {
                  break;
               }
            }
         }

         // three more of the same tile: a concealed kong is possible
         if(3 == same) {
            // faceValue 32 is the operation code that handleDaoPu sends to showConcealedKong, so
            // the chosen item carries the code to send back.
            if(!((WallTile)desk.gangPanel.items.get(4)).visible) {
               ((WallTile)desk.gangPanel.items.get(4)).imageId = ((Tile)seat.slots.get(i)).imageId;
               ((WallTile)desk.gangPanel.items.get(4)).setPacked(((Tile)seat.slots.get(i)).getPacked());
               ((WallTile)desk.gangPanel.items.get(4)).faceValue = 32;
               ((WallTile)desk.gangPanel.items.get(4)).visible = true;
               ++count;
            } else if(!((WallTile)desk.gangPanel.items.get(5)).visible) {
               ((WallTile)desk.gangPanel.items.get(5)).imageId = ((Tile)seat.slots.get(i)).imageId;
               ((WallTile)desk.gangPanel.items.get(5)).setPacked(((Tile)seat.slots.get(i)).getPacked());
               ((WallTile)desk.gangPanel.items.get(5)).faceValue = 32;
               ((WallTile)desk.gangPanel.items.get(5)).visible = true;
               ++count;
            } else if(!((WallTile)desk.gangPanel.items.get(6)).visible) {
               ((WallTile)desk.gangPanel.items.get(6)).imageId = ((Tile)seat.slots.get(i)).imageId;
               ((WallTile)desk.gangPanel.items.get(6)).setPacked(((Tile)seat.slots.get(i)).getPacked());
               ((WallTile)desk.gangPanel.items.get(6)).faceValue = 32;
               ((WallTile)desk.gangPanel.items.get(6)).visible = true;
               ++count;
            }
         }
      }

      // Second pass: melds the hand can extend to a kong.
      for(byte i = 0; i < seat.doorCount; ++i) {
         Log2.log("opt :draw = " + ((EffectGroup)seat.doors.get(i)).active + " mj_value = " + ((EffectGroup)seat.doors.get(i)).count);
         // Skips inactive melds and melds whose count is 0 or 145. showConcealedKong writes 145
         // for seats other than 0, handleDaoPu resets count to 0 after a win taken from a meld,
         // and chows made by showChiOrPeng do not get a count written.
         if(((EffectGroup)seat.doors.get(i)).active && ((EffectGroup)seat.doors.get(i)).count != 0 && ((EffectGroup)seat.doors.get(i)).count != 145) {
            // Each hand slot holding the meld's value adds an item, with faceValue 64, the code
            // that handleDaoPu sends to showOpenKong.
            for(byte j = 0; j < seat.slotCount; ++j) {
               if(((EffectGroup)seat.doors.get(i)).count == ((Tile)seat.slots.get(j)).getUnsignedByte()) {
                  if(!((WallTile)desk.gangPanel.items.get(4)).visible) {
                     ((WallTile)desk.gangPanel.items.get(4)).imageId = ((Tile)seat.slots.get(j)).imageId;
                     ((WallTile)desk.gangPanel.items.get(4)).setPacked(((Tile)seat.slots.get(j)).getPacked());
                     ((WallTile)desk.gangPanel.items.get(4)).faceValue = 64;
                     ((WallTile)desk.gangPanel.items.get(4)).visible = true;
                     ++count;
                  } else if(!((WallTile)desk.gangPanel.items.get(5)).visible) {
                     ((WallTile)desk.gangPanel.items.get(5)).imageId = ((Tile)seat.slots.get(j)).imageId;
                     ((WallTile)desk.gangPanel.items.get(5)).setPacked(((Tile)seat.slots.get(j)).getPacked());
                     ((WallTile)desk.gangPanel.items.get(5)).faceValue = 64;
                     ((WallTile)desk.gangPanel.items.get(5)).visible = true;
                     ++count;
                  } else if(!((WallTile)desk.gangPanel.items.get(6)).visible) {
                     ((WallTile)desk.gangPanel.items.get(6)).imageId = ((Tile)seat.slots.get(j)).imageId;
                     ((WallTile)desk.gangPanel.items.get(6)).setPacked(((Tile)seat.slots.get(j)).getPacked());
                     ((WallTile)desk.gangPanel.items.get(6)).faceValue = 64;
                     ((WallTile)desk.gangPanel.items.get(6)).visible = true;
                     ++count;
                  }
               }
            }
         }
      }

      // The caller can use the count to decide whether to show the kong choice at all.
      return count;
   }

   /**
    * Builds a new three-tile meld from a claimed discard and two tiles from the hand. It is used
    * for both codes 4 and 8 from handleDaoPu. The meld's three images come from tile1, tile2 and
    * tile3, and a pung, where tile1 equals tile2, also stores its value in count. The hand is
    * shifted aside by three meld widths and shrunk by two slots. The new meld is then activated,
    * doorCount raised and cursorPos, the shown discard, hidden.
    */
   private void showChiOrPeng(Desk desk, byte seatIndex, short tile1, short tile2, short tile3, MapDimens dims) {
      MapData seat = desk.seats[seatIndex];
      Tile lastSpare = new Tile();
      Tile secondLastSpare = new Tile();
      byte firstIndex = -1;
      byte secondIndex;
      // For seat 0 the two tiles are found by value. The second search starts again at slot 0 and
      // skips only firstIndex, so for a pung it finds a second copy, and for a chow the two
      // indices can come in either order.
      if(seatIndex == 0) {
         firstIndex = 0;

         while(true) {
            if(firstIndex >= seat.slotCount) {
               firstIndex = -1;
               break;
            }

            if(tile1 == ((Tile)seat.slots.get(firstIndex)).getUnsignedByte()) {
               break;
            }

            ++firstIndex;
         }

         secondIndex = 0;

         while(true) {
            if(secondIndex >= seat.slotCount) {
               secondIndex = -1;
               break;
            }

            if(secondIndex != firstIndex && tile2 == ((Tile)seat.slots.get(secondIndex)).getUnsignedByte()) {
               break;
            }

            ++secondIndex;
         }

         // If either tile is missing the method returns before any meld field, position or count
         // is changed.
         if(-1 == firstIndex || -1 == secondIndex) {
            Log2.log("showChi_Peng\uff1a\u51fa\u9519,\u5728\u7528\u6237\u624b\u4e0a\u6ca1\u6709\u627e\u5230\u8981\u5403\u78b0\u7684\u724c");
            return;
         }
      } else {
         // Other seats' hands are face-down, so no search is made and the last two slots are
         // removed instead.
         secondIndex = -1;
      }

      // Image names use the seat's prefix and scores offset, the same way as resolveTileResource,
      // one for each tile of the meld.
      String name1 = desk.suitChars[seatIndex] + Short.toString((short)(desk.scores[seatIndex] + tile1));
      int image1 = Utils.getDrawableId(this.context, name1);
      ((EffectGroup)seat.doors.get(seat.doorCount)).front.imageId = image1;
      String name2 = desk.suitChars[seatIndex] + Short.toString((short)(desk.scores[seatIndex] + tile2));
      int image2 = Utils.getDrawableId(this.context, name2);
      ((EffectGroup)seat.doors.get(seat.doorCount)).middle.imageId = image2;
      String name3 = desk.suitChars[seatIndex] + Short.toString((short)(desk.scores[seatIndex] + tile3));
      int image3 = Utils.getDrawableId(this.context, name3);
      ((EffectGroup)seat.doors.get(seat.doorCount)).back.imageId = image3;
      // Writing count only for a pung lets showOpenKong and countMelds find this meld when a
      // fourth copy appears later.
      if(tile1 == tile2) {
         Log2.log("\u78b0\u724c\u5012\u94fa!");
         ((EffectGroup)seat.doors.get(seat.doorCount)).count = tile1;
      }

      switch(seatIndex) {
      case 0: {
         // Seat 0's hand shifts right by three meld tile widths plus 8 px to make room for the
         // meld: with a meld width of 40 every slot moves 128 px.
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posX += dims.player0OptWidth * 3 + 8;
         }

         // Both claimed tiles are the last two slots, so hiding them and lowering the count keeps
         // the hand packed without moving anything.
         if(firstIndex == seat.slotCount - 2 && secondIndex == seat.slotCount - 1) {
            ((Tile)seat.slots.get(firstIndex)).visible = false;
            ((Tile)seat.slots.get(secondIndex)).visible = false;
            seat.slotCount -= 2;
            break;
         }

         // Only firstIndex is inside the kept range, so the tile from slot count-2 fills it before
         // the last two slots are hidden.
         if(secondIndex == seat.slotCount - 1) {
            lastSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
            lastSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
            ((Tile)seat.slots.get(firstIndex)).setPacked(lastSpare.getPacked());
            ((Tile)seat.slots.get(firstIndex)).imageId = lastSpare.imageId;
            ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
            seat.slotCount -= 2;
            break;
         }

         // Here the second claimed tile sits at count-2, so the last slot's tile fills the gap at
         // firstIndex.
         if(secondIndex == seat.slotCount - 2) {
            lastSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
            lastSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
            ((Tile)seat.slots.get(firstIndex)).setPacked(lastSpare.getPacked());
            ((Tile)seat.slots.get(firstIndex)).imageId = lastSpare.imageId;
            ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
            seat.slotCount -= 2;
            break;
         }

         // General case: both gaps are inside the kept range. Slot count-2 fills firstIndex and
         // count-1 fills secondIndex, the last two are hidden and the hand is re-sorted. Example
         // with 13 tiles and indices 3 and 7: faces from 11 and 12 move to 3 and 7 and the count
         // becomes 11.
         lastSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
         lastSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
         secondLastSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
         secondLastSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
         ((Tile)seat.slots.get(firstIndex)).setPacked(secondLastSpare.getPacked());
         ((Tile)seat.slots.get(firstIndex)).imageId = secondLastSpare.imageId;
         ((Tile)seat.slots.get(secondIndex)).setPacked(lastSpare.getPacked());
         ((Tile)seat.slots.get(secondIndex)).imageId = lastSpare.imageId;
         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         ((Tile)seat.slots.get(firstIndex)).visible = true;
         ((Tile)seat.slots.get(secondIndex)).visible = true;
         seat.slotCount -= 2;
         short wild = desk.discardCursor.getUnsignedByte();
         short wildPair = desk.discardCursor2.getUnsignedByte();
         short offsetX = desk.dragOffsetX;
         short offsetY = desk.dragOffsetY;
         sortTilesWithWild(seat, wild, wildPair);
         break;
      }
      // Seats 1 to 3 just shift their row and drop the last two slots. Seat 1's row moves down by
      // three meld heights less one each, seat 2's left, and seat 3's up.
      case 1:
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posY += (dims.player1OptHeight - 1) * 3;
         }

         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         seat.slotCount -= 2;
         break;
      case 2:
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posX -= dims.player2OptWidth * 3 + 8;
         }

         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         seat.slotCount -= 2;
         break;
      case 3:
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posY -= (dims.player3OptYheight + 3) * 3;
         }

         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         seat.slotCount -= 2;
         break;
      default:
         break;
      }

      ((EffectGroup)seat.doors.get(seat.doorCount)).active = true;
      // The meld becomes part of the seat only now, after its images are set; countMelds and
      // showOpenKong scan melds below doorCount.
      ++seat.doorCount;
      // The claimed discard was shown on cursorPos. Hiding it here also means a later drawTile
      // will not move it into a discard pile.
      desk.cursorPos.visible = false;
   }

   /**
    * Inclusive hit test on a rectangle: a point on any edge counts as inside. With left 10 and
    * width 5, x from 10.0 to 15.0 passes.
    */
   public static boolean isInsideRect(float left, float top, int width, int height, float x, float y) {
      return x >= left && x <= (float)width + left && y >= top && y <= (float)height + top;
   }

   /**
    * Same inclusive test as isInsideRect for callers that hold short sizes.
    */
   public static boolean isInsideShortRect(float left, float top, short width, short height, float x, float y) {
      return x >= left && x <= (float)width + left && y >= top && y <= (float)height + top;
   }

   /**
    * Tests a point against a tile's own posX, posY, width and height, with the edges included.
    */
   public static boolean isPointInTile(Tile tile, float x, float y) {
      float left = tile.posX;
      float top = tile.posY;
      float width = tile.getWidth();
      float height = tile.getHeight();
      return x >= left && x <= left + width && y >= top && y <= top + height;
   }

   /**
    * Applies one claim operation, given by its code, for a seat. Codes 4 and 8 both build a
    * three-tile meld and differ only in the TipOverlay message id. Code 16 adds a kong from the
    * hand plus the discard, 32 a concealed kong and 64 extends an existing meld. Code 128 records
    * a win. Each branch then shows a message for the seat. Unknown codes do nothing.
    */
   public final void handleDaoPu(byte seat, Desk desk, MapDimens dims, short opt, short[] tiles) {
      // Only the low byte of each tile is kept: 0x0125 becomes 0x25, the same width
      // getUnsignedByte uses elsewhere. tiles needs at least three entries even for codes that use
      // fewer.
      short tile1 = (short)(tiles[0] & 255);
      short tile2 = (short)(tiles[1] & 255);
      short tile3 = (short)(tiles[2] & 255);
      Log2.log("In daoPu:opt = " + opt + "   seatindex = " + seat + "  mj1 = " + tile1 + "  mj2 = " + tile2 + "  mj3 = " + tile3);
      switch(opt) {
      case 4:
         showChiOrPeng(desk, seat, tile1, tile2, tile3, dims);
         TipOverlay.getInstance().showMessage((byte)0, seat);
         break;
      case 8:
         showChiOrPeng(desk, seat, tile1, tile2, tile3, dims);
         TipOverlay.getInstance().showMessage((byte)1, seat);
         break;
      case 16:
         showMeldKong(desk, seat, tile1, dims);
         TipOverlay.getInstance().showMessage((byte)2, seat);
         break;
      case 32:
         showConcealedKong(desk, seat, tile1, dims);
         TipOverlay.getInstance().showMessage((byte)2, seat);
         break;
      // The added kong uses the third tile of the operation, while codes 16 and 32 use the first.
      case 64:
         showOpenKong(desk, seat, tile3);
         TipOverlay.getInstance().showMessage((byte)2, seat);
         break;
      case 128:
         // lastSeat records the winner for showRemainingTiles, whatever happens to the winning
         // tile below.
         desk.lastSeat = seat;
         // The winning tile comes from the discard still on cursorPos or, failing that, from the
         // meld named in wallStepY. When neither is set, bottomY keeps its old value.
         if(desk.cursorPos.visible || desk.wallStepY != -1) {
            short winningTile;
            if(desk.cursorPos.visible) {
               winningTile = desk.cursorPos.getUnsignedByte();
               desk.cursorPos.visible = false;
            } else if(desk.wallStepY != -1) {
               // wallStepY packs the seat in its high nibble and the meld index in its low nibble:
               // 0x21 names seat 2, meld 1.
               winningTile = ((EffectGroup)desk.seats[desk.wallStepY >> 4].doors.get(desk.wallStepY & 15)).count;
               ((EffectGroup)desk.seats[desk.wallStepY >> 4].doors.get(desk.wallStepY & 15)).count = 0;
            } else {
               winningTile = 0;
            }

            // bottomY becomes the winning tile's value; showRemainingTiles lays out this value as
            // the extra tile in the winner's hand.
            desk.bottomY = winningTile;
            Log2.log("showHuPai deskInfo.hupai_mj: " + desk.bottomY);
         }

         TipOverlay.getInstance().showMessage((byte)3, seat);
         break;
      default:
         break;
      }
   }

   /**
    * Shows the wild indicator's face on the wall tile at currentPos. The seat whose image prefix
    * and scores offset build the name is currentPos / 34. The tile's offsets are set to its own
    * width and height, and tingEnabled is turned on. Errors are logged and swallowed.
    */
   public final void setWildTile(Desk desk) {
      try {
         Log2.log("xyz setLaizipi deskInfo.mjLast =" + desk.drawCount);
         // Integer division maps positions 0 to 33 to seat 0, 34 to 67 to seat 1 and so on:
         // position 70 gives seat 2.
         byte seat = (byte)(desk.currentPos / 34);
         Log2.log("setLaizipi mjFirst..position =" + desk.currentPos);
         // The face value is discardCursor, the same value the sort methods treat as the wild.
         String name = desk.suitChars[seat] + Short.toString((short)(desk.scores[seat] + desk.discardCursor.getUnsignedByte()));
         Log2.log("xyz setLaizipi mjFirst..name =" + name);
         int imageId = Utils.getDrawableId(this.context, name);
         short width = desk.wallTiles[desk.currentPos].getWidth();
         short height = desk.wallTiles[desk.currentPos].getHeight();
         desk.wallTiles[desk.currentPos].imageId = imageId;
         desk.wallTiles[desk.currentPos].offsetX = width;
         desk.wallTiles[desk.currentPos].offsetY = height;
         // Set only after the wall tile has been updated; an exception above skips it.
         desk.tingEnabled = true;
      } catch (Exception e) {
         Log2.log("ShowJing err:" + e.toString());
      }

   }

   /**
    * Builds a four-tile meld from three copies of value in the hand plus the claimed discard. All
    * four images use value's face, and count is set to value. The hand shifts aside by three meld
    * widths and shrinks by three slots. For seat 0 the three copies are removed by moving the kept
    * tail tiles into their gaps and then sorting; other seats drop their last three slots.
    */
   private void showMeldKong(Desk desk, byte seatIndex, short value, MapDimens dims) {
      MapData seat = desk.seats[seatIndex];
      Tile firstSpare = new Tile();
      Tile secondSpare = new Tile();
      Tile thirdSpare = new Tile();
      byte secondIndex;
      byte firstIndex;
      byte thirdIndex;
      // Each later search starts one past the previous hit, so when all are found firstIndex <
      // secondIndex < thirdIndex. The tail-slot cases below depend on that order.
      if(seatIndex == 0) {
         firstIndex = 0;

         while(true) {
            if(firstIndex >= seat.slotCount) {
               firstIndex = -1;
               break;
            }

            if(value == ((Tile)seat.slots.get(firstIndex)).getUnsignedByte()) {
               break;
            }

            ++firstIndex;
         }

         secondIndex = (byte)(firstIndex + 1);

         while(true) {
            if(secondIndex >= seat.slotCount) {
               secondIndex = -1;
               break;
            }

            if(secondIndex != firstIndex && value == ((Tile)seat.slots.get(secondIndex)).getUnsignedByte()) {
               break;
            }

            ++secondIndex;
         }

         thirdIndex = (byte)(secondIndex + 1);

         while(true) {
            if(thirdIndex >= seat.slotCount) {
               thirdIndex = -1;
               break;
            }

            if(thirdIndex != firstIndex && thirdIndex != secondIndex && value == ((Tile)seat.slots.get(thirdIndex)).getUnsignedByte()) {
               break;
            }

            ++thirdIndex;
         }

         // A missing copy returns before any field is changed, leaving the meld slot unused.
         if(-1 == firstIndex || -1 == secondIndex || -1 == thirdIndex) {
            Log2.log("showGangPai\u51fa\u9519,\u5728\u7528\u6237\u624b\u4e0a\u6ca1\u6709\u627e\u5230\u8981\u6760\u7684\u724c!");
            return;
         }
      } else {
         // Other seats need no indices since they only lose their last three slots.
         thirdIndex = -1;
         firstIndex = -1;
         secondIndex = -1;
      }

      String name = desk.suitChars[seatIndex] + Short.toString((short)(desk.scores[seatIndex] + value));
      int imageId = Utils.getDrawableId(this.context, name);
      ((EffectGroup)seat.doors.get(seat.doorCount)).front.imageId = imageId;
      ((EffectGroup)seat.doors.get(seat.doorCount)).middle.imageId = imageId;
      ((EffectGroup)seat.doors.get(seat.doorCount)).back.imageId = imageId;
      ((EffectGroup)seat.doors.get(seat.doorCount)).extra.imageId = imageId;
      ((EffectGroup)seat.doors.get(seat.doorCount)).count = value;
      switch(seatIndex) {
      case 0:
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posX += dims.player0OptWidth * 3 + 8;
         }

         // The three copies are exactly the last three slots, so hiding them and lowering the
         // count keeps the hand packed.
         if(firstIndex == seat.slotCount - 3 && secondIndex == seat.slotCount - 2 && thirdIndex == seat.slotCount - 1) {
            ((Tile)seat.slots.get(firstIndex)).visible = false;
            ((Tile)seat.slots.get(secondIndex)).visible = false;
            ((Tile)seat.slots.get(thirdIndex)).visible = false;
            seat.slotCount -= 3;
            break;
         }

         // Here the second and third copies are among the last three slots. The one tail slot that
         // is not a copy fills firstIndex before the last three are hidden.
         if(secondIndex == seat.slotCount - 3) {
            if(thirdIndex == seat.slotCount - 2) {
               firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
               firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
            } else if(thirdIndex == seat.slotCount - 1) {
               firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
               firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
            } else {
               Log2.log("showGangPai  \u51fa\u95191111");
            }

            ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
            ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
            ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
            seat.slotCount -= 3;
            short wild = desk.discardCursor.getUnsignedByte();
            short wildPair = desk.discardCursor2.getUnsignedByte();
            short offsetX = desk.dragOffsetX;
            short offsetY = desk.dragOffsetY;
            sortTilesWithWild(seat, wild, wildPair);
            break;
         }

         // Second copy at count-2 means the third is at count-1, so the tile at count-3 fills
         // firstIndex.
         if(secondIndex == seat.slotCount - 2) {
            if(thirdIndex == seat.slotCount - 1) {
               firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
               firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
               ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
               ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
               ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
               seat.slotCount -= 3;
               sortWildTiles(seat, desk.discardCursor.getUnsignedByte(), desk.discardCursor2.getUnsignedByte());
               break;
            }

            Log2.log("showGangPai   \u51fa\u95192222");
            break;
         }

         // Only the third copy is in the tail, at count-3. The last tile fills secondIndex, the
         // second-last fills firstIndex, and both refilled slots are shown again.
         if(thirdIndex == seat.slotCount - 3) {
            firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
            firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
            secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
            secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
            ((Tile)seat.slots.get(firstIndex)).setPacked(secondSpare.getPacked());
            ((Tile)seat.slots.get(firstIndex)).imageId = secondSpare.imageId;
            ((Tile)seat.slots.get(secondIndex)).setPacked(firstSpare.getPacked());
            ((Tile)seat.slots.get(secondIndex)).imageId = firstSpare.imageId;
            ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
            ((Tile)seat.slots.get(firstIndex)).visible = true;
            ((Tile)seat.slots.get(secondIndex)).visible = true;
            seat.slotCount -= 3;
            sortWildTiles(seat, desk.discardCursor.getUnsignedByte(), desk.discardCursor2.getUnsignedByte());
            break;
         }

         // Third copy at count-2: the tiles at count-1 and count-3 fill secondIndex and
         // firstIndex.
         if(thirdIndex == seat.slotCount - 2) {
            firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
            firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
            secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
            secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
            ((Tile)seat.slots.get(firstIndex)).setPacked(secondSpare.getPacked());
            ((Tile)seat.slots.get(firstIndex)).imageId = secondSpare.imageId;
            ((Tile)seat.slots.get(secondIndex)).setPacked(firstSpare.getPacked());
            ((Tile)seat.slots.get(secondIndex)).imageId = firstSpare.imageId;
            ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
            ((Tile)seat.slots.get(firstIndex)).visible = true;
            ((Tile)seat.slots.get(secondIndex)).visible = true;
            seat.slotCount -= 3;
            sortWildTiles(seat, desk.discardCursor.getUnsignedByte(), desk.discardCursor2.getUnsignedByte());
            break;
         }

         // Third copy at count-1: the tiles at count-2 and count-3 fill secondIndex and
         // firstIndex.
         if(thirdIndex == seat.slotCount - 1) {
            firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
            firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
            secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
            secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
            ((Tile)seat.slots.get(firstIndex)).setPacked(secondSpare.getPacked());
            ((Tile)seat.slots.get(firstIndex)).imageId = secondSpare.imageId;
            ((Tile)seat.slots.get(secondIndex)).setPacked(firstSpare.getPacked());
            ((Tile)seat.slots.get(secondIndex)).imageId = firstSpare.imageId;
            ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
            ((Tile)seat.slots.get(firstIndex)).visible = true;
            ((Tile)seat.slots.get(secondIndex)).visible = true;
            seat.slotCount -= 3;
            sortWildTiles(seat, desk.discardCursor.getUnsignedByte(), desk.discardCursor2.getUnsignedByte());
            break;
         }

         ((Tile)seat.slots.get(firstIndex)).visible = false;
         ((Tile)seat.slots.get(secondIndex)).visible = false;
         ((Tile)seat.slots.get(thirdIndex)).visible = false;
         // General case: no copy is in the tail. Tiles from count-2, count-1 and count-3 fill the
         // first, second and third gaps. Example with 13 tiles and copies at 2, 5 and 8: faces
         // from 11, 12 and 10 go there, and the count becomes 10.
         firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
         firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
         firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
         secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
         secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
         thirdSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
         thirdSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
         ((Tile)seat.slots.get(firstIndex)).setPacked(secondSpare.getPacked());
         ((Tile)seat.slots.get(firstIndex)).imageId = secondSpare.imageId;
         ((Tile)seat.slots.get(secondIndex)).setPacked(firstSpare.getPacked());
         ((Tile)seat.slots.get(secondIndex)).imageId = firstSpare.imageId;
         ((Tile)seat.slots.get(thirdIndex)).setPacked(thirdSpare.getPacked());
         ((Tile)seat.slots.get(thirdIndex)).imageId = thirdSpare.imageId;
         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
         ((Tile)seat.slots.get(firstIndex)).visible = true;
         ((Tile)seat.slots.get(secondIndex)).visible = true;
         ((Tile)seat.slots.get(thirdIndex)).visible = true;
         seat.slotCount -= 3;
         sortWildTiles(seat, desk.discardCursor.getUnsignedByte(), desk.discardCursor2.getUnsignedByte());
         break;
      // Face-down seats shift their row the same way as in showChiOrPeng and drop three slots.
      case 1:
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posY += (dims.player1OptHeight - 1) * 3;
         }

         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
         seat.slotCount -= 3;
         break;
      case 2:
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posX -= dims.player2OptWidth * 3 + 8;
         }

         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
         seat.slotCount -= 3;
         break;
      case 3:
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posY -= (dims.player3OptYheight + 3) * 3;
         }

         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
         seat.slotCount -= 3;
         break;
      default:
         break;
      }

      ((EffectGroup)seat.doors.get(seat.doorCount)).active = true;
      ++seat.doorCount;
      desk.cursorPos.visible = false;
   }

   /**
    * Builds a concealed kong. Three of the meld's images use the seat's outImageIds image and the
    * fourth, extra, shows the face. For seats 1 to 3 count is 145 and the hand loses its last four
    * slots. For seat 0 count is the tile value, the four copies are found in ascending order and
    * the kept tail tiles fill their gaps before a sort. Unlike the other meld methods, cursorPos
    * is not touched.
    */
   private void showConcealedKong(Desk desk, byte seatIndex, short value, MapDimens dims) {
      MapData seat = desk.seats[seatIndex];
      Tile firstSpare = new Tile();
      Tile secondSpare = new Tile();
      Tile thirdSpare = new Tile();
      Tile fourthSpare = new Tile();
      // The image for the three face-down positions comes from outImageIds for this seat.
      int outImageId = desk.outImageIds[seatIndex];
      ((EffectGroup)seat.doors.get(seat.doorCount)).front.imageId = outImageId;
      ((EffectGroup)seat.doors.get(seat.doorCount)).middle.imageId = outImageId;
      ((EffectGroup)seat.doors.get(seat.doorCount)).back.imageId = outImageId;
      int extraImageId = resolveTileResource(desk, seatIndex, value);
      Log2.log("showangang mj: " + value + " seatindex: " + seatIndex);
      ((EffectGroup)seat.doors.get(seat.doorCount)).extra.imageId = extraImageId;
      ((EffectGroup)seat.doors.get(seat.doorCount)).count = 145;
      // The shared fields above are written before the seat switch, so seat 0's branch overwrites
      // count and the extra image with the real value and a name built from seat 0's prefix.
      switch(seatIndex) {
      case 0: {
         ((EffectGroup)seat.doors.get(seat.doorCount)).count = value;
         // Same name format as resolveTileResource, but with seat 0's prefix and offset.
         String name = desk.suitChars[0] + Short.toString((short)(desk.scores[0] + value));
         int faceImageId = Utils.getDrawableId(this.context, name);
         ((EffectGroup)seat.doors.get(seat.doorCount)).extra.imageId = faceImageId;
         // The shift happens before the copies are searched for. If the search fails, the hand
         // stays shifted and the meld images stay written, but the meld is not activated and
         // doorCount is not raised.
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posX += dims.player0OptWidth * 3 + 8;
         }

         // Four chained searches, each starting past the previous hit, give four ascending indices
         // of value, or -1 where a copy is missing.
         byte firstIndex = 0;

         while(true) {
            if(firstIndex >= seat.slotCount) {
               firstIndex = -1;
               break;
            }

            if(value == ((Tile)seat.slots.get(firstIndex)).getUnsignedByte()) {
               break;
            }

            ++firstIndex;
         }

         byte secondIndex = (byte)(firstIndex + 1);

         while(true) {
            if(secondIndex >= seat.slotCount) {
               secondIndex = -1;
               break;
            }

            if(secondIndex != firstIndex && value == ((Tile)seat.slots.get(secondIndex)).getUnsignedByte()) {
               break;
            }

            ++secondIndex;
         }

         byte thirdIndex = (byte)(secondIndex + 1);

         while(true) {
            if(thirdIndex >= seat.slotCount) {
               thirdIndex = -1;
               break;
            }

            if(thirdIndex != firstIndex && thirdIndex != secondIndex && value == ((Tile)seat.slots.get(thirdIndex)).getUnsignedByte()) {
               break;
            }

            ++thirdIndex;
         }

         byte fourthIndex = (byte)(thirdIndex + 1);

         while(true) {
            if(fourthIndex >= seat.slotCount) {
               fourthIndex = -1;
               break;
            }

            if(fourthIndex != firstIndex && fourthIndex != secondIndex && fourthIndex != thirdIndex && value == ((Tile)seat.slots.get(fourthIndex)).getUnsignedByte()) {
               break;
            }

            ++fourthIndex;
         }

         // From here each branch handles one arrangement of copies inside the last four slots. The
         // kept tail tiles go into the gaps below the tail, then the tail four are hidden, the
         // count drops by four and the hand is sorted.
         if(-1 != firstIndex && -1 != secondIndex && -1 != thirdIndex && -1 != fourthIndex) {
            // All four copies are the last four slots, so hiding them and lowering the count is
            // enough.
            if(firstIndex == seat.slotCount - 4 && secondIndex == seat.slotCount - 3 && thirdIndex == seat.slotCount - 2 && fourthIndex == seat.slotCount - 1) {
               ((Tile)seat.slots.get(firstIndex)).visible = false;
               ((Tile)seat.slots.get(secondIndex)).visible = false;
               ((Tile)seat.slots.get(thirdIndex)).visible = false;
               ((Tile)seat.slots.get(fourthIndex)).visible = false;
               seat.slotCount -= 4;
               break;
            }

            // Second copy at count-4 puts the second, third and fourth copies in the tail. The
            // single kept tail tile fills firstIndex.
            if(secondIndex == seat.slotCount - 4) {
               if(thirdIndex == seat.slotCount - 3) {
                  if(fourthIndex == seat.slotCount - 2) {
                     firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
                     firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
                  } else if(fourthIndex == seat.slotCount - 1) {
                     firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
                     firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
                  }

                  ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
                  ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
                  ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
                  ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
                  ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
                  ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
                  seat.slotCount -= 4;
                  short wild = desk.discardCursor.getUnsignedByte();
                  short wildPair = desk.discardCursor2.getUnsignedByte();
                  short offsetX = desk.dragOffsetX;
                  short offsetY = desk.dragOffsetY;
                  sortTilesWithWild(seat, wild, wildPair);
                  break;
               }

               // Copies at count-4, count-2 and count-1 leave count-3 as the kept tile for
               // firstIndex. Any other position for the fourth copy only logs.
               if(thirdIndex == seat.slotCount - 2) {
                  if(fourthIndex == seat.slotCount - 1) {
                     firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
                     firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
                     ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
                     ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
                     ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
                     ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
                     ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
                     ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
                     seat.slotCount -= 4;
                     short wild = desk.discardCursor.getUnsignedByte();
                     short wildPair = desk.discardCursor2.getUnsignedByte();
                     short offsetX = desk.dragOffsetX;
                     short offsetY = desk.dragOffsetY;
                     sortTilesWithWild(seat, wild, wildPair);
                     break;
                  }

                  Log2.log("error in showAnGang!");
               }
               break;
            }

            // Second copy at count-3 needs the others at count-2 and count-1, and the tile at
            // count-4 fills firstIndex.
            if(secondIndex == seat.slotCount - 3) {
               if(thirdIndex == seat.slotCount - 2 && fourthIndex == seat.slotCount - 1) {
                  firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 4)).getPacked());
                  firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 4)).imageId;
                  ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
                  ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
                  ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
                  ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
                  ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
                  ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
                  seat.slotCount -= 4;
                  short wild = desk.discardCursor.getUnsignedByte();
                  short wildPair = desk.discardCursor2.getUnsignedByte();
                  short offsetX = desk.dragOffsetX;
                  short offsetY = desk.dragOffsetY;
                  sortTilesWithWild(seat, wild, wildPair);
                  break;
               }

               Log2.log("err in AnGang1111");
               break;
            }

            // Third copy at count-4: two kept tail tiles fill the first two gaps, chosen according
            // to where the fourth copy sits.
            if(thirdIndex == seat.slotCount - 4) {
               if(fourthIndex == seat.slotCount - 3) {
                  firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
                  firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
                  secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
                  secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
               } else if(fourthIndex == seat.slotCount - 2) {
                  firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
                  firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
                  secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
                  secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
               } else if(fourthIndex == seat.slotCount - 1) {
                  firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
                  firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
                  secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
                  secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
               } else {
                  Log2.log("err in AnGang222");
               }

               ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
               ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
               ((Tile)seat.slots.get(secondIndex)).setPacked(secondSpare.getPacked());
               ((Tile)seat.slots.get(secondIndex)).imageId = secondSpare.imageId;
               ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
               seat.slotCount -= 4;
               short wild = desk.discardCursor.getUnsignedByte();
               short wildPair = desk.discardCursor2.getUnsignedByte();
               short offsetX = desk.dragOffsetX;
               short offsetY = desk.dragOffsetY;
               sortTilesWithWild(seat, wild, wildPair);
               break;
            }

            // Third copy at count-3: the kept tiles are count-4 and whichever of count-2 or
            // count-1 is not the fourth copy.
            if(thirdIndex == seat.slotCount - 3) {
               if(fourthIndex == seat.slotCount - 2) {
                  firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 4)).getPacked());
                  firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 4)).imageId;
                  secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
                  secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
               } else if(fourthIndex == seat.slotCount - 1) {
                  firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 4)).getPacked());
                  firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 4)).imageId;
                  secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
                  secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
               } else {
                  Log2.log("err in AnGang3333!");
               }

               ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
               ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
               ((Tile)seat.slots.get(secondIndex)).setPacked(secondSpare.getPacked());
               ((Tile)seat.slots.get(secondIndex)).imageId = secondSpare.imageId;
               ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
               seat.slotCount -= 4;
               short wild = desk.discardCursor.getUnsignedByte();
               short wildPair = desk.discardCursor2.getUnsignedByte();
               short offsetX = desk.dragOffsetX;
               short offsetY = desk.dragOffsetY;
               sortTilesWithWild(seat, wild, wildPair);
               break;
            }

            // Third copy at count-2 needs the fourth at count-1, and the tiles at count-4 and
            // count-3 fill the first two gaps.
            if(thirdIndex == seat.slotCount - 2) {
               if(fourthIndex == seat.slotCount - 1) {
                  firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 4)).getPacked());
                  firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 4)).imageId;
                  secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
                  secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
               } else {
                  Log2.log("err in AnGang444!");
               }

               ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
               ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
               ((Tile)seat.slots.get(secondIndex)).setPacked(secondSpare.getPacked());
               ((Tile)seat.slots.get(secondIndex)).imageId = secondSpare.imageId;
               ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
               seat.slotCount -= 4;
               short wild = desk.discardCursor.getUnsignedByte();
               short wildPair = desk.discardCursor2.getUnsignedByte();
               short offsetX = desk.dragOffsetX;
               short offsetY = desk.dragOffsetY;
               sortTilesWithWild(seat, wild, wildPair);
               break;
            }

            // From here only the fourth copy is in the tail, and three kept tail tiles fill the
            // first three gaps.
            if(fourthIndex == seat.slotCount - 4) {
               firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
               firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
               secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
               secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
               thirdSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
               thirdSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
               ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
               ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
               ((Tile)seat.slots.get(secondIndex)).setPacked(secondSpare.getPacked());
               ((Tile)seat.slots.get(secondIndex)).imageId = secondSpare.imageId;
               ((Tile)seat.slots.get(thirdIndex)).setPacked(thirdSpare.getPacked());
               ((Tile)seat.slots.get(thirdIndex)).imageId = thirdSpare.imageId;
               ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
               seat.slotCount -= 4;
               short wild = desk.discardCursor.getUnsignedByte();
               short wildPair = desk.discardCursor2.getUnsignedByte();
               short offsetX = desk.dragOffsetX;
               short offsetY = desk.dragOffsetY;
               sortTilesWithWild(seat, wild, wildPair);
               break;
            }

            if(fourthIndex == seat.slotCount - 3) {
               firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 4)).getPacked());
               firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 4)).imageId;
               secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
               secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
               thirdSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
               thirdSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
               ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
               ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
               ((Tile)seat.slots.get(secondIndex)).setPacked(secondSpare.getPacked());
               ((Tile)seat.slots.get(secondIndex)).imageId = secondSpare.imageId;
               ((Tile)seat.slots.get(thirdIndex)).setPacked(thirdSpare.getPacked());
               ((Tile)seat.slots.get(thirdIndex)).imageId = thirdSpare.imageId;
               ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
               seat.slotCount -= 4;
               short wild = desk.discardCursor.getUnsignedByte();
               short wildPair = desk.discardCursor2.getUnsignedByte();
               short offsetX = desk.dragOffsetX;
               short offsetY = desk.dragOffsetY;
               sortTilesWithWild(seat, wild, wildPair);
               break;
            }

            if(fourthIndex == seat.slotCount - 2) {
               firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
               firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
               secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 4)).getPacked());
               secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 4)).imageId;
               thirdSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
               thirdSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
               ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
               ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
               ((Tile)seat.slots.get(secondIndex)).setPacked(secondSpare.getPacked());
               ((Tile)seat.slots.get(secondIndex)).imageId = secondSpare.imageId;
               ((Tile)seat.slots.get(thirdIndex)).setPacked(thirdSpare.getPacked());
               ((Tile)seat.slots.get(thirdIndex)).imageId = thirdSpare.imageId;
               ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
               seat.slotCount -= 4;
               short wild = desk.discardCursor.getUnsignedByte();
               short wildPair = desk.discardCursor2.getUnsignedByte();
               short offsetX = desk.dragOffsetX;
               short offsetY = desk.dragOffsetY;
               sortTilesWithWild(seat, wild, wildPair);
               break;
            }

            if(fourthIndex == seat.slotCount - 1) {
               firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
               firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
               secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
               secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
               thirdSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 4)).getPacked());
               thirdSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 4)).imageId;
               ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
               ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
               ((Tile)seat.slots.get(secondIndex)).setPacked(secondSpare.getPacked());
               ((Tile)seat.slots.get(secondIndex)).imageId = secondSpare.imageId;
               ((Tile)seat.slots.get(thirdIndex)).setPacked(thirdSpare.getPacked());
               ((Tile)seat.slots.get(thirdIndex)).imageId = thirdSpare.imageId;
               ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
               ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
               seat.slotCount -= 4;
               short wild = desk.discardCursor.getUnsignedByte();
               short wildPair = desk.discardCursor2.getUnsignedByte();
               short offsetX = desk.dragOffsetX;
               short offsetY = desk.dragOffsetY;
               sortTilesWithWild(seat, wild, wildPair);
               break;
            }

            // General case: no copy in the tail. Tiles from count-3, count-2, count-4 and count-1
            // fill the four gaps in index order. Example with 14 tiles and copies at 1, 4, 7 and
            // 9: faces from 11, 12, 10 and 13 move there, and the count becomes 10.
            firstSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 3)).getPacked());
            firstSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 3)).imageId;
            secondSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 2)).getPacked());
            secondSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 2)).imageId;
            thirdSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 4)).getPacked());
            thirdSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 4)).imageId;
            fourthSpare.setPacked(((Tile)seat.slots.get(seat.slotCount - 1)).getPacked());
            fourthSpare.imageId = ((Tile)seat.slots.get(seat.slotCount - 1)).imageId;
            ((Tile)seat.slots.get(firstIndex)).setPacked(firstSpare.getPacked());
            ((Tile)seat.slots.get(firstIndex)).imageId = firstSpare.imageId;
            ((Tile)seat.slots.get(secondIndex)).setPacked(secondSpare.getPacked());
            ((Tile)seat.slots.get(secondIndex)).imageId = secondSpare.imageId;
            ((Tile)seat.slots.get(thirdIndex)).setPacked(thirdSpare.getPacked());
            ((Tile)seat.slots.get(thirdIndex)).imageId = thirdSpare.imageId;
            ((Tile)seat.slots.get(fourthIndex)).setPacked(fourthSpare.getPacked());
            ((Tile)seat.slots.get(fourthIndex)).imageId = fourthSpare.imageId;
            ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
            ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
            seat.slotCount -= 4;
            short wild = desk.discardCursor.getUnsignedByte();
            short wildPair = desk.discardCursor2.getUnsignedByte();
            short offsetX = desk.dragOffsetX;
            short offsetY = desk.dragOffsetY;
            sortTilesWithWild(seat, wild, wildPair);
            break;
         }

         // Reached only when some copy is missing: the method returns here without activating the
         // meld.
         Log2.log("showAnGang\u51fa\u9519,\u5728\u7528\u6237\u624b\u4e0a\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u7684\u6697\u6760\u7684\u724c!");
         return;
      }
      // Face-down seats shift their row and drop four slots, with no search.
      case 1:
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posY += (dims.player1OptHeight - 1) * 3;
         }

         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
         seat.slotCount -= 4;
         break;
      case 2:
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posX -= dims.player2OptWidth * 3 + 8;
         }

         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
         seat.slotCount -= 4;
         break;
      case 3:
         for(byte i = 0; i < seat.slotCount; ++i) {
            ((Tile)seat.slots.get(i)).posY -= (dims.player3OptYheight + 3) * 3;
         }

         ((Tile)seat.slots.get(seat.slotCount - 1)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 2)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 3)).visible = false;
         ((Tile)seat.slots.get(seat.slotCount - 4)).visible = false;
         seat.slotCount -= 4;
         break;
      default:
         break;
      }

      ((EffectGroup)seat.doors.get(seat.doorCount)).active = true;
      ++seat.doorCount;
   }

   /**
    * Discards a tile from a seat and shows it on cursorPos at the seat's out-card position.
    * cursorPos's image is built from the value cursorPos already holds, not from value. For seat 0
    * the chosen slot is emptied by moving the last tile into it, followed by a sort. Other seats
    * briefly hide a random slot and then drop their last slot. Each branch pauses the calling
    * thread 90 ms or more. diceImages gets slot 0, the seat as flag and the current time.
    * Exceptions, including interrupts of the pauses, are logged and swallowed.
    */
   public final void outCard(byte seat, short value, Desk desk, MapDimens dims) {
      byte cardIndex = 0;

      try {
         Tile spare = new Tile();
         Log2.log("outcard--seatindex=" + seat + " mj_value=" + value);
         switch(seat) {
         case 0:
            ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posX -= 10;
            // outCardIndex is a hint for which slot seat 0 picked. It is used only when it is in
            // range and holds the tile's value; otherwise the value is searched for. Either way
            // the hint is cleared after one use.
            if(desk.outCardIndex < 0 || desk.outCardIndex >= desk.seats[seat].slotCount) {
               while(true) {
                  if(cardIndex >= desk.seats[seat].slotCount) {
                     cardIndex = -1;
                     break;
                  }

                  if(value == ((Tile)desk.seats[seat].slots.get(cardIndex)).getUnsignedByte()) {
                     break;
                  }

                  ++cardIndex;
               }
            } else {
               // The hint is used only if the slot it names still holds value; otherwise the
               // search starts from slot 0.
               if(value != ((Tile)desk.seats[seat].slots.get(desk.outCardIndex)).getUnsignedByte()) {
                  while(true) {
                     if(cardIndex >= desk.seats[seat].slotCount) {
                        cardIndex = -1;
                        break;
                     }

                     if(value == ((Tile)desk.seats[seat].slots.get(cardIndex)).getUnsignedByte()) {
                        break;
                     }

                     ++cardIndex;
                  }
               } else {
                  cardIndex = desk.outCardIndex;
               }

               // The hint is cleared after any in-range use, whether or not it matched.
               desk.outCardIndex = -1;
            }

            Log2.log("in outCard :card_index = " + cardIndex);
            // Without a matching tile the branch ends with the hand, cursorPos and the counters
            // unchanged, apart from the 10 px move of the last slot.
            if(-1 == cardIndex) {
               Log2.log("\u6253\u724c\u91cc\u9762\u51fa\u9519\u4e86,\u5728\u7528\u6237\u624b\u4e0a\u6ca1\u6709\u627e\u5230\u5bf9\u5e94\u7684\u724c!");
               break;
            }

            ((Tile)desk.seats[seat].slots.get(cardIndex)).visible = false;
            ((Tile)desk.seats[seat].slots.get(cardIndex)).posY = ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posY;
            // The last slot's face is saved before the discard is hidden, since it may have to
            // fill the emptied slot.
            spare.setPacked(((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).getPacked());
            spare.imageId = ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).imageId;
            desk.cursorPos.imageId = this.getTileResourceId(desk, seat, desk.cursorPos.getUnsignedByte());
            // The pause comes after the discarded slot is hidden and before the discard appears at
            // its out-card position.
            Thread.sleep(90L);
            desk.cursorPos.posX = dims.player0OutcardLeft;
            desk.cursorPos.posY = dims.player0OutcardTop;
            // Restarts the diceImages fields with the seat as flag and the current time as
            // timestamp.
            desk.diceImages.slot = 0;
            desk.diceImages.flag = 0;
            desk.diceImages.timestamp = System.currentTimeMillis();
            // finished is raised together with showing the discard.
            desk.cursorPos.visible = true;
            desk.finished = true;
            // When the discarded slot was not the last one, the saved last tile fills it. After a
            // second 90 ms pause the last slot is hidden, the count drops and the hand is
            // re-sorted.
            if(cardIndex != desk.seats[seat].slotCount - 1) {
               ((Tile)desk.seats[seat].slots.get(cardIndex)).setPacked(spare.getPacked());
               ((Tile)desk.seats[seat].slots.get(cardIndex)).imageId = spare.imageId;
               ((Tile)desk.seats[seat].slots.get(cardIndex)).visible = true;
               Thread.sleep(90L);
               ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).visible = false;
               --desk.seats[seat].slotCount;
               sortWildTiles(desk.seats[0], desk.discardCursor.getUnsignedByte(), desk.discardCursor2.getUnsignedByte());
               break;
            }

            // When the discarded tile was the last slot it is already hidden, so lowering the
            // count is enough.
            --desk.seats[seat].slotCount;
            break;
         case 1: {
            ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posY -= 10;
            // Random slot in 0..slotCount-1: a draw of 0.57 gives 57 % 13 = 5 with 13 tiles. That
            // slot is hidden during the pause and shown again after it.
            byte index = (byte)(int)(Math.random() * 100.0 % desk.seats[seat].slotCount);
            Log2.log("1:card_index = " + index);
            ((Tile)desk.seats[seat].slots.get(index)).visible = false;
            desk.cursorPos.imageId = this.getTileResourceId(desk, seat, desk.cursorPos.getUnsignedByte());
            Thread.sleep(90L);
            desk.cursorPos.posX = dims.player1OutcardLeft;
            desk.cursorPos.posY = dims.player1OutcardTop;
            desk.diceImages.slot = 0;
            desk.diceImages.flag = 1;
            desk.diceImages.timestamp = System.currentTimeMillis();
            desk.cursorPos.visible = true;
            desk.finished = true;
            ((Tile)desk.seats[seat].slots.get(index)).visible = true;
            ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).visible = false;
            // Whatever slot blinked, the hand always loses its last slot, since these hands are
            // face-down and identical.
            --desk.seats[seat].slotCount;
            break;
         }
         case 2: {
            ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posX += 10;
            byte index = (byte)(int)(Math.random() * 100.0 % desk.seats[seat].slotCount);
            Log2.log("2:card_index = " + index);
            ((Tile)desk.seats[seat].slots.get(index)).visible = false;
            desk.cursorPos.imageId = this.getTileResourceId(desk, seat, desk.cursorPos.getUnsignedByte());
            Thread.sleep(90L);
            desk.cursorPos.posX = dims.player2OutcardLeft;
            desk.cursorPos.posY = dims.player2OutcardTop;
            desk.diceImages.slot = 0;
            desk.diceImages.flag = 2;
            desk.diceImages.timestamp = System.currentTimeMillis();
            desk.cursorPos.visible = true;
            desk.finished = true;
            ((Tile)desk.seats[seat].slots.get(index)).visible = true;
            ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).visible = false;
            --desk.seats[seat].slotCount;
            break;
         }
         case 3: {
            ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).posY += 10;
            byte index = (byte)(int)(Math.random() * 100.0 % desk.seats[seat].slotCount);
            Log2.log("3:card_index = " + index);
            ((Tile)desk.seats[seat].slots.get(index)).visible = false;
            desk.cursorPos.imageId = this.getTileResourceId(desk, seat, desk.cursorPos.getUnsignedByte());
            Thread.sleep(90L);
            desk.cursorPos.posX = dims.player3OutcardLeft;
            desk.cursorPos.posY = dims.player3OutcardTop;
            desk.diceImages.slot = 0;
            desk.diceImages.flag = 3;
            desk.diceImages.timestamp = System.currentTimeMillis();
            desk.cursorPos.visible = true;
            desk.finished = true;
            ((Tile)desk.seats[seat].slots.get(index)).visible = true;
            ((Tile)desk.seats[seat].slots.get(desk.seats[seat].slotCount - 1)).visible = false;
            --desk.seats[seat].slotCount;
            break;
         }
         default:
            break;
         }
      } catch (Exception e) {
         Log2.log("outCard err:" + e.toString());
      }
   }

   /**
    * Handles one seat's revealed hand at the end of a round; calls for seat 0 do nothing. data[1]
    * is the tile count and each tile is a short read from offset 2 + 2i. Non-zero tiles are
    * appended to wallSlots[seat], whose entry 14 holds the stored count. Once the stored counts
    * match the hand sizes for exactly three seats, the four hands are sorted and laid out face up.
    * Seat 0 comes last, after a 3 s pause, and then wallSlots is set to null.
    */
   public final void showRemainingTiles(byte seat, byte[] data, Desk desk, MapDimens dims) {
      if(seat != 0) {
         try {
            byte tileCount = data[1];
            Log2.log("HuPai--seatindex= " + seat + " \u724c\u7684\u6570\u76ee\uff1apainum=" + tileCount);
            // More than 14 tiles is rejected and logged without storing anything.
            if(tileCount <= 14) {
               short[] tiles = new short[tileCount];

               for(byte i = 0; i < tileCount; ++i) {
                  // Tile i is read at byte offset i * 2 + 2, so the third tile starts at offset 6.
                  tiles[i] = Utils.readShort(data, i * 2 + 2);
                  Log2.log("before mj[" + i + "]=" + tiles[i]);
               }

               Log2.log("showLeftMj inHandCount = " + desk.seats[seat].slotCount);
               byte slot = 0;
               byte source = 0;

               // Reading stops when a seat's stored count reaches its hand size, or when the
               // source reaches the packet count.
               while(desk.wallSlots[seat][14] < desk.seats[seat].slotCount && source < tileCount) {
                  // Zero entries are skipped without using up a stored slot, so only non-zero
                  // tiles are written.
                  if(tiles[source] != 0 && slot < 15 && slot >= 0) {
                     Log2.log("in showLeftMJ seatindex = " + seat + "  index = " + slot + " players[seatindex].inHandCount = " + desk.seats[seat].slotCount + " deskInfo.daopumj[seatindex][14] = " + desk.wallSlots[seat][14]);
                     desk.wallSlots[seat][slot] = tiles[source];
                     ++desk.wallSlots[seat][14];
                     ++slot;
                  }

                  ++source;
               }

               Log2.log("daopumj0 = " + desk.wallSlots[0][14] + " daopumj1 = " + desk.wallSlots[1][14] + " daopumj2 = " + desk.wallSlots[2][14] + "daopumj3 = " + desk.wallSlots[3][14]);
               byte overCount = 0;

               // All four seats are checked, seat 0 included, and each one whose stored count
               // equals its hand size counts once.
               for(byte i = 0; i < 4; ++i) {
                  if(desk.wallSlots[i][14] == desk.seats[i].slotCount) {
                     ++overCount;
                     Log2.log("over_count = " + overCount);
                  }
               }

               // the hands are revealed only once all three other seats have reported
               if(overCount == 3) {
                  Log2.log("showleftmj: deskInfo.hupai_seat: " + desk.lastSeat);

                  for(byte i = 0; i < 4; ++i) {
                     // A hand size of the form 3k + 2 (2, 5, 8, 11 or 14) means the hand holds one
                     // extra tile. For the winner's seat, as mapped by Utils.remapCode, sorting
                     // leaves that last tile out so it stays at the end.
                     if(i == Utils.remapCode(desk.lastSeat) && (desk.seats[i].slotCount - 2) % 3 == 0) {
                        Log2.log("\u81ea\u6478\u6392\u5e8f");
                        sortHandWithWild(desk.wallSlots[i], true, desk.discardCursor.getUnsignedByte(), desk.discardCursor2.getUnsignedByte());
                     } else {
                        sortHandWithWild(desk.wallSlots[i], false, desk.discardCursor.getUnsignedByte(), desk.discardCursor2.getUnsignedByte());
                     }
                  }

                  // tingEnabled, turned on by setWildTile, is turned off once the reveal starts.
                  desk.tingEnabled = false;
                  Log2.log("over_count =" + overCount + " hupai_seat = " + desk.lastSeat + " deskInfo.hupai_mj: " + desk.bottomY);
                  if(3 == overCount) {
                     // Seats are laid out in the order 3, 2, 1 and then 0.
                     for(byte target = 3; target >= 0; --target) {
                        if(target == 0) {
                           // The 3000 ms pause blocks the calling thread before seat 0's hand is
                           // laid out.
                           Thread.sleep(3000L);
                           // If seat 0 has not already laid down its hand, slot 0 moves to the
                           // info row and 200 px to the right. Later slots follow one outhand
                           // width apart on that row, so with slot 0 at 300 and a width of 40 the
                           // next one sits at 340.
                           if(desk.daoPuState[0] == -1) {
                              ((Tile)desk.seats[0].slots.get(0)).posY = dims.player0InfoTop;
                              ((Tile)desk.seats[0].slots.get(0)).posX += 200;
                           }

                           byte handCount = desk.seats[0].slotCount;

                           for(byte j = 0; j < handCount; ++j) {
                              // Seat 0 uses the values already in its own slots, not wallSlots[0],
                              // with the scores offset for the image name.
                              String name = desk.suitChars[0] + Short.toString((short)(((Tile)desk.seats[0].slots.get(j)).getUnsignedByte() + desk.scores[0]));
                              int imageId = Utils.getDrawableId(this.context, name);
                              ((Tile)desk.seats[0].slots.get(j)).offsetX = 0;
                              ((Tile)desk.seats[0].slots.get(j)).offsetY = 0;
                              ((Tile)desk.seats[0].slots.get(j)).imageId = imageId;
                              ((Tile)desk.seats[0].slots.get(j)).visible = true;
                              Log2.log(" deskInfo.players[0].inHandMaJiong.get( " + j + "): " + ((Tile)desk.seats[0].slots.get(j)).posY);
                              if(j > 0) {
                                 ((Tile)desk.seats[0].slots.get(j)).posX = (short)(((Tile)desk.seats[0].slots.get(j - 1)).posX + dims.player0OuthandWidth);
                                 ((Tile)desk.seats[0].slots.get(j)).posY = ((Tile)desk.seats[0].slots.get(0)).posY;
                              }
                           }

                           // A winner is recorded but no winning tile value is set: a hand of size
                           // 3k + 2 gets its last tile nudged 20 px right to set it apart.
                           if(desk.lastSeat != -1 && desk.bottomY == 0) {
                              if((desk.seats[0].slotCount - 2) % 3 == 0) {
                                 ((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount - 1)).posX += 20;
                              }
                           } else {
                              if(desk.lastSeat == 0 && desk.bottomY == 0) {
                                 if((desk.seats[target].slotCount - 2) % 3 == 0) {
                                    ((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount - 1)).posX += 20;
                                 }
                                 continue;
                              }

                              // Seat 0 won with a recorded winning tile, and its hand is not of
                              // size 3k + 2. The winning tile is written into the next free slot,
                              // placed one width plus 20 px after the last slot, and the count is
                              // raised. target is 0 here, so seats[target] is seat 0.
                              if(desk.lastSeat != -1 && desk.bottomY != 0 && desk.lastSeat == 0 && (desk.seats[target].slotCount - 2) % 3 != 0) {
                                 String name = desk.suitChars[0] + Short.toString((short)(desk.scores[0] + desk.bottomY));
                                 int imageId = Utils.getDrawableId(this.context, name);
                                 ((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount)).offsetX = 0;
                                 ((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount)).offsetY = 0;
                                 ((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount)).imageId = imageId;
                                 ((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount)).setPacked(desk.bottomY);
                                 ((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount)).visible = true;
                                 ((Tile)desk.seats[target].slots.get(desk.seats[0].slotCount)).posX = (short)(((Tile)desk.seats[0].slots.get(desk.seats[0].slotCount - 1)).posX + dims.player0OuthandWidth + 20);
                                 ((Tile)desk.seats[target].slots.get(desk.seats[0].slotCount)).posY = ((Tile)desk.seats[target].slots.get(0)).posY;
                                 ++desk.seats[0].slotCount;
                              }
                           }
                        } else {
                           // Other seats take their tiles from wallSlots, masked to the low byte
                           // for the image name, and get both image and value set.
                           for(byte j = 0; j < desk.wallSlots[target][14]; ++j) {
                              Log2.log("daopumj[" + target + "][" + j + "]=" + desk.wallSlots[target][j] + "  name=" + Short.toString((short)((desk.wallSlots[target][j] & 255) + desk.scores[target])));
                              String name = desk.suitChars[target] + Short.toString((short)((desk.wallSlots[target][j] & 255) + desk.scores[target]));
                              int imageId = Utils.getDrawableId(this.context, name);
                              ((Tile)desk.seats[target].slots.get(j)).offsetX = 0;
                              ((Tile)desk.seats[target].slots.get(j)).offsetY = 0;
                              ((Tile)desk.seats[target].slots.get(j)).imageId = imageId;
                              ((Tile)desk.seats[target].slots.get(j)).setPacked(desk.wallSlots[target][j]);
                              ((Tile)desk.seats[target].slots.get(j)).visible = true;
                              if(j > 0) {
                                 switch(target) {
                                 case 1:
                                    // Seat 1's revealed row runs diagonally. Slot 0 is pulled 30
                                    // px left once, when j is 1, and each later tile steps down by
                                    // one outhand height and left by one outhand X width.
                                    if(j == 1) {
                                       ((Tile)desk.seats[target].slots.get(0)).posX = (short)(((Tile)desk.seats[target].slots.get(0)).posX - 30);
                                    }

                                    ((Tile)desk.seats[target].slots.get(j)).posY = (short)(((Tile)desk.seats[target].slots.get(j - 1)).posY + dims.player1OuthandYheight);
                                    ((Tile)desk.seats[target].slots.get(j)).posX = (short)(((Tile)desk.seats[target].slots.get(j - 1)).posX - dims.player1OuthandXwidth);
                                    // For the last stored tile of a hand of size 3k + 2 with no
                                    // winning tile value, an extra 20 px down and 5 px left sets
                                    // it apart. The break leaves the switch.
                                    if(j == desk.wallSlots[target][14] - 1) {
                                       if(desk.lastSeat != -1 && desk.bottomY == 0) {
                                          if((desk.seats[target].slotCount - 2) % 3 == 0) {
                                             ((Tile)desk.seats[target].slots.get(j)).posY += 20;
                                             ((Tile)desk.seats[target].slots.get(j)).posX -= 5;
                                          }
                                          break;
                                       }

                                       if(-1 == desk.lastSeat && desk.bottomY == 0 && (desk.seats[target].slotCount - 2) % 3 == 0) {
                                          ((Tile)desk.seats[target].slots.get(j)).posY += 20;
                                          ((Tile)desk.seats[target].slots.get(j)).posX -= 5;
                                       }
                                    }
                                    break;
                                 // Seat 2's row runs right to left, and the last tile of a 3k + 2
                                 // hand gets an extra 20 px gap on the left.
                                 case 2:
                                    ((Tile)desk.seats[target].slots.get(j)).posX = (short)(((Tile)desk.seats[target].slots.get(j - 1)).posX - dims.player2OuthandWidth);
                                    if(j == desk.wallSlots[target][14] - 1) {
                                       if(desk.lastSeat != -1 && desk.bottomY == 0) {
                                          if((desk.seats[target].slotCount - 2) % 3 == 0) {
                                             ((Tile)desk.seats[target].slots.get(j)).posX -= 20;
                                          }
                                          break;
                                       }

                                       if(-1 == desk.lastSeat && desk.bottomY == 0 && (desk.seats[target].slotCount - 2) % 3 == 0) {
                                          ((Tile)desk.seats[target].slots.get(j)).posX -= 20;
                                       }
                                    }
                                    break;
                                 // Seat 3 mirrors seat 1 upward: Y decreases per tile and the last
                                 // tile's gap is subtracted.
                                 case 3:
                                    ((Tile)desk.seats[target].slots.get(j)).posY = (short)(((Tile)desk.seats[target].slots.get(j - 1)).posY - dims.player3OuthandYheight);
                                    ((Tile)desk.seats[target].slots.get(j)).posX = (short)(((Tile)desk.seats[target].slots.get(j - 1)).posX - dims.player3OuthandXwidth);
                                    if(j == desk.wallSlots[target][14] - 1) {
                                       if(desk.lastSeat != -1 && desk.bottomY == 0) {
                                          if((desk.seats[target].slotCount - 2) % 3 == 0) {
                                             ((Tile)desk.seats[target].slots.get(j)).posY -= 20;
                                             ((Tile)desk.seats[target].slots.get(j)).posX -= 5;
                                          }
                                          break;
                                       }

                                       if(-1 == desk.lastSeat && desk.bottomY == 0 && (desk.seats[target].slotCount - 2) % 3 == 0) {
                                          ((Tile)desk.seats[target].slots.get(j)).posY -= 20;
                                          ((Tile)desk.seats[target].slots.get(j)).posX -= 5;
                                       }
                                    }
                                    break;
                                 default:
                                    break;
                                 }
                              }

                              // The winner is this seat, a winning tile is recorded, and the hand
                              // is not of size 3k + 2. The winning tile goes into the slot after
                              // the last stored tile with a 20 px gap, and slotCount is raised.
                              if(j == desk.wallSlots[target][14] - 1 && desk.lastSeat != 0 && desk.bottomY != 0 && desk.lastSeat == target && (desk.seats[target].slotCount - 2) % 3 != 0) {
                                 String winName = desk.suitChars[target] + Short.toString((short)(desk.scores[target] + desk.bottomY));
                                 int winImageId = Utils.getDrawableId(this.context, winName);
                                 ((Tile)desk.seats[target].slots.get(j + 1)).offsetX = 0;
                                 ((Tile)desk.seats[target].slots.get(j + 1)).offsetY = 0;
                                 ((Tile)desk.seats[target].slots.get(j + 1)).imageId = winImageId;
                                 ((Tile)desk.seats[target].slots.get(j + 1)).setPacked(desk.bottomY);
                                 ((Tile)desk.seats[target].slots.get(j + 1)).visible = true;
                                 ++desk.seats[target].slotCount;
                                 switch(target) {
                                 case 1:
                                    ((Tile)desk.seats[target].slots.get(j + 1)).posY = (short)(((Tile)desk.seats[target].slots.get(j)).posY + dims.player1OuthandYheight + 20);
                                    ((Tile)desk.seats[target].slots.get(j + 1)).posX = (short)(((Tile)desk.seats[target].slots.get(j)).posX - dims.player1OuthandXwidth - 4);
                                    break;
                                 case 2:
                                    ((Tile)desk.seats[target].slots.get(j + 1)).posX = (short)(((Tile)desk.seats[target].slots.get(j)).posX - dims.player2OuthandWidth - 20);
                                    break;
                                 case 3:
                                    ((Tile)desk.seats[target].slots.get(j + 1)).posY = (short)(((Tile)desk.seats[target].slots.get(j)).posY - dims.player3OuthandYheight - 20);
                                    ((Tile)desk.seats[target].slots.get(j + 1)).posX = (short)(((Tile)desk.seats[target].slots.get(j)).posX - dims.player3OuthandXwidth + 5);
                                    break;
                                 default:
                                    break;
                                 }
                              }
                           }
                        }
                     }

                     // The stored hands are dropped once all four are laid out; showJingPu
                     // allocates a new 4 by 15 array when it finishes.
                     desk.wallSlots = null;
                     return;
                  }

                  return;
               }

               return;
            }

            Log2.log("HuPai\u724c\u7684\u6570\u76ee\u51fa\u9519\uff1apainum=" + tileCount);
         } catch (Exception e) {
            // On any exception the partly filled wallSlots is dropped as well.
            desk.wallSlots = null;
            Log2.log("Exception in showLeftMj err:" + e.toString());
         }

      }
   }

   /**
    * Lays out one seat's hand from a packet in the same format as showRemainingTiles (count at
    * data[1], shorts from offset 2). Unlike that method it runs for seat 0 too and does not wait
    * for the other seats. The tiles are stored and sorted in wallSlots[seat], the seat is marked
    * as laid down, and its slots are shown face up. At the end wallSlots is replaced by a fresh
    * zero-filled 4 by 15 array.
    */
   public final void showJingPu(byte seat, byte[] data, Desk desk, MapDimens dims) {
      try {
         byte tileCount = data[1];
         Log2.log("\u7cbe\u9493--seatindex= " + seat + " \u724c\u7684\u6570\u76ee\uff1apainum=" + tileCount);
         if(tileCount <= 14) {
            short[] tiles = new short[tileCount];

            for(byte i = 0; i < tileCount; ++i) {
               tiles[i] = Utils.readShort(data, i * 2 + 2);
               Log2.log("before mj[" + i + "]=" + tiles[i]);
               // Tiles are written straight into wallSlots[seat] without skipping zeros, unlike
               // showRemainingTiles.
               desk.wallSlots[seat][i] = tiles[i];
            }

            // Entry 14 holds the count, the same layout sortHandWithWild reads.
            desk.wallSlots[seat][14] = tileCount;
            Log2.log("deskInfo.daopumj[st][14]: " + desk.wallSlots[seat][14]);
            // Any value other than -1 makes drawTile place later tiles after the last slot with
            // laid-down widths, instead of counting from slot 0.
            desk.daoPuState[seat] = 1;
            sortHandWithWild(desk.wallSlots[seat], false, desk.discardCursor.getUnsignedByte(), desk.discardCursor2.getUnsignedByte());
            // Seat 0 re-faces its existing slots and lines them up on the info row 200 px to the
            // right; the values stored in wallSlots are not copied into its slots.
            if(seat == 0) {
               ((Tile)desk.seats[0].slots.get(0)).posY = dims.player0InfoTop;
               ((Tile)desk.seats[0].slots.get(0)).posX += 200;
               byte handCount = desk.seats[0].slotCount;

               for(byte j = 0; j < handCount; ++j) {
                  String name = desk.suitChars[0] + Short.toString((short)(((Tile)desk.seats[0].slots.get(j)).getUnsignedByte() + desk.scores[0]));
                  int imageId = Utils.getDrawableId(this.context, name);
                  ((Tile)desk.seats[0].slots.get(j)).offsetX = 0;
                  ((Tile)desk.seats[0].slots.get(j)).offsetY = 0;
                  ((Tile)desk.seats[0].slots.get(j)).imageId = imageId;
                  ((Tile)desk.seats[0].slots.get(j)).visible = true;
                  if(j > 0) {
                     ((Tile)desk.seats[0].slots.get(j)).posX = (short)(((Tile)desk.seats[0].slots.get(j - 1)).posX + dims.player0OuthandWidth);
                     ((Tile)desk.seats[0].slots.get(j)).posY = ((Tile)desk.seats[0].slots.get(0)).posY;
                  }
               }
            } else {
               // Other seats get each stored tile's value and face written into their slots, laid
               // out with the same per-seat steps as showRemainingTiles but without the last-tile
               // gap.
               for(byte j = 0; j < desk.wallSlots[seat][14]; ++j) {
                  Log2.log("\u7cbe\u9493--deskInfo.daopumj[st][14]: " + desk.wallSlots[seat][14]);
                  String name = desk.suitChars[seat] + Short.toString((short)((desk.wallSlots[seat][j] & 255) + desk.scores[seat]));
                  Log2.log("\u7cbe\u9493--name: " + name);
                  int imageId = Utils.getDrawableId(this.context, name);
                  ((Tile)desk.seats[seat].slots.get(j)).offsetX = 0;
                  ((Tile)desk.seats[seat].slots.get(j)).offsetY = 0;
                  ((Tile)desk.seats[seat].slots.get(j)).imageId = imageId;
                  ((Tile)desk.seats[seat].slots.get(j)).setPacked(desk.wallSlots[seat][j]);
                  ((Tile)desk.seats[seat].slots.get(j)).visible = true;
                  Log2.log("jingDiaoDaoPu  player.inHandMaJiong.get(i).draw = " + ((Tile)desk.seats[seat].slots.get(j)).visible + " deskInfo.daopumj[st][j] = " + desk.wallSlots[seat][j] + "  player.inHandMaJiong.get(i).rid =" + imageId);
                  if(j > 0) {
                     switch(seat) {
                     case 1:
                        if(j == 1) {
                           ((Tile)desk.seats[seat].slots.get(0)).posX = (short)(((Tile)desk.seats[seat].slots.get(0)).posX - 30);
                        }

                        ((Tile)desk.seats[seat].slots.get(j)).posY = (short)(((Tile)desk.seats[seat].slots.get(j - 1)).posY + dims.player1OuthandYheight);
                        ((Tile)desk.seats[seat].slots.get(j)).posX = (short)(((Tile)desk.seats[seat].slots.get(j - 1)).posX - dims.player1OuthandXwidth);
                        break;
                     case 2:
                        ((Tile)desk.seats[seat].slots.get(j)).posX = (short)(((Tile)desk.seats[seat].slots.get(j - 1)).posX - dims.player2OuthandWidth);
                        break;
                     case 3:
                        ((Tile)desk.seats[seat].slots.get(j)).posY = (short)(((Tile)desk.seats[seat].slots.get(j - 1)).posY - dims.player3OuthandYheight);
                        ((Tile)desk.seats[seat].slots.get(j)).posX = (short)(((Tile)desk.seats[seat].slots.get(j - 1)).posX - dims.player3OuthandXwidth);
                        break;
                     default:
                        break;
                     }
                  }
               }
            }

            int[] dimensions = {4, 15};
            // Array.newInstance with dimensions {4, 15} creates a zero-filled short[4][15], so the
            // tiles stored above only last for this call's layout.
            desk.wallSlots = (short[][])Array.newInstance(short.class, dimensions);
            return;
         }

         Log2.log("HuPai\u724c\u7684\u6570\u76ee\u51fa\u9519\uff1apainum=" + tileCount);
      } catch (Exception e) {
         desk.wallSlots = null;
         Log2.log("Exception in showLeftMj err:" + e.toString());
      }

   }

   /**
    * Shows the wild indicator in steps with 1 s pauses, blocking the calling thread for about
    * three seconds. It hides wall tile currentPos and shows extraTiles[0] with the face of
    * discardCursor. It then hides wall tile currentPos + 1 and shows extraTiles[1] with the face
    * of dragOffsetX. setWildTile then puts the wild's face on wall tile currentPos, extraTiles[1]
    * is hidden and the second wall tile shown again. Last, extraTiles[0] is hidden and wall tile
    * currentPos shown again. Interrupted pauses print a stack trace and the sequence carries on.
    */
   public final void showJingTiles(Desk desk) {
      try {
         Log2.log("xyz ShowJing deskInfo.JingPosition = " + desk.currentPos);
         desk.wallTiles[desk.currentPos].visible = false;
         Log2.log("xyz ShowJing \u4e0a\u6b63\u7cbe    = " + desk.discardCursor.getUnsignedByte());
         // The upper face uses seat 0's prefix and the +100 offset, the same as drawTile and
         // findChiOptions, not the scores-based offset that setWildTile uses for the wall tile.
         String upperName = desk.suitChars[0] + Short.toString((short)(desk.discardCursor.getUnsignedByte() + 100));
         int upperImageId = Utils.getDrawableId(this.context, upperName);
         ((Sprite)desk.extraTiles.get(0)).imageId = upperImageId;
         ((Sprite)desk.extraTiles.get(0)).visible = true;

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // The neighbouring wall position is used with no wrap-around.
         desk.wallTiles[desk.currentPos + 1].visible = false;
         Log2.log("xyz ShowJing \u4e0b\u6b63\u7cbe    = " + desk.dragOffsetX);
         // dragOffsetX is used as the lower tile's value here and goes through the same +100 name
         // rule as the upper tile.
         String lowerName = desk.suitChars[0] + Short.toString((short)(desk.dragOffsetX + 100));
         int lowerImageId = Utils.getDrawableId(this.context, lowerName);
         ((Sprite)desk.extraTiles.get(1)).imageId = lowerImageId;
         ((Sprite)desk.extraTiles.get(1)).visible = true;

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // setWildTile puts the wild's face on wall tile currentPos while it is still hidden, so
         // the final step below reveals it already changed.
         this.setWildTile(desk);
         ((Sprite)desk.extraTiles.get(1)).visible = false;
         desk.wallTiles[desk.currentPos + 1].visible = true;

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         ((Sprite)desk.extraTiles.get(0)).visible = false;
         // Showing the wall tile again last leaves it displaying the wild's face.
         desk.wallTiles[desk.currentPos].visible = true;
      } catch (Exception e) {
         Log2.log("ShowJing err:" + e.toString());
      }
   }
}
