/*
 * Draws the end-of-hand score sheet on an Android Canvas: a background sprite, a detailed block
 * for the seat in selectedSeat, and a condensed block for each of the other three seats. The
 * constructor builds four RoomSlot entries from the given MapData names and fixes their text
 * positions from MapDimens. drawScores reads each seat's slots array and timeMillis to build the
 * lines, using a display slot's height field as a running y cursor. Callers set selectedSeat,
 * baseScore, remark and the per-seat values before drawing, and release clears the sprites, paint
 * and seats, so it should be the last call.
 */
package app.scoreboard;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import cyberix.tv.mahjong.R;

import app.fx.SpriteEffect;
import app.model.MapData;
import app.model.Sprite;
import app.timer.Log2;
import app.timer.MapDimens;
import render.RoomSlot;

/**
 * Scoreboard - Display game scores for all players.
 * <p>
 * Draws the winner's score details and a summary line set for each of the
 * other three seats.
 */
public final class ScoreboardPanel {
	// =====================================================================
	// Score Data
	// =====================================================================
	
	public boolean visible;
	
	/** Remark/annotation text */
	public String remark;
	
	/** Base score */
	public int baseScore;

	// =====================================================================
	// UI Components
	// =====================================================================
	
	/** List of Scoreboard UI buttons */
	public List buttons = new ArrayList();

	/** Scoreboard background image */
	public Sprite background;
	
	/** Start button effect */
	public SpriteEffect startButton;

	// =====================================================================
	// Player Data
	// =====================================================================
	
	/** Player data array (4 seats) */
	public RoomSlot[] seats;

	// =====================================================================
	// Private State
	// =====================================================================
	
	/** Text paint for rendering */
	private Paint textPaint = new Paint();
	
	/** Scoreboard X position */
	private float originX = 0F;
	
	/** Scoreboard Y position */
	private float originY = 0F;
	
	/** Line spacing */
	private float lineSpacing = 0F;

	/** Winner's seat index */
	public short selectedSeat = 0;

	// =====================================================================
	// Constructor
	// =====================================================================
	
	/**
	 * Construct scoreboard panel.
	 * 
	 * @param player2List Player data list
	 * @param timer Layout dimensions
	 */
	public ScoreboardPanel(MapData[] player2List, MapDimens timer) {
		// The origin is used only to place the background sprite, and it is narrowed to short
		// there.
		originX = timer.zhanjibgLeft;
		originY = timer.zhanjibgTop;

		// The field has no initializer, so it is always null at this point and a new Sprite is
		// always created.
		if (this.background == null) {
			this.background = new Sprite((short) originX, (short) originY, 0);
		}
		this.background.sourceWidth = 980;
		this.background.sourceHeight = 760;
		this.background.imageId = R.drawable.zhanjibg2;
		// The button is built at a fixed position, not relative to the origin, and uses the same
		// drawable for its first two images.
		this.startButton = new SpriteEffect(883.0F, 818.0F, (short) 35, R.drawable.zhanji_begin_normal, R.drawable.zhanji_begin_normal, R.drawable.zhanji_begin_disable);
		this.buttons.add(this.startButton);
		// seats is also null here, so four slots are always created; player2List must hold at
		// least four non-null entries or the constructor throws.
		if (seats == null) {
			seats = new RoomSlot[4];
			for (byte i = 0; i < 4; ++i) {
				seats[i] = new RoomSlot();
				seats[i].name = player2List[i].name;
			}
		}

		// This single step is the vertical distance between every pair of consecutive text lines
		// in both the winner block and the summary blocks.
		lineSpacing = timer.zhanjiHeight3;

		seats[0].x = timer.zhanjiPlayer0naLeft;
		seats[0].y = timer.zhanjiPlayer0naTop;
		// width on seat 0 holds a y coordinate, not a width: drawScores uses it as the baseline of
		// the first detail line under the base-score line.
		seats[0].width = timer.zhanjiPlayer0otherTop;

		seats[1].x = timer.zhanjiPlayer1naLeft;
		seats[1].y = timer.zhanjiPlayer1naTop;

		// Seats 1 to 3 share one x value, so the three summary blocks stack in a single column and
		// differ only in y.
		seats[2].x = timer.zhanjiPlayer1naLeft;
		seats[2].y = timer.zhanjiPlayer2naTop;

		seats[3].x = timer.zhanjiPlayer1naLeft;
		seats[3].y = timer.zhanjiPlayer3naTop;

	}

	// =====================================================================
	// Cleanup
	// =====================================================================
	
	
	public final void release() {
		// The image id is zeroed before the reference is dropped.
		if (this.background != null) {
			this.background.imageId = 0;
			this.background = null;
		}
		
		if (this.startButton != null) {
			this.startButton.clearFrames();
			this.startButton = null;
		}
		if (this.buttons != null) {
			this.buttons = null;
		}
		// After this, a drawScores call skips the null background, then fails on the null paint;
		// its catch block only logs, so nothing more is drawn.
		this.textPaint = null;
		this.seats = null;
	}

	// =====================================================================
	// Main Scoreboard Rendering
	// =====================================================================
	
	/**
	 * Draw the scoreboard.
	 * 
	 * @param canvas Canvas to draw on
	 */
	public final void drawScores(Canvas canvas) {
		try {
			if (this.background != null) {
				this.background.draw(canvas);
			}
			// One Paint is shared by every line, and its size and colour are set again before each
			// group, so the order of these setter calls decides how each line looks.
			Paint paint = this.textPaint;
			paint.setTextSize(34.0F);
			paint.setColor(Color.YELLOW);
			// The winner's name is drawn at seat 0's coordinates, and the whole detail block stays
			// there whichever seat is selected. A selectedSeat outside 0..3 throws here, and the
			// catch below leaves only the background drawn.
			String selected = seats[selectedSeat].name;
			canvas.drawText(selected, seats[0].x, seats[0].y, paint);

			paint.setTextSize(30.0F);
			// Each y value is computed in float and truncated to short.
			short diliY = (short) (seats[0].y + lineSpacing);
			canvas.drawText("底金: " + this.baseScore, seats[0].x, diliY, paint);
			short xiajingY = seats[0].width;

			// A positive flag slot makes the paired amount show with a leading minus. Slots 3/4,
			// 9/10, 13/14 and 18/19 follow this pattern. For example, slots[3]=5 with slots[4]=1
			// shows "-5", and with slots[4]=0 shows "5".
			String xiajingStr = seats[selectedSeat].slots[4] > 0 ? "下  精: -" + seats[selectedSeat].slots[3] : "下  精: " + seats[selectedSeat].slots[3];

			if (xiajingStr != null) {
				canvas.drawText(xiajingStr, seats[0].x, xiajingY, paint);
			}

			// The next line always sits one spacing below the baseline taken from seat 0's width,
			// not below the base-score line.
			short shangjingY = (short) (xiajingY + lineSpacing);
			String shangjingStr = seats[selectedSeat].slots[10] > 0 ? "上  精: -" + seats[selectedSeat].slots[9] : "上  精: " + seats[selectedSeat].slots[9];

			if (shangjingStr != null) {
				canvas.drawText(shangjingStr, seats[0].x, shangjingY, paint);
			}

			short gangpaiY = (short) (shangjingY + lineSpacing);

			short gangCount = seats[selectedSeat].slots[14];
			// The gang line and its cursor step are added only when the amount in slots[13] is
			// non-zero. A zero amount leaves no row.
			if (seats[selectedSeat].slots[13] != 0) {
				String gang = gangCount > 0 ? "杠  牌: -" + seats[selectedSeat].slots[13] : "杠  牌: " + seats[selectedSeat].slots[13];
				if (gang != null) {
					canvas.drawText(gang, seats[0].x, gangpaiY, paint);
				}

				gangpaiY = (short) (gangpaiY + lineSpacing);
			}

			// This step always runs and leaves a blank row. With baseline W and spacing L, the
			// first two lines sit at W and W+L. With a gang amount, that line is at W+2L and the
			// cursor becomes W+4L; without one, the cursor becomes W+3L.
			gangpaiY = (short) (gangpaiY + lineSpacing);
			// Here slots[15] equal to 2 selects the 自摸 line for the winner. The summary blocks
			// test the same slot for 1 instead.
			if (seats[selectedSeat].slots[15] == 2) {
				canvas.drawText("自   摸", seats[0].x, gangpaiY, paint);
				gangpaiY = (short) (gangpaiY + lineSpacing);
			}

			if (seats[selectedSeat].slots[16] > 0) {
				canvas.drawText("被抢杠", seats[0].x, gangpaiY, paint);
				gangpaiY = (short) (gangpaiY + lineSpacing);
			}

			// The remark always takes a row, placed after the optional flag rows and before the
			// subtotal.
			canvas.drawText(this.remark, seats[0].x, gangpaiY, paint);

			gangpaiY = (short) (gangpaiY + lineSpacing);
			
			String huxiao = seats[selectedSeat].slots[19] > 0 ? "胡牌小计：-" + seats[selectedSeat].slots[18] : "胡牌小计：    " + seats[selectedSeat].slots[18];

			canvas.drawText(huxiao, seats[0].x, gangpaiY, paint);
			gangpaiY = (short) (gangpaiY + lineSpacing);

			// The final score comes from the seat's timeMillis field.
			String finallyScore = "最终分：" + seats[selectedSeat].timeMillis + "积分";
			if (finallyScore != null) {
				canvas.drawText(finallyScore, seats[0].x, gangpaiY, paint);
			}
			
			// Every seat except the winner fills one of display slots 1..3, in seat order. For
			// example, with selectedSeat 2, seat 0 goes to slot 1, seat 1 to slot 2 and seat 3 to
			// slot 3. With selectedSeat 0, each seat keeps its own slot.
			for (byte i = 0; i < 4; ++i) {
				if (i != selectedSeat) {
					String name;
					paint.setTextSize(34.0F);
					// Seat 0's name is green and the others are white, whichever slot they are
					// drawn in.
					if (i == 0)
						paint.setColor(Color.GREEN);
					else {
						paint.setColor(Color.WHITE);
					}
					name = seats[i].name;

					// Names and data come from seats[i], but positions come from the display slot
					// chosen by the mapping above.
					if (selectedSeat == 0) {
						canvas.drawText(name, seats[i].x, seats[i].y, paint);
					} else if (selectedSeat == 1) {
						if (i == 0)
							canvas.drawText(name, seats[1].x, seats[1].y, paint);
						else {
							canvas.drawText(name, seats[i].x, seats[i].y, paint);
						}
					} else if (selectedSeat == 2) {
						if (i == 0)
							canvas.drawText(name, seats[1].x, seats[1].y, paint);
						else if (i == 1)
							canvas.drawText(name, seats[2].x, seats[2].y, paint);
						else if (i == 3)
							canvas.drawText(name, seats[3].x, seats[3].y, paint);

					} else if (selectedSeat == 3) {
						if (i == 0)
							canvas.drawText(name, seats[1].x, seats[1].y, paint);
						else if (i == 1)
							canvas.drawText(name, seats[2].x, seats[2].y, paint);
						else if (i == 2) {
							canvas.drawText(name, seats[3].x, seats[3].y, paint);
						}
					}

					// Detail lines in the summary blocks use a smaller size than the names.
					paint.setTextSize(28.0F);

					// The display slot's height is reset to its y so that each frame starts the
					// cursor at the name baseline. It is then advanced by one spacing before every
					// detail line.
					if (selectedSeat == 0) {
						seats[i].height = seats[i].y;
					} else if (selectedSeat == 1) {
						switch (i) {
						case 0:
							seats[1].height = seats[1].y;
							break;
						case 2:
							seats[2].height = seats[2].y;
							break;
						case 3:
							seats[3].height = seats[3].y;
						}

					} else if (selectedSeat == 2) {
						switch (i) {
						case 0:
							seats[1].height = seats[1].y;
							break;
						case 1:
							seats[2].height = seats[2].y;
							break;
						case 3:
							seats[3].height = seats[3].y;
						}

					} else if (selectedSeat == 3) {
						switch (i) {
						case 0:
							seats[1].height = seats[1].y;
							break;
						case 1:
							seats[2].height = seats[2].y;
							break;
						case 2:
							seats[3].height = seats[3].y;
						}

					}

					// The two amounts, plus the gang amount when slots[13] is non-zero, are joined
					// into one row, unlike the winner block's separate rows.
					String xiajingStr1 = seats[i].slots[4] > 0 ? "下  精: -" + seats[i].slots[3] : "下  精: " + seats[i].slots[3];

					String shangjingStr1 = seats[i].slots[10] > 0 ? xiajingStr1 + "    上  精: -" + seats[i].slots[9]
							: xiajingStr1 + "    上  精: " + seats[i].slots[9];

					short gangCount1 = seats[i].slots[14];
					String gang1 = shangjingStr1;
					if (seats[i].slots[13] != 0) {
						gang1 = gangCount1 > 0 ? shangjingStr1 + "    杠  牌: -" + seats[i].slots[13] : shangjingStr1 + "    杠  牌: "
								+ seats[i].slots[13];
					}

					// The first detail row is drawn one spacing below the name, at the display
					// slot's y plus lineSpacing.
					if (gang1 != null)
						if (selectedSeat == 0) {
							seats[i].height = (short) (seats[i].height + lineSpacing);
							canvas.drawText(gang1, seats[i].x, seats[i].height, paint);
						} else if (selectedSeat == 1) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText(gang1, seats[1].x, seats[1].height, paint);
							} else {
								seats[i].height = (short) (seats[i].height + lineSpacing);
								canvas.drawText(gang1, seats[i].x, seats[i].height, paint);
							}
						} else if (selectedSeat == 2) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText(gang1, seats[1].x, seats[1].height, paint);
							} else if (i == 1) {
								seats[2].height = (short) (seats[2].height + lineSpacing);
								canvas.drawText(gang1, seats[2].x, seats[2].height, paint);
							} else if (i == 3) {
								seats[3].height = (short) (seats[3].height + lineSpacing);
								canvas.drawText(gang1, seats[3].x, seats[3].height, paint);
							}

						} else if (selectedSeat == 3) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText(gang1, seats[1].x, seats[1].height, paint);
							} else if (i == 1) {
								seats[2].height = (short) (seats[2].height + lineSpacing);
								canvas.drawText(gang1, seats[2].x, seats[2].height, paint);
							} else if (i == 2) {
								seats[3].height = (short) (seats[3].height + lineSpacing);
								canvas.drawText(gang1, seats[3].x, seats[3].height, paint);
							}

						}

					// For the other seats, slots[15] equal to 1 adds a 点炮 row under the combined
					// amounts row.
					if (seats[i].slots[15] == 1) {
						if (selectedSeat == 0) {
							seats[i].height = (short) (seats[i].height + lineSpacing);
							canvas.drawText("点  炮", seats[i].x, seats[i].height, paint);
						} else if (selectedSeat == 1) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText("点  炮", seats[1].x, seats[1].height, paint);
							} else {
								seats[i].height = (short) (seats[i].height + lineSpacing);
								canvas.drawText("点  炮", seats[i].x, seats[i].height, paint);
							}
						} else if (selectedSeat == 2) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText("点  炮", seats[1].x, seats[1].height, paint);
							} else if (i == 1) {
								seats[2].height = (short) (seats[2].height + lineSpacing);
								canvas.drawText("点  炮", seats[2].x, seats[2].height, paint);
							} else if (i == 3) {
								seats[3].height = (short) (seats[3].height + lineSpacing);
								canvas.drawText("点  炮", seats[3].x, seats[3].height, paint);
							}

						} else if (selectedSeat == 3) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText("点  炮", seats[1].x, seats[1].height, paint);
							} else if (i == 1) {
								seats[2].height = (short) (seats[2].height + lineSpacing);
								canvas.drawText("点  炮", seats[2].x, seats[2].height, paint);
							} else if (i == 2) {
								seats[3].height = (short) (seats[3].height + lineSpacing);
								canvas.drawText("点  炮", seats[3].x, seats[3].height, paint);
							}

						}

					}

					// A positive slots[16] adds the 被抢杠 row, the same test the winner block uses.
					if (seats[i].slots[16] > 0) {
						if (selectedSeat == 0) {
							seats[i].height = (short) (seats[i].height + lineSpacing);
							canvas.drawText("被抢杠", seats[i].x, seats[i].height, paint);
						} else if (selectedSeat == 1) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText("被抢杠", seats[1].x, seats[1].height, paint);
							} else {
								seats[i].height = (short) (seats[i].height + lineSpacing);
								canvas.drawText("被抢杠", seats[i].x, seats[i].height, paint);
							}
						} else if (selectedSeat == 2) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText("被抢杠", seats[1].x, seats[1].height, paint);
							} else if (i == 1) {
								seats[2].height = (short) (seats[2].height + lineSpacing);
								canvas.drawText("被抢杠", seats[2].x, seats[2].height, paint);
							} else if (i == 3) {
								seats[3].height = (short) (seats[3].height + lineSpacing);
								canvas.drawText("被抢杠", seats[3].x, seats[3].height, paint);
							}

						} else if (selectedSeat == 3) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText("被抢杠", seats[1].x, seats[1].height, paint);
							} else if (i == 1) {
								seats[2].height = (short) (seats[2].height + lineSpacing);
								canvas.drawText("被抢杠", seats[2].x, seats[2].height, paint);
							} else if (i == 2) {
								seats[3].height = (short) (seats[3].height + lineSpacing);
								canvas.drawText("被抢杠", seats[3].x, seats[3].height, paint);
							}

						}

					}

					// The subtotal and final score share one last row, and its y depends on how
					// many optional rows came before it.
					String huxiao1 = seats[i].slots[19] > 0 ? "胡牌小计： -" + seats[i].slots[18] : "胡牌小计：  " + seats[i].slots[18];

					String finallyScore1 = huxiao1 + "   最终分：" + seats[i].timeMillis + "积分";
					if (finallyScore1 != null)
						if (selectedSeat == 0) {
							seats[i].height = (short) (seats[i].height + lineSpacing);
							canvas.drawText(finallyScore1, seats[i].x, seats[i].height, paint);
						} else if (selectedSeat == 1) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText(finallyScore1, seats[1].x, seats[1].height, paint);
							} else {
								seats[i].height = (short) (seats[i].height + lineSpacing);
								canvas.drawText(finallyScore1, seats[i].x, seats[i].height, paint);
							}
						} else if (selectedSeat == 2) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText(finallyScore1, seats[1].x, seats[1].height, paint);
							} else if (i == 1) {
								seats[2].height = (short) (seats[2].height + lineSpacing);
								canvas.drawText(finallyScore1, seats[2].x, seats[2].height, paint);
							} else if (i == 3) {
								seats[3].height = (short) (seats[3].height + lineSpacing);
								canvas.drawText(finallyScore1, seats[3].x, seats[3].height, paint);
							}
						} else if (selectedSeat == 3) {
							if (i == 0) {
								seats[1].height = (short) (seats[1].height + lineSpacing);
								canvas.drawText(finallyScore1, seats[1].x, seats[1].height, paint);
							} else if (i == 1) {
								seats[2].height = (short) (seats[2].height + lineSpacing);
								canvas.drawText(finallyScore1, seats[2].x, seats[2].height, paint);
							} else if (i == 2) {
								seats[3].height = (short) (seats[3].height + lineSpacing);
								canvas.drawText(finallyScore1, seats[3].x, seats[3].height, paint);
							}

						}

				} else {
					// The winner's own index is only logged, on every call, since its data was
					// already drawn in the main block.
					Log2.log("赢家座位号：" + selectedSeat);
				}
			}

		} catch (Exception e) {
			// Any exception stops drawing for this call and is only logged, so lines drawn before
			// it stay on the canvas.
			Log2.log("Exception in printZhanJi err:" + e.toString());
		}
	}
}
