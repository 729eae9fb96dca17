/*
 * Draws the mahjong table onto an Android Canvas using static methods that keep no state of their
 * own. The pieces are the clock, a waiting prompt, each of the four seats, option buttons, the
 * reveal and extra tiles, the gang panel and the chi bubbles. drawSeat sends seats 1 to 3 to
 * private per-direction painters and draws seat 0 inline; seat 0 alone also moves the
 * KeyController focus and cursor. On each draw, every seat rebuilds its meld tile positions from
 * the group's x and y, stepping in a direction that depends on the seat. Each method catches and
 * logs its own exceptions, so one failing element ends only that method's drawing for the frame.
 */
package cyberix.tv.mahjong;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fendatia.keys.KeyController;
import com.cyberix.core.Logger;
import com.cyberix.layout.Sprite;
import com.cyberix.layout.SpecialSprite;
import com.cyberix.model.PacketHeader;
import com.cyberix.model.SaveData;
import com.cyberix.toast.TileSprite;

import java.util.Calendar;
import java.util.List;

/**
 * 牌桌绘制：时钟、等待提示、四个座位、操作按钮、精牌、杠牌与吃牌面板。
 */
public final class TableRenderer {

	/**
	 * Reads the device's local time and draws it as zero-padded HH:mm in white 24 px text, with
	 * its baseline at (1700, 1050).
	 */
	public static void drawClock(Canvas canvas) {
		Calendar t;
		byte hour;
		byte min;
		Paint p;
		try {
			t = Calendar.getInstance();
			// Calendar field 11 is HOUR_OF_DAY (0-23) and field 12 is MINUTE (0-59), so both fit
			// in a byte without loss.
			hour = (byte) t.get(11);
			min = (byte) t.get(12);
			p = new Paint();
			p.setTextSize(24);
			p.setColor(Color.WHITE);
			// Flag value 1 is Paint.ANTI_ALIAS_FLAG; setFlags replaces the whole flag set rather
			// than adding to it.
			p.setFlags(1);
			String drawStr = "";
			// Pads each part to two digits, so 9:05 becomes "09:05" and 14:30 stays "14:30".
			if (hour < 10) {
				drawStr += new String("0" + String.valueOf(hour) + ":");
			} else {
				drawStr += new String(String.valueOf(hour) + ":");
			}
			if (min < 10) {
				drawStr += new String("0" + String.valueOf(min));
			} else {
				drawStr += new String(String.valueOf(min));
			}
			canvas.drawText(drawStr, 1700f, 1050f, p);
		} catch (Exception err5) {
			Logger.log("Exception in draw\tTimer err:" + err5.toString());
		}
	}

	/** 座位:0 下方本家；1 左；2 上；3 右。 */
	public static void drawSeat(Canvas canvas, SaveData theSeat, byte nByPlayer, KeyController key) {
		// Seat index 0 is the local player and is drawn here, together with focus handling;
		// indexes 1, 2 and 3 are delegated, and any other value draws nothing.
		byte i;
		byte counts;
		Paint p;
		DrawableGroup melds;
		short x;
		short y;
		short gap;
		if (nByPlayer == 0) {
			try {
				// The name label's colour comes from rank: ranks 1 to 6 each have a fixed colour
				// and any other rank is white. The text shows the name and coin count at (shortA,
				// shortB).
				if (theSeat.name != null) {
					p = new Paint();
					if (1 == theSeat.rank) {
						p.setARGB(255, 112, 245, 137);
					} else if (2 == theSeat.rank) {
						p.setARGB(255, 2, 101, 237);
					} else if (3 == theSeat.rank) {
						p.setARGB(255, 255, 255, 0);
					} else if (4 == theSeat.rank) {
						p.setARGB(255, 235, 36, 36);
					} else if (5 == theSeat.rank) {
						p.setARGB(255, 181, 46, 238);
					} else if (6 == theSeat.rank) {
						p.setARGB(255, 255, 132, 0);
					} else {
						p.setColor(Color.WHITE);
					}

					p.setFlags(1);
					p.setTextSize(36);
					canvas.drawText(String.valueOf(theSeat.name) + " <金币:" + theSeat.coins + ">", theSeat.shortA, theSeat.shortB, p);
				}
				// Seat 0 draws in this order: listD, then listE, then the hand listA, then listB
				// in reverse, then melds last, so later groups paint over earlier ones.
				counts = theSeat.listDCount;

				for (i = 0; i < counts; i = (byte) (i + 1)) {
					if (((Sprite) theSeat.listD.get(i)).visible) {
						((Sprite) theSeat.listD.get(i)).draw(canvas);
					}
				}
				counts = theSeat.listECount;

				for (i = 0; i < counts; i = (byte) (i + 1)) {
					if (((Sprite) theSeat.listE.get(i)).visible) {
						((Sprite) theSeat.listE.get(i)).draw(canvas);
					}
				}
				counts = theSeat.listACount;

				for (i = 0; i < counts; i = (byte) (i + 1)) {
					// Runs only on the pass for index 12, and only while key.ready is set and that
					// tile is visible. It puts the focus on tile 12 and clears ready, so later
					// frames skip this step.
					if ((key.ready) && (i == 12) && (((PacketHeader) theSeat.listA.get(12)).visible)) {
						key.ready = false;
						key.setMjFocus(i);
						Logger.log("第一次初始化麻将焦点");
					}

					if (((PacketHeader) theSeat.listA.get(i)).visible) {
						((PacketHeader) theSeat.listA.get(i)).draw(canvas);
						// A tile whose flag is set gets the focus cursor, offset 14 px left and 13
						// px up from the tile's top-left.
						if (((PacketHeader) theSeat.listA.get(i)).flag) {
							key.drawAt(canvas, ((PacketHeader) theSeat.listA.get(i)).x - 14, ((PacketHeader) theSeat.listA.get(i)).y - 13);
						}
					} else {
						// Hidden hand tiles are not drawn; instead they are logged with their
						// resource id and low byte on every frame.
						Logger.log("draw = " + ((PacketHeader) theSeat.listA.get(i)).visible + " rid = " + ((PacketHeader) theSeat.listA.get(i)).resId + " mj = " + (int) ((PacketHeader) theSeat.listA.get(i)).getUnsignedLowByte() + " i = " + i);
					}
				}
				// listB is walked from its last index down to 0. When listBCount is 0, counts
				// becomes -1 and the loop does not run.
				counts = (byte) (theSeat.listBCount - 1);

				for (i = counts; i >= 0; i = (byte) (i + -1)) {
					if (((Sprite) theSeat.listB.get(i)).visible) {
						((Sprite) theSeat.listB.get(i)).draw(canvas);
					}
				}
				counts = theSeat.listCCount;

				for (i = 0; i < counts; i = (byte) (i + 1)) {
					// A meld is drawn only when it is active and its front, middle and back parts
					// are all present; extra is positioned without that check.
					if ((((DrawableGroup) theSeat.listC.get(i)).active) && (((DrawableGroup) theSeat.listC.get(i)).front != null) && (((DrawableGroup) theSeat.listC.get(i)).middle != null) && (((DrawableGroup) theSeat.listC.get(i)).back != null)) {
						melds = (DrawableGroup) theSeat.listC.get(i);
						// Seat 0 lays the three meld tiles left to right, one tile width apart.
						// With x=100 and width 60: front 100, middle 160, back 220, and extra sits
						// above the middle at the same x, 31 px higher.
						gap = melds.front.getWidth();
						x = melds.x;
						y = melds.y;
						melds.front.x = (short) x;
						melds.front.y = (short) y;
						melds.middle.x = (short) (x + gap);
						melds.middle.y = (short) y;
						melds.back.x = (short) (x + gap * 2);
						melds.back.y = (short) y;
						melds.extra.x = (short) (x + gap);
						melds.extra.y = (short) (y - 31);
						melds.draw(canvas, false);
					}
				}
			} catch (Exception e) {
				Logger.log("Exception in drawPlayer0 :err:" + e.toString());
			}
		} else if (nByPlayer == 1) {
			// The other seats get no KeyController, so only seat 0 shows focus.
			DrawPlayerLeft(canvas, theSeat);
		} else if (nByPlayer == 2) {
			DrawPlayerTop(canvas, theSeat);
		} else if (nByPlayer == 3) {
			DrawPlayerRight(canvas, theSeat);
		}
	}

	/**
	 * Draws the given text in white 36 px, anti-aliased, at the fixed point (750, 620).
	 */
	public static void drawWaitTip(Canvas canvas, String text) {
		Paint p;
		try {
			p = new Paint();
			p.setColor(Color.WHITE);
			p.setTextSize(36);
			p.setFlags(1);
			canvas.drawText(text, 750f, 620f, p);
		} catch (Exception err2) {
			Logger.log("Exception in drawWaitTip err:" + err2.toString(), true);
		}
	}

	/** 按 key.heldCode 决定可见操作按钮的排布位置，选中的按钮画焦点 */
	public static void drawOptionButtons(Canvas canvas, List list, KeyController key) {
		// j counts the buttons drawn so far. For heldCode 2, 3 or 4, each visible button in state
		// 0 takes the x of list element j+3, j+2 or j+1 and keeps its own y. For example, with
		// heldCode 3 and visible buttons at indexes 0 and 4, the first is drawn at list[2]'s x and
		// the second at list[3]'s x.
		byte j;
		try {
			j = 0;

			for (byte i = 0; i < list.size(); i = (byte) (i + 1)) {
				if ((((TileSprite) list.get(i)).isVisible()) && (((TileSprite) list.get(i)).getState() == 0)) {
					// heldCode 5 draws each button at its own position; any other heldCode draws
					// no buttons. Indexing past the list end throws, and the catch below stops the
					// remaining buttons.
					switch (key.heldCode) {
						case 2:
							list.get(i);
							TileSprite.drawTile(canvas, ((TileSprite) list.get(i)).getCurrentValue(), ((TileSprite) list.get(j + 3)).getX(), ((TileSprite) list.get(i)).getY());

							// A selected button gets a focus point 13 px left of and above the
							// slot it was moved to, not its own position.
							if (((TileSprite) list.get(i)).selected) {
								key.drawPoint(canvas, ((TileSprite) list.get(j + 3)).getX() - 13.0F, ((TileSprite) list.get(j + 3)).getY() - 13.0F);
							}

							j = (byte) (j + 1);
							break;
						case 3:
							list.get(i);
							TileSprite.drawTile(canvas, ((TileSprite) list.get(i)).getCurrentValue(), ((TileSprite) list.get(j + 2)).getX(), ((TileSprite) list.get(i)).getY());

							if (((TileSprite) list.get(i)).selected) {
								key.drawPoint(canvas, ((TileSprite) list.get(j + 2)).getX() - 13.0F, ((TileSprite) list.get(j + 2)).getY() - 13.0F);
							}

							j = (byte) (j + 1);
							break;
						case 4:
							list.get(i);
							TileSprite.drawTile(canvas, ((TileSprite) list.get(i)).getCurrentValue(), ((TileSprite) list.get(j + 1)).getX(), ((TileSprite) list.get(i)).getY());

							if (((TileSprite) list.get(i)).selected) {
								key.drawPoint(canvas, ((TileSprite) list.get(j + 1)).getX() - 13.0F, ((TileSprite) list.get(j + 1)).getY() - 13.0F);
							}

							j = (byte) (j + 1);
							break;
						case 5:
							list.get(i);
							TileSprite.drawTile(canvas, ((TileSprite) list.get(i)).getCurrentValue(), ((TileSprite) list.get(i)).getX(), ((TileSprite) list.get(i)).getY());

							if (((TileSprite) list.get(i)).selected) {
								key.drawPoint(canvas, ((TileSprite) list.get(i)).getX() - 13.0F, ((TileSprite) list.get(i)).getY() - 13.0F);
							}
					}
				}
			}
		} catch (Exception err4) {
			Logger.log("Exception in DrawOptButtons err:" + err4.toString());
		}
	}

	/**
	 * The reveal tile appears only while tingPrompt is true and the tile is visible.
	 */
	public static void drawSeatEffects(Canvas canvas, MahjongTable t) {
		byte i;
		try {
			if ((t.revealTile != null) && (t.tingPrompt) && (t.revealTile.visible)) {
				t.revealTile.draw(canvas);
			}

			// A non-empty extraTiles list is read at indexes 0 and 1, so it must hold at least two
			// sprites whenever it has any.
			if ((t.extraTiles != null) && (t.extraTiles.size() > 0)) {
				for (i = 0; i < 2; i = (byte) (i + 1)) {
					if (((Sprite) t.extraTiles.get(i)).visible) {
						((Sprite) t.extraTiles.get(i)).draw(canvas);
					}
				}
			}
		} catch (Exception err5) {
			Logger.log("Exception in drawJing err:" + err5.toString(), true);
		}
	}

	public static void drawGangOptions(Canvas canvas, MahjongTable t, KeyController key) {
		byte m;
		try {
			// Nothing is drawn unless the gang panel is selected. Then its background bitmap goes
			// at the panel's x and y, and items 0 to 6 are drawn over it.
			if (t.gangPanel.selected ) {
				canvas.drawBitmap(t.gangPanel.bitmap, t.gangPanel.x, t.gangPanel.y, null);

				for (m = 0; m < 7; m = (byte) (m + 1)) {
					if (((SpecialSprite) t.gangPanel.items.get(m)).visible) {
						((SpecialSprite) t.gangPanel.items.get(m)).draw(canvas);
						if (((SpecialSprite) t.gangPanel.items.get(m)).selected) {
							// The focus cursor for a selected gang item uses the same (-14, -13)
							// offset as the hand tiles.
							key.drawAt(canvas, ((SpecialSprite) t.gangPanel.items.get(m)).x - 14, ((SpecialSprite) t.gangPanel.items.get(m)).y - 13);
						}
					}
				}
			}
		} catch (Exception err6) {
			Logger.log("Exception in drawGang err:" + err6.toString(), true);
		}
	}

	/** 上方座位 */
	private static void DrawPlayerTop(Canvas canvas, SaveData theSeat) {
		// The top seat draws in this order: name, then auto-play label, then hand listA, then
		// listB, then melds, then listD and listE last.
		byte i;
		byte counts;
		Paint p;
		DrawableGroup melds;
		short x;
		short y;
		short gap;
		try {
			if (theSeat.name != null) {
				p = new Paint();
				if (1 == theSeat.rank) {
					p.setARGB(255, 112, 245, 137);
				} else if (2 == theSeat.rank) {
					p.setARGB(255, 2, 101, 237);
				} else if (3 == theSeat.rank) {
					p.setARGB(255, 255, 255, 0);
				} else if (4 == theSeat.rank) {
					p.setARGB(255, 235, 36, 36);
				} else if (5 == theSeat.rank) {
					p.setARGB(255, 181, 46, 238);
				} else if (6 == theSeat.rank) {
					p.setARGB(255, 255, 132, 0);
				} else {
					p.setColor(Color.WHITE);
				}

				p.setFlags(1);
				p.setTextSize(36);
				canvas.drawText(String.valueOf(theSeat.name) + " <金币:" + theSeat.coins + ">", theSeat.shortA, theSeat.shortB, p);
			}
			// Status 1 adds the yellow 托管中 label at the fixed point (1400, 35).
			if (1 == theSeat.status) {
				p = new Paint();
				p.setColor(Color.YELLOW);
				p.setFlags(1);
				p.setTextSize(24);
				canvas.drawText("托管中...", 1400, 35, p);
			}
			counts = theSeat.listACount;

			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if (((PacketHeader) theSeat.listA.get(i)).visible) {
					((PacketHeader) theSeat.listA.get(i)).draw(canvas);
				}
			}

			counts = theSeat.listBCount;

			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if (((Sprite) theSeat.listB.get(i)).visible) {
					((Sprite) theSeat.listB.get(i)).draw(canvas);
				}
			}

			counts = theSeat.listCCount;

			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if ((((DrawableGroup) theSeat.listC.get(i)).active) && (((DrawableGroup) theSeat.listC.get(i)).front != null) && (((DrawableGroup) theSeat.listC.get(i)).middle != null) && (((DrawableGroup) theSeat.listC.get(i)).back != null)) {
					melds = (DrawableGroup) theSeat.listC.get(i);
					// Top-seat meld tiles step leftwards, overlapping by 1 px. With x=500 and
					// width 40: middle 461, back 422, and extra sits over the middle, 26 px
					// higher.
					gap = melds.front.getWidth();
					x = melds.x;
					y = melds.y;
					melds.front.x = (short) x;
					melds.front.y = (short) y;
					melds.middle.x = (short) (x - (gap - 1));
					melds.middle.y = (short) y;
					melds.back.x = (short) (x - (gap - 1) * 2);
					melds.back.y = (short) y;
					melds.extra.x = (short) (x - (gap - 1));
					melds.extra.y = (short) (y - 26);
					melds.draw(canvas, false);
				}
			}

			counts = theSeat.listDCount;

			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if (((Sprite) theSeat.listD.get(i)).visible) {
					((Sprite) theSeat.listD.get(i)).draw(canvas);
				}
			}
			counts = theSeat.listECount;

			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if (((Sprite) theSeat.listE.get(i)).visible) {
					((Sprite) theSeat.listE.get(i)).draw(canvas);
				}
			}
		} catch (Exception err) {
			Logger.log("Exceptin err in drawPlayer2 err:" + err.toString(), true);
		}
	}

	public static void drawChiOptions(Canvas canvas, MahjongTable t, KeyController key) {
		try {
			// For each visible bubble, draws its bitmap and then its normal, selected and disabled
			// frames, in that order.
			for (byte i = 0; i < t.chiBubbles.size(); i = (byte) (i + 1)) {
				if (((ImageSlot) t.chiBubbles.get(i)).visible) {
					canvas.drawBitmap(((ImageSlot) t.chiBubbles.get(i)).bitmap, ((ImageSlot) t.chiBubbles.get(i)).x, ((ImageSlot) t.chiBubbles.get(i)).y, null);
					((ImageSlot) t.chiBubbles.get(i)).frameNormal.draw(canvas);
					((ImageSlot) t.chiBubbles.get(i)).frameSelected.draw(canvas);
					((ImageSlot) t.chiBubbles.get(i)).frameDisabled.draw(canvas);
					if (((ImageSlot) t.chiBubbles.get(i)).focused) {
						// The focus rectangle adds a 20 px margin on every side. A 100×60 bitmap
						// at (300, 200) gives a rectangle at (280, 180) measuring 140×100.
						short w = (short) (((ImageSlot) t.chiBubbles.get(i)).bitmap.getWidth() + 40);
						short h = (short) (((ImageSlot) t.chiBubbles.get(i)).bitmap.getHeight() + 40);
						key.drawRect(canvas, ((ImageSlot) t.chiBubbles.get(i)).x - 20, ((ImageSlot) t.chiBubbles.get(i)).y - 20, w, h);
					}
				}
			}
		} catch (Exception err17) {
			Logger.log("Exception in drawChi err:" + err17.toString(), true);
		}
	}

	/** 右方座位 */
	private static void DrawPlayerRight(Canvas canvas, SaveData theSeat) {
		// The right seat rotates its name 90° about the anchor. save and restore keep that
		// rotation from reaching anything drawn afterwards.
		byte i;
		byte counts;
		Paint p;
		DrawableGroup melds;
		short x;
		short y;
		try {
			if (theSeat.name != null) {
				p = new Paint();
				if (1 == theSeat.rank) {
					p.setARGB(255, 112, 245, 137);
				} else if (2 == theSeat.rank) {
					p.setARGB(255, 2, 101, 237);
				} else if (3 == theSeat.rank) {
					p.setARGB(255, 255, 255, 0);
				} else if (4 == theSeat.rank) {
					p.setARGB(255, 235, 36, 36);
				} else if (5 == theSeat.rank) {
					p.setARGB(255, 181, 46, 238);
				} else if (6 == theSeat.rank) {
					p.setARGB(255, 255, 132, 0);
				} else {
					p.setColor(Color.WHITE);
				}

				p.setFlags(1);
				p.setTextSize(36);
				canvas.save();
				canvas.rotate(90f, theSeat.shortA, theSeat.shortB);
				canvas.drawText(String.valueOf(theSeat.name) + " <金币:" + theSeat.coins + ">", theSeat.shortA, theSeat.shortB, p);
				canvas.restore();
			}
			if (1 == theSeat.status) {
				p = new Paint();
				p.setColor(Color.YELLOW);
				p.setFlags(1);
				p.setTextSize(24);
				canvas.drawText("托管中...", 1800, 150, p);
			}
			// The hand is drawn from the last tile to the first, so lower-index tiles paint over
			// higher ones.
			counts = (byte) (theSeat.listACount - 1);

			for (i = counts; i >= 0; i = (byte) (i + -1)) {
				if (((PacketHeader) theSeat.listA.get(i)).visible) {
					((PacketHeader) theSeat.listA.get(i)).draw(canvas);
				}
			}
			counts = theSeat.listBCount;

			// Discards are drawn in rows of nine, each row from high index to low: 8 down to 0,
			// then 17 down to 9, then the rest. With 20 discards the order is 8..0, 17..9, 19..18;
			// with 12 it is 8..0, 11..9.
			if (counts > 9) {
				for (i = 8; i >= 0; i = (byte) (i + -1)) {
					if (((Sprite) theSeat.listB.get(i)).visible) {
						((Sprite) theSeat.listB.get(i)).draw(canvas);
					}
				}
				if (counts > 18) {
					for (i = 17; i >= 9; i = (byte) (i + -1)) {
						if (((Sprite) theSeat.listB.get(i)).visible) {
							((Sprite) theSeat.listB.get(i)).draw(canvas);
						}
					}
					for (i = (byte) (counts - 1); i >= 18; i = (byte) (i + -1)) {
						if (((Sprite) theSeat.listB.get(i)).visible) {
							((Sprite) theSeat.listB.get(i)).draw(canvas);
						}
					}
				} else {
					for (i = (byte) (counts - 1); i >= 9; i = (byte) (i + -1)) {
						if (((Sprite) theSeat.listB.get(i)).visible) {
							((Sprite) theSeat.listB.get(i)).draw(canvas);
						}
					}
				}
			} else {
				for (i = (byte) (counts - 1); i >= 0; i = (byte) (i + -1)) {
					if (((Sprite) theSeat.listB.get(i)).visible) {
						((Sprite) theSeat.listB.get(i)).draw(canvas);
					}
				}
			}
			// Right-seat melds are walked in reverse. Their tiles climb the screen and shift 6 px
			// left per tile: x=1600, y=700 gives middle (1594, 658), back (1588, 616) and extra
			// (1594, 635). This is the only seat that passes true to draw.
			counts = (byte) (theSeat.listCCount - 1);

			for (i = counts; i >= 0; i = (byte) (i + -1)) {
				if ((((DrawableGroup) theSeat.listC.get(i)).active) && (((DrawableGroup) theSeat.listC.get(i)).front != null) && (((DrawableGroup) theSeat.listC.get(i)).middle != null) && (((DrawableGroup) theSeat.listC.get(i)).back != null)) {
					melds = (DrawableGroup) theSeat.listC.get(i);
					x = melds.x;
					y = melds.y;
					melds.back.x = (short) (x - 12);
					melds.back.y = (short) (y - 84);
					melds.middle.x = (short) (x - 6);
					melds.middle.y = (short) (y - 42);
					melds.front.x = (short) x;
					melds.front.y = (short) y;
					melds.extra.x = (short) (x - 6);
					melds.extra.y = (short) (y - 65);
					melds.draw(canvas, true);
				}
			}
			// On this seat listE is drawn before listD, the opposite of the other seats.
			counts = theSeat.listECount;

			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if (((Sprite) theSeat.listE.get(i)).visible) {
					((Sprite) theSeat.listE.get(i)).draw(canvas);
				}
			}

			counts = theSeat.listDCount;
			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if (((Sprite) theSeat.listD.get(i)).visible) {
					((Sprite) theSeat.listD.get(i)).draw(canvas);
				}
			}
		} catch (Exception err) {
			Logger.log("Exception in drawPlayer3 err:" + err.toString(), true);
		}
	}

	/** 左方座位 */
	private static void DrawPlayerLeft(Canvas canvas, SaveData theSeat) {
		// The left seat draws its rotated name, the 托管中 label at (20, 150) when status is 1, then
		// listA, listB, melds, listD and listE.
		byte i;
		byte counts;
		Paint p;
		DrawableGroup melds;
		short x;
		short y;
		try {
			if (theSeat.name != null) {
				p = new Paint();
				if (1 == theSeat.rank) {
					p.setARGB(255, 112, 245, 137);
				} else if (2 == theSeat.rank) {
					p.setARGB(255, 2, 101, 237);
				} else if (3 == theSeat.rank) {
					p.setARGB(255, 255, 255, 0);
				} else if (4 == theSeat.rank) {
					p.setARGB(255, 235, 36, 36);
				} else if (5 == theSeat.rank) {
					p.setARGB(255, 181, 46, 238);
				} else if (6 == theSeat.rank) {
					p.setARGB(255, 255, 132, 0);
				} else {
					p.setColor(Color.WHITE);
				}
				p.setFlags(1);
				p.setTextSize(36);
				canvas.save();
				canvas.rotate(90f, theSeat.shortA, theSeat.shortB);
				canvas.drawText(String.valueOf(theSeat.name) + " <金币:" + theSeat.coins + ">", theSeat.shortA, theSeat.shortB, p);
				canvas.restore();
			}
			if (1 == theSeat.status) {
				p = new Paint();
				p.setColor(Color.YELLOW);
				p.setFlags(1);
				p.setTextSize(24);
				canvas.drawText("托管中...", 20, 150, p);
			}
			counts = theSeat.listACount;

			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if (((PacketHeader) theSeat.listA.get(i)).visible) {
					((PacketHeader) theSeat.listA.get(i)).draw(canvas);
				}
			}
			counts = theSeat.listBCount;

			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if (((Sprite) theSeat.listB.get(i)).visible) {
					((Sprite) theSeat.listB.get(i)).draw(canvas);
				}
			}
			counts = theSeat.listCCount;

			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if ((((DrawableGroup) theSeat.listC.get(i)).active) && (((DrawableGroup) theSeat.listC.get(i)).front != null) && (((DrawableGroup) theSeat.listC.get(i)).middle != null) && (((DrawableGroup) theSeat.listC.get(i)).back != null)) {
					melds = (DrawableGroup) theSeat.listC.get(i);
					x = melds.x;
					y = melds.y;
					// Left-seat meld tiles run down the screen, shifting 6 px left per tile:
					// x=200, y=300 gives middle (194, 341), back (188, 382) and extra (194, 325).
					melds.front.x = (short) x;
					melds.front.y = (short) y;
					melds.middle.x = (short) (x - 6);
					melds.middle.y = (short) (y + 41);
					melds.back.x = (short) (x - 12);
					melds.back.y = (short) (y + 82);
					melds.extra.x = (short) (x - 6);
					melds.extra.y = (short) (y + 25);
					melds.draw(canvas, false);
				}
			}
			counts = theSeat.listDCount;

			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if (((Sprite) theSeat.listD.get(i)).visible) {
					((Sprite) theSeat.listD.get(i)).draw(canvas);
				}
			}

			counts = theSeat.listECount;
			for (i = 0; i < counts; i = (byte) (i + 1)) {
				if (((Sprite) theSeat.listE.get(i)).visible) {
					((Sprite) theSeat.listE.get(i)).draw(canvas);
				}
			}

		} catch (Exception err8) {
			Logger.log("Exception in drawPlayer1 err:" + err8.toString(), true);
		}
	}
}
