/*
 * Draws an end-of-round result sheet onto an Android Canvas from four GameState records: one
 * detailed block for the winning seat and a shorter block for each other seat. The constructor
 * fixes the sprite positions and the text anchors for each seat from a ScreenLayout. Callers then
 * fill each GameState's cards array, nickname and startTime before calling draw. Amounts are read
 * from cards as four entries weighted by powers of 256, plus a separate sign-flag entry. draw
 * keeps a vertical cursor for each block and advances it by lineSpacing per printed line. release
 * drops every reference, after which draw only reaches its catch block.
 */
package com.fendatia.keys;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cyberix.core.Logger;
import com.cyberix.layout.GameState;
import com.cyberix.layout.ScreenLayout;
import com.cyberix.layout.Sprite;
import com.cyberix.toast.TileSprite;

import java.util.ArrayList;
import java.util.List;

import cyberix.tv.mahjong.R;

public final class ScoreSheet{
	/**
	 * Raw list holding the start button at index 0 and the exit button at index 1, so its elements
	 * come back typed as Object.
	 */
	public List buttons;
	private Paint paint;
	public Sprite background = null;
	/**
	 * Four seats indexed 0 to 3. In each, top is used as the text x coordinate and right as the
	 * nickname baseline y. left is a running y cursor reset by draw, and bottom (set for seat 0
	 * only) is the y where the winner's amount lines resume.
	 */
	public GameState[] players = null;
	/**
	 * These hold the background's left and top values from the layout. They are cast to short and
	 * passed as the sprite's first two constructor arguments.
	 */
	private float screenWidth = 0; 
	private float screenHeight = 0;
	/**
	 * Vertical step added to a cursor for each printed line; it is a float added to short cursors,
	 * so each step is truncated.
	 */
	private float lineSpacing = 0;
	
	public String label = null;
	public TileSprite startButton = null;
	public TileSprite exitButton = null;
	public int multiplier;
	public short originX;
	public short originY;
	public boolean visible;
	public boolean showBonus;
	
	/**
	 * isBonus decides whether draw prints the extra bonus line from cards 74 to 78 for every seat.
	 * The sheet creates its own four GameState objects, so the caller must fill players[i] after
	 * construction.
	 */
	public ScoreSheet(ScreenLayout screenLayout, boolean isBonus){	
		// draw sets text size and colour before each block, so no paint state carries over from a
		// previous frame.
		this.paint = new Paint();
		this.buttons = new ArrayList();
		this.showBonus = isBonus;
		
		this.screenWidth = screenLayout.zhanjibgLeft ;
		this.screenHeight = screenLayout.zhanjibgTop;
		
		///< 背景背景
		if (background == null) {
			this.background = new Sprite((short)this.screenWidth, (short)this.screenHeight, 0);
		}
		// The background's drawing size is fixed at 980 by 760 whatever the layout says.
		background.drawWidth = 980;	
		background.drawHeight = 760;
		background.resId = R.drawable.zhanjibg2;
		
		///< 游戏结果按钮
		startButton = new TileSprite((float)700,(float)818, (short) 7, R.drawable.zhanji_begin_normal,R.drawable.zhanji_begin_normal,R.drawable.zhanji_begin_disable);
		startButton.resetStartX();
		startButton.resetStartY();
		buttons.add(startButton);

		///< 游戏结果退出按钮
		exitButton = new TileSprite((float)1055,(float)818, (short) 32, R.drawable.zhanji_out_normal,R.drawable.zhanji_out_normal,R.drawable.zhanji_out_disable);	
		buttons.add(exitButton);
		
		// In a new instance players is still null here, so four fresh states are created on every
		// construction.
		if(players == null) {
			players = new GameState[4];
			for (byte i = 0; i < 4; i++) {
				players[i] = new GameState();
			}
		}
		
		///< 打印玩家信息
		this.lineSpacing = screenLayout.zhanjiHeight3;	
		///< 自家左右
		players[0].top = screenLayout.zhanjiPlayer0naLeft;
		// Seat 0's anchors double as the winner block's anchors in draw, whichever seat actually
		// won.
		players[0].right = screenLayout.zhanjiPlayer0naTop;
		players[0].bottom = screenLayout.zhanjiPlayer0otherTop;
		///< 自家上家
		players[1].top = screenLayout.zhanjiPlayer1naLeft;
		players[1].right = screenLayout.zhanjiPlayer1naTop;
		///< 自家对家
		players[2].top = screenLayout.zhanjiPlayer1naLeft;
		players[2].right = screenLayout.zhanjiPlayer2naTop;
		///< 自家下家
		players[3].top = screenLayout.zhanjiPlayer1naLeft;
		players[3].right = screenLayout.zhanjiPlayer3naTop;
	}
	
	/**
	 * Buttons are released before their fields are nulled, while the list itself is dropped
	 * without being emptied. After this, draw hits the null players array and its catch only logs
	 * the exception.
	 */
	public final void release(){
		if (background != null) {
			background.resId = 0;
			background = null;
		}
		
		if(startButton != null) {
			startButton.release();
			startButton = null;
		}
		
		if(exitButton != null) {
			exitButton.release();
			exitButton = null;
		}

		if(buttons != null) {
			buttons = null;
		}
		paint = null;
		players = null;
	}
		
	/**
	 * Renders everything in one pass. Winner and dealer default to seat 0 when no seat matches, so
	 * a sheet with empty states still draws seat 0 as the winner. Any runtime exception, including
	 * an index past the end of a short cards array, stops drawing at that point.
	 */
	public final void draw(Canvas canvas) {
		byte ownWinner = 0, ownDealer = 0;
		// This is the y cursor for the winner block. Compound += narrows the float sum to short,
		// so localTop 300 with lineSpacing 42.5 becomes 342.
		short localTop = 0;
			
		try{
			if (background != null) {
				background.draw(canvas);
			}

			// The winner is the first seat, in index order, whose hand-type entry cards[3] is
			// positive; later positive seats are ignored.
			for (byte i = 0; i < 4; i++) {
				if(players[i].cards[3] > 0){
					ownWinner = i;
					Logger.log("赢家座位号： " + ownWinner);
					break;
				}
			}
			
			// The dealer is the first seat with cards[4] equal to 1; it only matters for the loser
			// blocks below.
			for (byte i = 0; i < 4; i++) {
				if(players[i].cards[4] == 1){
					ownDealer = i;
					Logger.log("庄家座位号： " + ownDealer);
					break;
				}
			}
			
			paint.setTextSize(34);
			paint.setColor(Color.YELLOW);
			// The winner's nickname goes at seat 0's anchor, so the winner block always occupies
			// the top position.
			canvas.drawText(players[ownWinner].nickname, players[0].top, players[0].right, paint);
			localTop = players[0].right ;
			
			paint.setTextSize(30);
			///< 底金
			localTop += this.lineSpacing ;
			canvas.drawText("底金: " + (int) players[ownWinner].cards[0], players[0].top, localTop, paint);
			// The cursor jumps to seat 0's bottom, so the gap after the base line is set by the
			// layout, not by lineSpacing.
			localTop = players[0].bottom;
			
			// Amounts use four entries, lowest index least significant. Entries 16, 39, 0, 0 give
			// 16 + 39*256 = 10000, and a sign entry of 1 makes that -10000. Here the entries are
			// 74 to 77, with the sign at 78.
			if(this.showBonus)
			{
				///< 回头一笑
				long tempNumber = players[ownWinner].cards[74] + 
						players[ownWinner].cards[75] * 256L +
						players[ownWinner].cards[76] * 256L * 256L + 
						players[ownWinner].cards[77] * 256L * 256L * 256L;
				// A sign flag of 1 negates the value; any other flag value leaves it positive.
				Object tempObject = "回头一笑: " + (players[ownWinner].cards[78] == 1 ? tempNumber * -1L : tempNumber);
				
				if (tempObject != null) {
					canvas.drawText((String)tempObject, players[0].top, localTop, paint);
				}
				///< 回头一笑
				localTop += this.lineSpacing;
			}
			
			///< 下精
			long tempNumber = players[ownWinner].cards[14] + 
					players[ownWinner].cards[15] * 256L +
					players[ownWinner].cards[16] * 256L * 256L + 
					players[ownWinner].cards[17] * 256L * 256L * 256L;
			// Same decoding for entries 14 to 17 with the sign at 18; this line is printed even
			// when the amount is 0.
			Object tempObject = "下  精: " + (players[ownWinner].cards[18] == 1 ? tempNumber * -1L : tempNumber);
			if (tempObject != null) {
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
			}
			///< 下精
			localTop += this.lineSpacing;
		
			///< 上精 53 54 55 56
			tempNumber = players[ownWinner].cards[53] + 
					players[ownWinner].cards[54] * 256L +
					players[ownWinner].cards[55] * 256L * 256L + 
					players[ownWinner].cards[56] * 256L * 256L * 256L;
			// Entries 53 to 56 with the sign at 57, printed unconditionally like the line above.
			tempObject = "上  精: " + (players[ownWinner].cards[57] == 1 ? tempNumber * -1L : tempNumber);
			if (tempObject != null) {
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
			}
			///< 上精
			localTop += this.lineSpacing;
			
			///< 杠牌 60 61 62 63
			tempNumber = players[ownWinner].cards[60] + 
						 players[ownWinner].cards[61] * 256L +
						 players[ownWinner].cards[62] * 256L * 256L + 
						 players[ownWinner].cards[63] * 256L * 256L * 256L;
			// The sign is applied in place because the zero test below must see the final value. A
			// zero amount prints no line and does not advance the cursor.
			if(players[ownWinner].cards[64] == 1){
				tempNumber *= -1;
			}
			if(tempNumber != 0){
				tempObject = "杠  牌: " + tempNumber ;
			} else{
				tempObject = null ;			
			}
			if(tempObject != null)
			{
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
				localTop += this.lineSpacing;
			}
			
			///< 空行
			localTop += this.lineSpacing;
			tempObject = "" ;
			// The winner is labelled dealer from its own cards[4], independently of ownDealer.
			if(players[ownWinner].cards[4] == 1)
			{
				///< 庄家
				tempObject = "庄  家";
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
				localTop += this.lineSpacing;	
			}
			// cards[9] values 1 and 2 select one of two labels, each with fixed +60 text; any
			// other value prints nothing.
			if(players[ownWinner].cards[9] == 1)
			{
				///< 天胡
				tempObject = "天  胡      +60";
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
				localTop += this.lineSpacing;			
			}
			if(players[ownWinner].cards[9] == 2)
			{
				///< 地胡
				tempObject = "地  胡      +60";
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
				localTop += this.lineSpacing;			
			}
			// This reset means an unlisted hand-type value prints an empty string but still
			// consumes a line.
			tempObject = "" ;

			///< 牌型加价(0:无 1:平胡 2：精钓 4：大七对 6：精钓大七对 8：小七对 10：精钓小七对 16：十三烂 32：七星)
			if(players[ownWinner].cards[3] > 0)
			{
				// Combined codes are listed explicitly, for example 0x06 = 0x02|0x04 and 0x0A =
				// 0x02|0x08. When no seat had a positive cards[3], the fallback winner seat 0
				// skips this block entirely.
				switch(players[ownWinner].cards[3])
				{
				case 0x01:
					///< 平胡
					tempObject = "平  胡";
					break;
				case 0x02:
					///< 精钓
					tempObject = "精  钓";
					break;
				case 0x04:
					///< 大七对
					tempObject = "大七对";
					break;
				case 0x06:
					///< 精钓大七对
					tempObject = "精钓大七对";
					break;
				case 0x08:
					///< 小七对
					tempObject = "小七对";
					break;
				case 0x0A:
					///< 精钓小七对
					tempObject = "精钓小七对";
					break;
				case 0x10:
					///< 十三烂
					tempObject = "十三烂";
					break;
				case 0x20:
					///< 七星
					tempObject = "七  星";
					break;
				}

				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
				localTop += this.lineSpacing;
			}
			///< 杠上加价
			tempObject = "" ;
			// For the winner only codes 2 and 4 have text, and any other positive value draws an
			// empty line. Codes 1 and 3 are shown in the loser blocks.
			if(players[ownWinner].cards[5] > 0)
			{
				switch(players[ownWinner].cards[5])
				{
				case 2:
					///< 自摸
					tempObject = "自  摸";
					break;
				case 4:
					///< 抢杠
					tempObject = "抢  杠";
					break;
				}
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
				localTop += this.lineSpacing;
			}   
			///< 杠开
			if(players[ownWinner].cards[6] == 1)
			{
				///< 杠开
				tempObject = "杠  开";
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
				localTop += this.lineSpacing;
			}
			///< 杠开
			
			///< 德国加价 (其他取值时沿用上一条文字)
			if(players[ownWinner].cards[7] > 0)
			{
				switch(players[ownWinner].cards[7])
				{
				case 1:
					///< 德国
					tempObject = "德  国";
					break;
				case 2:
					///< 德中德
					tempObject = "德中德";
					break;
				}
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
				localTop += this.lineSpacing;
			}
 
			///< 胡牌小计
			tempNumber = players[ownWinner].cards[47] + players[ownWinner].cards[48] * 256L;
			tempObject = "胡牌小计：" + (players[ownWinner].cards[69] == 1 ? tempNumber * -1L : tempNumber);
			if (tempObject != null) {
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
			}
			///< 胡牌小计
			localTop += this.lineSpacing;
			
			// The final score text is the startTime field exactly as stored, with no decoding.
			tempObject = "最终分："+ players[ownWinner].startTime + "金币" ;
			if (tempObject != null) {
				canvas.drawText((String)tempObject, players[0].top, localTop, paint);
			}
			///< 其他玩家信息
			for(byte i = 0x00; i < 0x04; i++)
			{
				// The winner seat draws nothing in this loop, since its block was printed above.
				if(i == ownWinner)
				{
					///< 赢家座位号
					Logger.log("赢家座位号：" + ownWinner);
				}
				else
				{
					paint.setTextSize(34);
					// Seat 0 is green whenever it is a loser and other seats are white; the colour
					// stays for all of that seat's detail lines.
					if(i == 0) 
					{
						paint.setColor(Color.GREEN);
					} 
					else 
					{
						paint.setColor(Color.WHITE);
					}

					///< 昵称
					tempObject = players[i].nickname;
					if(ownWinner == 0){
						canvas.drawText((String)tempObject, players[i].top, players[i].right, paint);
					} else if(ownWinner == 1){
						if(i == 0){														
							canvas.drawText((String)tempObject, players[1].top, players[1].right, paint);
						}
						else{
							canvas.drawText((String)tempObject, players[i].top, players[i].right, paint);
						}
					} else if(ownWinner == 2){
						if(i == 0){
							canvas.drawText((String)tempObject, players[1].top, players[1].right, paint);
						}
						else if(i == 1){
							canvas.drawText((String)tempObject, players[2].top, players[2].right, paint);
						}
						else if(i == 3){
							canvas.drawText((String)tempObject, players[3].top, players[3].right, paint);
						}
					} else if(ownWinner == 3){
						if(i == 0){
							canvas.drawText((String)tempObject, players[1].top, players[1].right, paint);
						}
						else if(i == 1){
							canvas.drawText((String)tempObject, players[2].top, players[2].right, paint);
						}
						else if(i == 2){
							canvas.drawText((String)tempObject, players[3].top, players[3].right, paint);
						}
					}	
					
					// Each loser's slot cursor left is reset to that slot's nickname baseline.
					// Every detail line first adds lineSpacing, so the first lands one step below
					// the name. Detail text uses size 28, smaller than the winner's 30.
					paint.setTextSize(28);
					///< 赢家座位号
					if(ownWinner == 0){
						players[i].left = players[i].right;
					} else if(ownWinner == 1){
						switch (i) {
						case 0:
							players[1].left = players[1].right;
							break;
						case 2:
							players[2].left = players[2].right;
							break;
						case 3:
							players[3].left = players[3].right;
							break;
						}
					} else if(ownWinner == 2){
						switch (i) {
						case 0:
							players[1].left = players[1].right;
							break;
						case 1:
							players[2].left = players[2].right;
							break;
						case 3:
							players[3].left = players[3].right;
							break;
						}
					} else if(ownWinner == 3){
						switch (i) {
						case 0:
							players[1].left = players[1].right;
							break;
						case 1:
							players[2].left = players[2].right;
							break;
						case 2:
							players[3].left = players[3].right;
							break;
						}
					}
			
					///< 回头一笑
					if(this.showBonus)
					{
						// This loser's bonus amount comes from entries 74 to 77, with the sign at
						// 78, and is drawn in the seat's mapped slot.
						tempNumber = players[i].cards[74] + 
									 players[i].cards[75] * 256L +
									 players[i].cards[76] * 256L * 256L + 
									 players[i].cards[77] * 256L * 256L * 256L;
						if(players[i].cards[78] == 1){
							tempNumber *= -1;
						}
						tempObject = "回头一笑: " + tempNumber ;
						if (tempObject != null) {
							if(ownWinner == 0){
								players[i].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[i].top, players[i].left, paint);
							} else if(ownWinner == 1){
								if(i == 0){
									players[1].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
								}
								else{
									players[i].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[i].top, players[i].left, paint);
								}
							} else if(ownWinner == 2){
								if(i == 0){
									players[1].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
								}
								else if(i == 1){
									players[2].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[2].top, players[2].left, paint);
								}
								else if(i == 3){
									players[3].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[3].top, players[3].left, paint);
								}
							} else if(ownWinner == 3){
								if(i == 0){
									players[1].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
								}
								else if(i == 1){
									players[2].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[2].top, players[2].left, paint);
								}
								else if(i == 2){
									players[3].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[3].top, players[3].left, paint);
								}
							}							
						}
					} 
					///< 回头一笑	
				
			
					///< 下精
					tempNumber = players[i].cards[14] + 
								 players[i].cards[15] * 256L +
								 players[i].cards[16] * 256L * 256L + 
								 players[i].cards[17] * 256L * 256L * 256L;
					if(players[i].cards[18] == 1){
						tempNumber *= -1;
					}
					// The lower and upper amounts, plus the gang amount when nonzero, are joined
					// into a single line with four-space gaps.
					tempObject = "下  精: " + tempNumber;
					///< 下精
					
					///< 上精
					tempNumber = players[i].cards[53] + 
								 players[i].cards[54] * 256L +
								 players[i].cards[55] * 256L * 256L + 
								 players[i].cards[56] * 256L * 256L * 256L;
					if(players[i].cards[57] == 1){
						tempNumber *= -1;
					}
					tempObject += "    上  精: " + tempNumber;
					///< 上精
					
					///< 杠牌
					tempNumber = players[i].cards[60] + 
								 players[i].cards[61] * 256L +
								 players[i].cards[62] * 256L * 256L + 
								 players[i].cards[63] * 256L * 256L * 256L;
					if(players[i].cards[64] == 1){
						tempNumber *= -1;
					}
					if(tempNumber != 0){
						tempObject += "    杠  牌: " + tempNumber;
					}
					if (tempObject != null) {
						if(ownWinner == 0){
							players[i].left += this.lineSpacing;
							canvas.drawText((String)tempObject, players[i].top, players[i].left, paint);
						} else if(ownWinner == 1){
							if(i == 0){
								players[1].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
							}
							else{
								players[i].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[i].top, players[i].left, paint);
							}
						} else if(ownWinner == 2){
							if(i == 0){
								players[1].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
							}
							else if(i == 1){
								players[2].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[2].top, players[2].left, paint);
							}
							else if(i == 3){
								players[3].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[3].top, players[3].left, paint);
							}
						} else if(ownWinner == 3){
							if(i == 0){
								players[1].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
							}
							else if(i == 1){
								players[2].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[2].top, players[2].left, paint);
							}
							else if(i == 2){
								players[3].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[3].top, players[3].left, paint);
							}
						}						
					}
					///< 杠牌
					
					///< 庄家
					if((players[i].cards[4] == 1) && (i == ownDealer))
					{
						///< 庄家
						if(ownWinner == 0){
							// This line is reached only when the seat's cards[4] is 1 and the seat
							// is also ownDealer, the first flagged seat, so at most one loser
							// shows the dealer label.
							players[i].left += this.lineSpacing;
							canvas.drawText("庄  家", players[i].top, players[i].left, paint);
						} else if(ownWinner == 1){
							if(i == 0){
								players[1].left += this.lineSpacing;
								canvas.drawText("庄  家", players[1].top, players[1].left, paint);
							}
							else{
								players[i].left += this.lineSpacing;
								canvas.drawText("庄  家", players[i].top, players[i].left, paint);
							}
						} else if(ownWinner == 2){
							if(i == 0){
								players[1].left += this.lineSpacing;
								canvas.drawText("庄  家", players[1].top, players[1].left, paint);
							}
							else if(i == 1){
								players[2].left += this.lineSpacing;
								canvas.drawText("庄  家", players[2].top, players[2].left, paint);
							}
							else if(i == 3){
								players[3].left += this.lineSpacing;
								canvas.drawText("庄  家", players[3].top, players[3].left, paint);
							}
						} else if(ownWinner == 3){
							if(i == 0){
								players[1].left += this.lineSpacing;
								canvas.drawText("庄  家", players[1].top, players[1].left, paint);
							}
							else if(i == 1){
								players[2].left += this.lineSpacing;
								canvas.drawText("庄  家", players[2].top, players[2].left, paint);
							}
							else if(i == 2){
								players[3].left += this.lineSpacing;
								canvas.drawText("庄  家", players[3].top, players[3].left, paint);
							}
						}
					}
					///< 庄家
					
					///< 吃炮 / 点炮
					tempObject = null;
					// tempObject was just reset to null, so codes other than 1 and 3 draw nothing
					// and use no line.
					if(players[i].cards[5] > 0)
					{
						switch(players[i].cards[5])
						{
						case 1:
							///< 吃炮
							tempObject = "吃  炮";
							break;
						case 3:
							///< 点炮
							tempObject = "点  炮";
							break;
						}	
						if (tempObject != null) {
							if(ownWinner == 0){
								players[i].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[i].top, players[i].left, paint);
							} else if(ownWinner == 1){
								if(i == 0){
									players[1].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
								}
								else{
									players[i].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[i].top, players[i].left, paint);
								}
							} else if(ownWinner == 2){
								if(i == 0){
									players[1].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
								}
								else if(i == 1){
									players[2].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[2].top, players[2].left, paint);
								}
								else if(i == 3){
									players[3].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[3].top, players[3].left, paint);
								}
							} else if(ownWinner == 3){
								if(i == 0){
									players[1].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
								}
								else if(i == 1){
									players[2].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[2].top, players[2].left, paint);
								}
								else if(i == 2){
									players[3].left += this.lineSpacing;
									canvas.drawText((String)tempObject, players[3].top, players[3].left, paint);
								}
							}							
						}
					}					
					///< 吃炮 / 点炮
					
					///< 胡牌小计
					tempNumber = players[i].cards[47] + players[i].cards[48] * 256L;
					if(players[i].cards[69] == 1){
						tempNumber *= -1;
					}
					
					// For losers, the subtotal and the final score share one line, whereas the
					// winner block prints them on two.
					tempObject = "胡牌小计： " + tempNumber + "   最终分：" + players[i].startTime + "金币";
					if (tempObject != null) {
						if(ownWinner == 0){
							players[i].left += this.lineSpacing;
							canvas.drawText((String)tempObject, players[i].top, players[i].left, paint);
						} else if(ownWinner == 1){
							if(i == 0){
								players[1].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
							}
							else{
								players[i].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[i].top, players[i].left, paint);
							}
						} else if(ownWinner == 2){
							if(i == 0){
								players[1].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
							}
							else if(i == 1){
								players[2].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[2].top, players[2].left, paint);
							}
							else if(i == 3){
								players[3].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[3].top, players[3].left, paint);
							}
						} else if(ownWinner == 3){
							if(i == 0){
								players[1].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[1].top, players[1].left, paint);
							}
							else if(i == 1){
								players[2].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[2].top, players[2].left, paint);
							}
							else if(i == 2){
								players[3].left += this.lineSpacing;
								canvas.drawText((String)tempObject, players[3].top, players[3].left, paint);
							}
						}						
					}
					///< 胡牌小计
				}			
			}
			///< 其他玩家信息
		}catch(Exception e){
			// A failure partway through leaves a partly drawn sheet and a log entry, with no
			// rethrow to the caller.
			Logger.log("Exception in printZhanJi err:" + e.toString());
		}
	} 
}
