/*
 * Builds and resets the screen model of a four-seat mahjong table: the sprites, tile slots,
 * buttons and state flags it exposes as public fields. The constructor reads pixel positions from
 * a ScreenLayout and runs its init helpers in a fixed order, because initCommonResources fills the
 * hand drawable ids and offsets that initPlayerTiles then copies into each hand slot. Each seat's
 * SaveData gets fixed-size slot lists: 14 hand, 34 discard, 4 group, 4 plus 4 side slots and 8 tip
 * slots. reInit later walks these lists by those exact indices, so the sizes must stay in step.
 * reInit puts the same objects back into a hidden, start-of-round state without reallocating them,
 * while loadDice and addContinueButton load further assets on demand.
 */
package cyberix.tv.mahjong;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.cyberix.model.PacketHeader;
import com.cyberix.model.SaveData;
import com.cyberix.layout.FrameSprite;
import com.cyberix.layout.ScreenLayout;
import com.cyberix.layout.SpecialSprite;
import com.cyberix.layout.Sprite;
import com.cyberix.layout.SpriteFrame;
import com.cyberix.core.BitmapCache;
import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import com.cyberix.toast.TileSprite;

import java.util.ArrayList;
import java.util.List;

public final class MahjongTable {
	private Context context;
	private Resources resources;
	public Sprite background;
	public Sprite cyberixBackground,revealTile;
	public Sprite actionToast;
	public Sprite discardArea;
	/**
	 * One SaveData per seat, indexed 0..3. shortA and shortB hold the seat's info position, and
	 * listA..listE plus bkData.items hold the slot sprites that initPlayerTiles appends.
	 */
	public SaveData[] playerSeats;
	public PacketHeader leftWall,rightWall;
	public PacketHeader deskSize;
	public SpriteFrame timerInfo;
	public FrameSprite outTilePanel;
	/**
	 * Indexed by seat. All four use the ready drawable and are placed at the layout's per-seat
	 * ready position in initWallTiles.
	 */
	public Sprite[] readyMarks = new Sprite[4];
	/**
	 * Placed at the same compass position as handMarkers. Only this array has its image cleared
	 * and its sprites hidden by reInit.
	 */
	public Sprite[] handMarkersAlt = new Sprite[4];
	/**
	 * Created hidden with no image, at each seat's compass position.
	 */
	public Sprite[] handMarkers = new Sprite[4];
	public TileSprite beginButton,backButton,chiButton,pengButton,gangButton,
	    huButton,guoButton, continueButton;
	/**
	 * Holds the buttons in creation order: chi, peng, gang, hu, guo, begin, back.
	 * addContinueButton appends the continue button after these.
	 */
	public List<TileSprite> buttons = new ArrayList();
	
	public int seatCount = 1;
	public short tableX,tableY;
	public short anchorX,anchorY;
	/**
	 * Four sides of 34 slots each: 0..33, 34..67, 68..101 and 102..135. Within a side, even
	 * indices form one row and odd indices the other, two slots per column.
	 */
	public Sprite[] wallTiles = new Sprite[136];
	/**
	 * Per-seat drawable ids, filled by initCommonResources and restored by reInit. Hand slots copy
	 * the int value of handInDrawables when they are built, so a later change here does not alter
	 * slots already built.
	 */
	public int[] handInDrawables = new int[4], backDrawables = new int[4];
	/**
	 * Per-seat size applied to hand slots as drawWidth and drawHeight. The points are created at
	 * zero and reInit sets them back to zero before copying them into the slots.
	 */
	public Point[] playerOffsets = new Point[4];
	public byte sortMode = 0;
	public boolean cyberixShown = false;
	public boolean quickMode = false;
	public byte actionState;
	public boolean discardVisible = false;
	public short lastDiscardX;
	public boolean scoreShown = false;
	public byte scoreRound = 0;
	public boolean firstTurn = true;
	public int diceValue;
	public int[] toastDrawables = new int[5];
	
	public byte phase = 0,
	    shaiziState = 0, auxState = 0;
	public short dealerTurn = 0;
	public boolean rollFlag = false,
		dealt = false,
		kongDone,
		reinitializing = false,
		optionsShown = false,
		bankerFlag = false,
		messageShown = false,
		drawPending = false;
	public boolean beginButtonsShown = false;

	/**
	 * -1 is the value both the constructor and reInit give every seat entry.
	 */
	public int[] seatOrder = new int[4];
	/**
	 * wallPosition indexes wallTiles. reInit restores that slot's image only when the index lies
	 * in 0..135, then sets it back to 0.
	 */
	public short deskSpacing, wallPosition = 0;
	public short wallStart = 0;
	public byte bonusCount = 0;
	public boolean tingPrompt = false,
		settlementShown = false,
		resultShown = false,
		discardLocked = false,
		readyFlag = true;
	public boolean inputEnabled = true;
	
	public short chiCount = 0,pengCount = 0,gangCount = 0;
	public boolean chiAvailable = false,pengAvailable = false,gangAvailable = false;
	public boolean guoAvailable = false,huAvailable = false;
	public boolean diceLoaded = false,waitingInput = false, 
	   selectionLocked = false,
	   autoDiscard = false,
	   handOpened = false;
	public int[] outTileDrawables;
	public byte roundNumber = 1, lastDiscardSeat = -1;
	
	public ImageBundle gangPanel; 
	public List<ImageSlot> chiBubbles;
	public List<Sprite> extraTiles;
	public short[][] pairGrid;
	public short[] scoreValues = {900, 300, 500, 700};
	public int[] seatScores;

	/**
	 * The slot and index bytes initialised to -1 here are set back to -1 by reInit.
	 */
	public byte timeoutCount, meldSlotA = -1, selectedTile = -1, 
		   meldSlotC = -1, meldSlotD = -1,
		   discardIndexX = -1, discardIndexY = -1,
		   dealtCount = 0, drawnCount = 0;

	public long timerMs,actionTime,frameEndMs,lastTickMs,startTimeMs;
	public short lastPlayedIndex = -1, handOffsetX = 0, handOffsetY = 0;

	public boolean canDiscard = false;
	public char[] suitCodes = {'o', 'l', 's', 'r'};
	/**
	 * Six face bitmaps and ten animation frames, filled by loadDice in the order of its id arrays.
	 */
	public Bitmap[] diceFaces = new Bitmap[6], diceAnimFrames = new Bitmap[10];
	/**
	 * Created once in initCommonResources and scaled by GameConfig.speedX and speedY.
	 */
	public Matrix scaleMatrix;
	public String pendingMessage = null;
	public byte dealerSeat, selectedChi = -1, selectedGang = -1, resultCount, scoreMsgCount, cyberixStep;
	public short selectedButton = -1, touchDownY, drawnTileValue;
	public int[] seatBets = new int[4], seatValues, seatCounters;
	public boolean chiSelecting, gangSelecting, timerShown, continueShown, stackingWall, dealing, diceShown,
		waitingPlayers, waitingRestart, inRound, settlementReleased, actionToastShown, remindEnabled, remindShown, paused;
	public long touchDownTime, actionToastTime, lastResultMs, continueStartTime, remindTime;
	
	/**
	 * Call order matters here. initCommonResources must run before initPlayerTiles, which copies
	 * handInDrawables and playerOffsets into each hand slot. The objects reInit dereferences
	 * (deskSize, leftWall, rightWall, discardArea, readyMarks, every wallTiles entry and every
	 * seat list) are all created in this constructor.
	 */
	public MahjongTable(Context ctx, ScreenLayout layout) {
		context = ctx;
		resources = context.getResources();  
		// getInstance is called only for its effect before setResources, and its return value is
		// not kept.
		BitmapCache.getInstance();
		BitmapCache.setResources(resources);
		
		// These points are replaced by new ones in initCommonResources, so the zero offsets that
		// reach the hand slots come from that method.
		for (int i = 0; i < 4; i++) {
			playerOffsets[i] = new Point();
		}
		tableX = layout.chiLeft;
		tableY = layout.chiTop;
		deskSpacing = layout.chiDistance;
		// Instance fields start null, so this check and the similar ones below create the object
		// during construction. The deskSize default is 640 by 300.
		if(deskSize==null){
			deskSize= new PacketHeader((short)640,(short)300);
		}
		if(actionToast==null){actionToast=new Sprite((short)0,(short)0,0);}
		
		// The order of this table fixes which index, 0..4, maps to which toast image: gang, peng,
		// hu, chi, jingdiao.
		toastDrawables[0]=R.drawable.gang_toast;
		toastDrawables[1]=R.drawable.peng_toast;
		toastDrawables[2]=R.drawable.hu_toast;
		toastDrawables[3]=R.drawable.chi_toast;
		toastDrawables[4]=R.drawable.jingdiao_toast;
	   
		// Every seat entry starts at -1, the same value reInit restores.
		for(byte num =0; num<4 ; num++)
		seatOrder[num] = -1;

		initCommonResources();
		initPlayerTiles(layout);

		if(timerInfo==null){timerInfo = new SpriteFrame();}
		// The timer background is decoded from a raw resource, and its position comes from the
		// layout's show-time fields.
		timerInfo.bitmap=NetworkUtils.decodeRawBitmap(resources, R.drawable.showtime_bg);
		timerInfo.offsetX = layout.showTimeLeft;
		timerInfo.offsetY = layout.showTimeTop;
		timerInfo.width = layout.showNumLeft;
		timerInfo.height = layout.showNumTop;
		
		initWallTiles(layout);

		if (cyberixBackground == null) {
			cyberixBackground = new Sprite(layout.cyberixFrameLeft, layout.cyberixFrameTop,  0);
			cyberixBackground.drawWidth = layout.cyberixFrameWidth;
			cyberixBackground.drawHeight = layout.cyberixFrameHeight;
			cyberixBackground.resId = R.drawable.cyberix_background;
		}
		cyberixBackground.visible = true;

		// Both share cyberixTop, and rightWall sits cyberixDistance pixels to the right of
		// leftWall.
		if(leftWall==null){leftWall=new PacketHeader(layout.cyberixLeft,layout.cyberixTop); }
		if(rightWall==null){rightWall=new PacketHeader((short)(layout.cyberixLeft + layout.cyberixDistance),layout.cyberixTop);}

		//action buttons
		chiButton = new TileSprite(tableX,tableY,(short)1,R.drawable.chi_normal,R.drawable.chi_normal,R.drawable.chi_disable);
		buttons.add(chiButton);
		// The action buttons share one row at tableY, each deskSpacing+241 pixels right of the
		// previous one. With deskSpacing 20, peng sits at tableX+261, gang at +522, hu at +783 and
		// guo at +1044. Ids 1..5 follow the same order.
		pengButton = new TileSprite((short)(tableX+deskSpacing +241),tableY, (short) 2,R.drawable.peng_normal,R.drawable.peng_normal,R.drawable.peng_disable);
		buttons.add(pengButton);
		gangButton = new TileSprite((short)(tableX+(deskSpacing+241)*2 ),tableY, (short) 3,R.drawable.gang_normal,R.drawable.gang_normal,R.drawable.gang_disable);
		buttons.add(gangButton);
		huButton= new TileSprite((short)(tableX+(deskSpacing+241)*3),tableY,(short) 4,R.drawable.hu_normal,R.drawable.hu_normal,R.drawable.hu_disable);
		buttons.add(huButton);
		guoButton= new TileSprite((short)(tableX+(deskSpacing+241)*4),tableY, (short) 5,R.drawable.guo_normal,R.drawable.guo_normal,R.drawable.guo_disable);
		buttons.add(guoButton);
		//initBeginButton
		beginButton= new TileSprite(711.0F,580.0F, (short) 6,R.drawable.begin_normal,R.drawable.begin_press,R.drawable.begin_normal);
		buttons.add(beginButton);
		
		backButton= new TileSprite(1011.0F,580.0F, (short) 8,R.drawable.back_normal,R.drawable.back_press,R.drawable.back_normal);
		buttons.add(backButton);
		
		// Both start visible, with begin selected and back not, so the initial selection is on
		// begin.
		beginButtonsShown = true;
		beginButton.setVisible(true);
		beginButton.selected=true;

		backButton.setVisible(true);
		backButton.selected=false;

		initChiBubbles(layout);
		initGangPanel(layout);

		// Two sprites share showJing1Top, and the second is shifted right by showJingDistance.
		if(extraTiles==null ){
			extraTiles = new ArrayList(2);
			Sprite extra=new Sprite(layout.showJing1Left,layout.showJing1Top,0);
			extraTiles.add(extra);
			extra= new Sprite((short)(layout.showJing1Left+layout.showJingDistance),layout.showJing1Top,0);
			extraTiles.add(extra);
		}
	}

	/**
	 * Builds every per-seat slot. The lists are only appended to, never cleared, so the fixed
	 * indices reInit uses (0..13, 0..33, 0..3, 0..7) match a single call.
	 */
	private void initPlayerTiles(ScreenLayout layout) {
		// Seats are allocated only when missing, but their info positions are written on every
		// call.
		if(playerSeats==null){
			playerSeats = new SaveData[4];
			for(byte pe=0;pe<4;pe++) {
				playerSeats[pe] = new SaveData();
			}
		}
		playerSeats[0].shortA=layout.player0InfoLeft;
		playerSeats[0].shortB=layout.player0InfoTop;  

		playerSeats[1].shortA=layout.player1InfoLeft;
		playerSeats[1].shortB=layout.player1InfoTop;

		playerSeats[2].shortA= layout.player2InfoLeft;
		playerSeats[2].shortB= layout.player2InfoTop;

		playerSeats[3].shortA=layout.player3InfoLeft;
		playerSeats[3].shortB=layout.player3InfoTop;

		//player hand tiles:
		for (byte c = 0; c < 14; c++) {
			// Hand slot c steps right by the tile width for seat 0 and left for seat 2, and moves
			// diagonally for seats 1 and 3. For c=3, seat 0's slot is at
			// player0MjInhandLeft+3*player0MjInhandWidth. Size and image come from playerOffsets
			// and handInDrawables as they stand now, which is why initCommonResources runs first.
			PacketHeader mJ0 = new PacketHeader((short)(layout.player0MjInhandLeft+layout.player0MjInhandWidth*c),layout.player0MjInhandTop); 
			mJ0.visible=false;
			mJ0.drawWidth = (short)playerOffsets[0].x;
			mJ0.drawHeight = (short)playerOffsets[0].y;	
			mJ0.resId = handInDrawables[0];
			playerSeats[0].listA.add(mJ0);

			PacketHeader mJ1 = new PacketHeader((short)(layout.player1MjInhandLeft-layout.player1MjInhandXwidth*c),(short)(layout.player1MjInhandTop+layout.player1MjInhandYheight*c)); 
			mJ1.visible=false;
			mJ1.drawWidth = (short)playerOffsets[1].x;
			mJ1.drawHeight = (short)playerOffsets[1].y;
			mJ1.resId = handInDrawables[1];
			playerSeats[1].listA.add(mJ1);

			PacketHeader mJ2 = new PacketHeader((short)(layout.player2MjInhandLeft-layout.player2MjInhandWidth*c),layout.player2MjInhandTop); 
			mJ2.visible=false;
			mJ2.drawWidth = (short)playerOffsets[2].x;
			mJ2.drawHeight = (short)playerOffsets[2].y;
			mJ2.resId = handInDrawables[2];
			playerSeats[2].listA.add(mJ2);

			PacketHeader mJ3 = new PacketHeader((short)(layout.player3MjInhandLeft-layout.player3MjInhandXwidth*c),(short)(layout.player3MjInhandTop-layout.player3MjInhandYheight*c)); 
			mJ3.visible=false;
			mJ3.drawWidth = (short)playerOffsets[3].x;
			mJ3.drawHeight = (short)playerOffsets[3].y;
			mJ3.resId = handInDrawables[3];
			playerSeats[3].listA.add(mJ3);
		}
		for (byte i = 0; i < 14; i++) {		
			// Logs the y of each of seat 0's 14 hand slots.
			Logger.log("initPlayers = player0.inHandMaJiong.get("+i+").y = "+ ((PacketHeader) playerSeats[0].listA.get(i)).y,true); 
		}

		//player out tiles:
		for (int tile = 0; tile < 34; tile++) {
			// Each seat gets 34 discard slots in rows of nine, where tile%9 picks the column and
			// tile/9 the row. Tile 20 lands in column 2, row 2, and tile 33 in column 6, row 3.
			// Seat 0's rows climb upward, with y reduced by row times height.
			PacketHeader pikleft = new PacketHeader((short)(layout.player0MjOuthandLeft+(layout.player0MjOuthandWidth* (tile % 9))),(short)( layout.player0MjOuthandTop - (layout.player0MjOuthandHeight* (tile/ 9))));
			pikleft.visible=false;
			playerSeats[0].listB.add(pikleft);
			// For seat 1, each column step moves x left and y down, and each new row shifts x
			// right by player1MjOuthandWidth.
			PacketHeader pikleft0 = new PacketHeader((short)(layout.player1MjOuthandLeft-(layout.player1MjOuthandXwidth* (tile % 9)) + (layout.player1MjOuthandWidth* (tile / 9))),
					(short)(layout.player1MjOuthandTop+ (layout.player1MjOuthandYheight* (tile % 9)) ));
			pikleft0.visible=false;
			playerSeats[1].listB.add(pikleft0);
			// For seat 2, columns step leftward and rows step downward by player2MjOuthandHeight.
			PacketHeader pikleft1 = new PacketHeader((short)(layout.player2MjOuthandLeft-(layout.player2MjOuthandWidth* ( tile % 9 ))),
					(short)( layout.player2MjOuthandTop + (layout.player2MjOuthandHeight* (tile / 9)) ));
			pikleft1.visible=false;
			playerSeats[2].listB.add(pikleft1);
			// For seat 3, each column step moves x left and y up, and each new row shifts x
			// further left.
			PacketHeader pikleft2 = new PacketHeader((short)(layout.player3MjOuthandLeft - (layout.player3MjOuthandXwidth * ( tile % 9 )) - (layout.player3MjOuthandWidth* (tile / 9))),
					(short)(layout.player3MjOuthandTop - (layout.player3MjOuthandYheight* ( tile % 9 )) ));
			pikleft2.visible=false;
			playerSeats[3].listB.add(pikleft2);
		}

		for (int c = 0; c < 4; c++) {
			// Four group slots per seat, spaced three tile widths apart. Seats 0 and 2 add 10 more
			// pixels per step, so for c=2 seat 0 starts at player0Opt1Left+6*player0OptWidth+20.
			DrawableGroup opt0 = new DrawableGroup((short)(layout.player0Opt1Left + ( layout.player0OptWidth * 3 ) * c + (c)*10), layout.player0OptTop );
			playerSeats[0].listC.add(opt0);
			DrawableGroup opt1 = new DrawableGroup((short)(layout.player1Opt1Left + ( layout.player1OptXwidth * 3 )* c),
					(short)(layout.player1Opt1Top + ( layout.player1OptHeight * 3 )* c ));
			playerSeats[1].listC.add(opt1);
			DrawableGroup opt2 = new DrawableGroup((short)(layout.player2Opt1Left - ( layout.player2OptWidth * 3 ) * c - (c)*10),
					layout.player2OptTop );
			playerSeats[2].listC.add(opt2);
			DrawableGroup opt3 = new DrawableGroup((short)(layout.player3Opt1Left - ( layout.player3OptXwidth * 3 )* c),
					(short)(layout.player3Opt1Top - ( layout.player3OptYheight * 3)* c));
			playerSeats[3].listC.add(opt3);
		}

		for (int i = 0; i < 4; i++) {
			// Each seat gets two columns of four hidden slots. listD sits two tile widths from the
			// seat's gang origin and listE three, and row i steps by that seat's vertical pitch.
			PacketHeader gang=new PacketHeader((short)(layout.player0MjGangLeft+layout.player0MjGangWidth*2), (short)(layout.player0MjGangTop+(layout.player0MjGangYheight* i)));
			gang.visible=false;
			playerSeats[0].listD.add(gang);
			gang=new PacketHeader((short)(layout.player0MjGangLeft+layout.player0MjGangWidth*3), (short)(layout.player0MjGangTop+(layout.player0MjGangYheight* i)));
			gang.visible=false;
			playerSeats[0].listE.add(gang);

			// Seat 1 also adds two or three gang heights to y, matching the listD or listE column,
			// while x moves left.
			gang=new PacketHeader((short)(layout.player1MjGangLeft-layout.player1MjGangXwidth*2), (short)(layout.player1MjGangTop-(layout.player1MjGangYheight* i)+(layout.player1MjGangHeight*2)));
			gang.visible=false;
			playerSeats[1].listD.add(gang);	
			gang=new PacketHeader((short)(layout.player1MjGangLeft-layout.player1MjGangXwidth*3), (short)(layout.player1MjGangTop-(layout.player1MjGangYheight* i)+(layout.player1MjGangHeight*3)));
			gang.visible=false;
			playerSeats[1].listE.add(gang);	

			// Seat 2 moves left from its origin, and its rows step upward by player2MjGangHeight.
			gang=new PacketHeader((short)(layout.player2MjGangLeft-layout.player2MjGangWidth*2), (short)(layout.player2MjGangTop-(layout.player2MjGangHeight* i)));
			gang.visible=false;
			playerSeats[2].listD.add(gang);
			gang=new PacketHeader((short)(layout.player2MjGangLeft-layout.player2MjGangWidth*3), (short)(layout.player2MjGangTop-(layout.player2MjGangHeight* i)));
			gang.visible=false;
			playerSeats[2].listE.add(gang);	


			// Seat 3 subtracts both the row pitch and two or three gang heights from y.
			gang=new PacketHeader((short)(layout.player3MjGangLeft-layout.player3MjGangXwidth*2), (short)(layout.player3MjGangTop-(layout.player3MjGangYheight* i)-layout.player3MjGangHeight*2));
			gang.visible=false;
			playerSeats[3].listD.add(gang);		
			gang=new PacketHeader((short)(layout.player3MjGangLeft-layout.player3MjGangXwidth*3), (short)(layout.player3MjGangTop-(layout.player3MjGangYheight* i)-layout.player3MjGangHeight*3));
			gang.visible=false;
			playerSeats[3].listE.add(gang);
		}

		// The order of these adds fixes bkData.items indices 0 and 1 for every seat: the Bawang
		// position first, then the Chongguan position, both hidden.
		PacketHeader tips=new PacketHeader(layout.player0BawangLeft,layout.player0BawangTop);
		tips.visible=false;
		playerSeats[0].bkData.items.add(tips);
		tips=new PacketHeader(layout.player0ChongguanLeft,layout.player0ChongguanTop);
		tips.visible=false;
		playerSeats[0].bkData.items.add(tips);
		tips=new PacketHeader(layout.player1BawangLeft,layout.player1BawangTop);
		tips.visible=false;
		playerSeats[1].bkData.items.add(tips);
		tips=new PacketHeader(layout.player1ChongguanLeft,layout.player1ChongguanTop);
		tips.visible=false;
		playerSeats[1].bkData.items.add(tips);
		tips=new PacketHeader(layout.player2BawangLeft,layout.player2BawangTop);
		tips.visible=false;
		playerSeats[2].bkData.items.add(tips);
		tips=new PacketHeader(layout.player2ChongguanLeft,layout.player2ChongguanTop);
		tips.visible=false;
		playerSeats[2].bkData.items.add(tips);
		tips=new PacketHeader(layout.player3BawangLeft,layout.player3BawangTop);
		tips.visible=false;
		playerSeats[3].bkData.items.add(tips);
		tips=new PacketHeader(layout.player3ChongguanLeft,layout.player3ChongguanTop);
		tips.visible=false;
		playerSeats[3].bkData.items.add(tips);

		// xiajing slots follow the two entries above (indices 2..7)
		for (byte mh = 2; mh < 8; mh++) 
		{
			// mh-2 runs 0..5, giving six hidden slots one playerXiajingWidth apart on the seat's
			// Xiajing row. Together with the two above, each seat has exactly the eight items
			// reInit iterates.
			PacketHeader mahua=new PacketHeader((short)(layout.player0XiajingLeft  + layout.playerXiajingWidth  * ( mh - 2 )), layout.player0XiajingTop);
			mahua.visible=false;
			playerSeats[0].bkData.items.add(mahua);
			mahua=new PacketHeader((short)(layout.player1XiajingLeft  + layout.playerXiajingWidth *( mh   - 2 )), layout.player1XiajingTop);
			mahua.visible=false;
			playerSeats[1].bkData.items.add(mahua);
			mahua=new PacketHeader((short)(layout.player2XiajingLeft  + layout.playerXiajingWidth * ( mh - 2 )), layout.player2XiajingTop);
			mahua.visible=false;
			playerSeats[2].bkData.items.add(mahua);
			mahua=new PacketHeader((short)(layout.player3XiajingLeft  + layout.playerXiajingWidth * ( mh - 2 )), layout.player3XiajingTop);
			mahua.visible=false;
			playerSeats[3].bkData.items.add(mahua);
		}
	}

	/**
	 * Places the compass sprite, the ready and compass markers, the 136 wall slots and the reveal
	 * sprite.
	 */
	private void initWallTiles(ScreenLayout layout) {

		if(discardArea==null){
			discardArea = new Sprite(layout.compassLeft,layout.compassTop,0); 
		}

		for(byte yy=0;yy<4;yy++) {
			// All four ready marks get the ready drawable here, and the per-seat coordinates are
			// assigned below.
			readyMarks[yy]= new Sprite((short)00,(short)00,R.drawable.ready);
		}
		readyMarks[0].x= layout.player0ReadyLeft;
		readyMarks[0].y= layout.player0ReadyTop;
		readyMarks[1].x= layout.player1ReadyLeft;
		readyMarks[1].y= layout.player1ReadyTop;  
		readyMarks[2].x= layout.player2ReadyLeft;
		readyMarks[2].y= layout.player2ReadyTop;  
		readyMarks[3].x= layout.player3ReadyLeft;
		readyMarks[3].y= layout.player3ReadyTop; 

		for(byte yr=0;yr<4;yr++) 
		{
			// Compass markers start hidden with no image, and are positioned after the loop.
			handMarkers[yr] = new Sprite((short)0,(short)0,0);
			handMarkers[yr].visible=false;
		}
		handMarkers[0].x= layout.player0CompassaLeft;
		handMarkers[0].y= layout.player0CompassaTop;
		handMarkers[1].x= layout.player1CompassaLeft;
		handMarkers[1].y= layout.player1CompassaTop;  
		handMarkers[2].x= layout.player2CompassaLeft;
		handMarkers[2].y= layout.player2CompassaTop;  
		handMarkers[3].x= layout.player3CompassaLeft;
		handMarkers[3].y= layout.player3CompassaTop; 

		for(byte yz=0;yz<4;yz++) 
		{
			// This set uses the same per-seat compass coordinates as handMarkers.
			handMarkersAlt[yz] = new Sprite((short)00,(short)00,0);
			handMarkersAlt[yz].visible=false;
		}
		handMarkersAlt[0].x= layout.player0CompassaLeft;
		handMarkersAlt[0].y= layout.player0CompassaTop;
		handMarkersAlt[1].x= layout.player1CompassaLeft;
		handMarkersAlt[1].y= layout.player1CompassaTop;  
		handMarkersAlt[2].x= layout.player2CompassaLeft;
		handMarkersAlt[2].y= layout.player2CompassaTop;  
		handMarkersAlt[3].x= layout.player3CompassaLeft;
		handMarkersAlt[3].y= layout.player3CompassaTop; 


		// All 136 sprites must exist before the anchor assignments, because the placement loops
		// read the anchor slots' x and y.
		for(short mj=0; mj < 136; mj++)
		{
			wallTiles[mj] = new Sprite();
		}
		// Each side is anchored by two layout positions, its first even ("up") and first odd
		// ("down") index: 0/1, 34/35, 68/69 and 102/103. The loops below place every other slot
		// relative to these anchors, so the anchors must be set first.
		wallTiles[1].x=layout.player0MjWallDownLeft;
		wallTiles[1].y=layout.player0MjWallDownTop;

		wallTiles[0].x=layout.player0MjWallUpLeft;
		wallTiles[0].y=layout.player0MjWallUpTop;
		wallTiles[0].visible=false;
		wallTiles[0].resId=R.drawable.player0_wall;
		wallTiles[1].visible=false;
		wallTiles[1].resId=R.drawable.player0_wall;

		// Logs the lower anchor of side 0.
		Logger.log("x0 ="+layout.player0MjWallDownLeft+" y0 = "+layout.player0MjWallDownTop);
		wallTiles[35].x=layout.player1MjWallDownLeft;
		wallTiles[35].y=layout.player1MjWallDownTop;

		wallTiles[34].x=layout.player1MjWallUpLeft;
		wallTiles[34].y=layout.player1MjWallUpTop;
		wallTiles[34].visible=false;
		wallTiles[34].resId=R.drawable.player1_wall;
		wallTiles[35].visible=false;
		wallTiles[35].resId=R.drawable.player1_wall;
		wallTiles[69].x=layout.player2MjWallDownLeft;
		wallTiles[69].y=layout.player2MjWallDownTop;
		wallTiles[68].x=layout.player2MjWallUpLeft;
		wallTiles[68].y=layout.player2MjWallUpTop;
		wallTiles[68].visible=false;
		wallTiles[68].resId=R.drawable.player2_wall;
		wallTiles[69].visible=false;
		wallTiles[69].resId=R.drawable.player2_wall;
		wallTiles[103].x=layout.player3MjWallDownLeft;
		wallTiles[103].y=layout.player3MjWallDownTop;

		wallTiles[102].x=layout.player3MjWallUpLeft;
		wallTiles[102].y=layout.player3MjWallUpTop;
		wallTiles[102].visible=false;
		wallTiles[102].resId=R.drawable.player3_wall;
		wallTiles[103].visible=false;
		wallTiles[103].resId=R.drawable.player3_wall;
		// odd indices follow the "down" tile of each side, even ones the "up" tile
		for (byte mj = 2; mj < 34; mj++) 
		{     	
			// (mj%34)/2 gives the column. mj 5 gives column 2, placed two wall widths left of slot
			// 1, and mj 6 gives column 3, three widths left of slot 0. Side 0 runs leftward at
			// constant y.
			if( mj % 2 != 0 ) {
				wallTiles[mj].x = (short) (wallTiles[1].x - (layout.player0MjWallWidth * ((mj % 34)/2) ));
				wallTiles[mj].y = wallTiles[1].y;
			}else{
				wallTiles[mj].x = (short) (wallTiles[0].x - (layout.player0MjWallWidth * ((mj % 34)/2) ));
				wallTiles[mj].y = wallTiles[0].y;
			}
			wallTiles[mj].visible=false;
			wallTiles[mj].resId=R.drawable.player0_wall;
		}

		// Each side starts at a multiple of 34, so mj%34 restarts here. mj 37 gives column 1, one
		// step from slot 35 with x increased and y decreased by the side-1 pitches.
		for (int mj = 36; mj < 68; mj++) 
		{
			if( mj % 2 != 0) {
				wallTiles[mj].x = (short) (wallTiles[35].x + (layout.player1MjWallXwidth * ((mj % 34)/2) ));
				wallTiles[mj].y = (short) (wallTiles[35].y - (layout.player1MjWallYheight * ((mj % 34)/2) ));
			}else{
				wallTiles[mj].x = (short) (wallTiles[34].x + (layout.player1MjWallXwidth * ((mj % 34)/2) ));
				wallTiles[mj].y = (short) (wallTiles[34].y - (layout.player1MjWallYheight * ((mj % 34)/2) ));
			}
			wallTiles[mj].visible=false;
			wallTiles[mj].resId=R.drawable.player1_wall;
		}

		// Side 2 runs rightward from slots 68 and 69 and keeps their y.
		for (int mj = 70; mj < 102; mj++) 
		{
			if( mj % 2 != 0) {
				wallTiles[mj].x = (short) (wallTiles[69].x + ( layout.player2MjWallWidth * ((mj % 34)/2) ));
				wallTiles[mj].y = (wallTiles[69].y);
			}else{
				wallTiles[mj].x = (short) (wallTiles[68].x + ( layout.player2MjWallWidth * ((mj % 34)/2) ));
				wallTiles[mj].y = (wallTiles[68].y);
			}
			wallTiles[mj].visible=false;
			wallTiles[mj].resId=R.drawable.player2_wall;
		}

		// Side 3 steps x and y upward from slots 102 and 103 by the side-3 pitches.
		for (int mj = 104; mj < 136; mj++) 
		{
			if( mj % 2 != 0) {
				wallTiles[mj].x = (short) (wallTiles[103].x + (layout.player3MjWallXwidth * ((mj % 34)/2) ));
				wallTiles[mj].y = (short) (wallTiles[103].y + (layout.player3MjWallYheight * ((mj % 34)/2) ));
			}else{
				wallTiles[mj].x = (short) (wallTiles[102].x + (layout.player3MjWallXwidth * ((mj % 34)/2) ));
				wallTiles[mj].y = (short) (wallTiles[102].y + (layout.player3MjWallYheight * ((mj % 34)/2) ));
			}
			wallTiles[mj].visible=false;
			wallTiles[mj].resId=R.drawable.player3_wall;
		}

		// The reveal sprite is rebuilt on every call from the layout's position and size.
		revealTile = new Sprite(layout.huitouyixiaoLeft, layout.huitouyixiaoTop, R.drawable.huitouyixiao);
		revealTile.drawWidth = layout.huitouyixiaoWidth;
		revealTile.drawHeight = layout.huitouyixiaoHeight;
	}

	/**
	 * Creates seven hidden slots in one row, spaced showGangWidth+showGangDistance apart, so slot
	 * 3 sits at showGangLeft+3*(width+distance). Slots are appended, and the log reports the item
	 * count before they are added.
	 */
	private void initGangPanel(ScreenLayout layout) {	
		if (gangPanel == null){gangPanel = new ImageBundle(); } 
		// The panel background comes from loadBackgroundBitmap, and its frame rectangle comes from
		// the layout.
		gangPanel.bitmap = NetworkUtils.loadBackgroundBitmap(resources);
		gangPanel.x = layout.showGangFrameLeft;
		gangPanel.y = layout.showGangFrameTop;
		gangPanel.width = layout.showGangFrameWidth;
		gangPanel.height = layout.showGangFrameHeight;
		gangPanel.selected = false;
		Logger.log("gang.size = " + gangPanel.items.size());
		for(int gu=0; gu<7;gu++) {
			short tileY = (short) (layout.showGangTop);
			short tileX = (short) (layout.showGangLeft + (gu * (layout.showGangWidth + layout.showGangDistance)));
			SpecialSprite gangTile = new SpecialSprite(tileX,tileY); 
			gangTile.visible=false;
			gangPanel.items.add(gangTile);
		}
	}

	private void initChiBubbles(ScreenLayout layout) {
		// One bitmap is decoded and shared by all three slots. Each slot holds three tile
		// positions in a row: the second is showChiWidth+showChiDistance right of the first and
		// the third is twice that.
		Bitmap chiFrameBg = NetworkUtils.decodeRawBitmap(resources, R.drawable.showchi_bg);

		// Slots are appended, and the assignments below address indices 0..2, so they configure
		// the first three entries in the list. All three start hidden.
		if(chiBubbles == null){ chiBubbles = new ArrayList(3); } 
		for(byte cB=0;cB<3;cB++) 
		{
			ImageSlot cc = new ImageSlot();
			chiBubbles.add(cc);
		}

		((ImageSlot)chiBubbles.get(0)).bitmap = chiFrameBg;
		((ImageSlot)chiBubbles.get(0)).x = layout.showChi1FrameLeft;
		((ImageSlot)chiBubbles.get(0)).y = layout.showChi1FrameTop;
		((ImageSlot)chiBubbles.get(0)).width = layout.showChiFrameWidth;
		((ImageSlot)chiBubbles.get(0)).height = layout.showChiFrameHeight;
		((ImageSlot)chiBubbles.get(0)).frameNormal = new PacketHeader();
		((ImageSlot)chiBubbles.get(0)).frameNormal.x = layout.showChi1Left;
		((ImageSlot)chiBubbles.get(0)).frameNormal.y = layout.showChi1Top; 
		((ImageSlot)chiBubbles.get(0)).frameSelected = new PacketHeader();
		((ImageSlot)chiBubbles.get(0)).frameSelected.x = (short)(layout.showChi1Left+layout.showChiWidth + layout.showChiDistance);
		((ImageSlot)chiBubbles.get(0)).frameSelected.y = layout.showChi1Top; 
		((ImageSlot)chiBubbles.get(0)).frameDisabled = new PacketHeader();
		((ImageSlot)chiBubbles.get(0)).frameDisabled.x = (short)(layout.showChi1Left+layout.showChiWidth*2 + layout.showChiDistance*2 );
		((ImageSlot)chiBubbles.get(0)).frameDisabled.y = layout.showChi1Top; 
		((ImageSlot)chiBubbles.get(0)).visible = false;

		((ImageSlot)chiBubbles.get(1)).bitmap = chiFrameBg;
		((ImageSlot)chiBubbles.get(1)).x = layout.showChi2FrameLeft;
		((ImageSlot)chiBubbles.get(1)).y = layout.showChi2FrameTop;
		((ImageSlot)chiBubbles.get(1)).width = layout.showChiFrameWidth;
		((ImageSlot)chiBubbles.get(1)).height = layout.showChiFrameHeight;
		((ImageSlot)chiBubbles.get(1)).frameNormal = new PacketHeader();
		((ImageSlot)chiBubbles.get(1)).frameNormal.x = layout.showChi2Left;
		((ImageSlot)chiBubbles.get(1)).frameNormal.y = layout.showChi2Top; 
		((ImageSlot)chiBubbles.get(1)).frameSelected = new PacketHeader();
		((ImageSlot)chiBubbles.get(1)).frameSelected.x = (short)(layout.showChi2Left+layout.showChiWidth + layout.showChiDistance);
		((ImageSlot)chiBubbles.get(1)).frameSelected.y = layout.showChi2Top; 
		((ImageSlot)chiBubbles.get(1)).frameDisabled = new PacketHeader();
		((ImageSlot)chiBubbles.get(1)).frameDisabled.x = (short)(layout.showChi2Left+layout.showChiWidth*2 + layout.showChiDistance*2 );
		((ImageSlot)chiBubbles.get(1)).frameDisabled.y = layout.showChi2Top; 
		((ImageSlot)chiBubbles.get(1)).visible = false;

		((ImageSlot)chiBubbles.get(2)).bitmap = chiFrameBg;
		((ImageSlot)chiBubbles.get(2)).x = layout.showChi3FrameLeft;
		((ImageSlot)chiBubbles.get(2)).y = layout.showChi3FrameTop;
		((ImageSlot)chiBubbles.get(2)).width = layout.showChiFrameWidth;
		((ImageSlot)chiBubbles.get(2)).height = layout.showChiFrameHeight;
		((ImageSlot)chiBubbles.get(2)).frameNormal = new PacketHeader();
		((ImageSlot)chiBubbles.get(2)).frameNormal.x = layout.showChi3Left;
		((ImageSlot)chiBubbles.get(2)).frameNormal.y = layout.showChi3Top; 
		((ImageSlot)chiBubbles.get(2)).frameSelected = new PacketHeader();
		((ImageSlot)chiBubbles.get(2)).frameSelected.x = (short)(layout.showChi3Left+layout.showChiWidth + layout.showChiDistance);
		((ImageSlot)chiBubbles.get(2)).frameSelected.y = layout.showChi3Top; 
		((ImageSlot)chiBubbles.get(2)).frameDisabled = new PacketHeader();
		((ImageSlot)chiBubbles.get(2)).frameDisabled.x = (short)(layout.showChi3Left+layout.showChiWidth*2 + layout.showChiDistance*2 );
		((ImageSlot)chiBubbles.get(2)).frameDisabled.y = layout.showChi3Top; 
		((ImageSlot)chiBubbles.get(2)).visible = false;

	}
	
	/**
	 * Sets the background sprite, the scale matrix and the per-seat drawable tables that
	 * initPlayerTiles and reInit use.
	 */
	private void initCommonResources()
	{
		if (background == null) {
			background = new Sprite((short)0, (short)0, R.drawable.gamebg);
		}		
		if(scaleMatrix==null)
		{
			// Built only once, so the GameConfig speed factors are read at first construction.
			scaleMatrix= new Matrix();
			scaleMatrix.setScale(GameConfig.speedX,GameConfig.speedY);
		}

		// Replaces the points made in the constructor. Their zero x and y become the hand slots'
		// drawWidth and drawHeight.
		for(byte m=0;m<4;m++) {
			playerOffsets[m]= new Point();
		}
		handInDrawables[0] = R.drawable.player0_handin;
		handInDrawables[1] = R.drawable.player1_handin;
		handInDrawables[2] = R.drawable.player2_handin;
		handInDrawables[3] = R.drawable.player3_handin;

		backDrawables[0] = R.drawable.player0_back;    
		backDrawables[1] = R.drawable.player1_back; 
		backDrawables[2] = R.drawable.player2_back; 
		backDrawables[3] = R.drawable.player3_back; 

		// The out images are indexed 0..2, with out1 at both ends.
		if(outTileDrawables==null)
			outTileDrawables=new int[3];
		outTileDrawables[0] = R.drawable.out1;
		outTileDrawables[1] = R.drawable.out2;
		outTileDrawables[2] = R.drawable.out1;

		if(outTilePanel==null)
		{
			outTilePanel = new FrameSprite(267, outTileDrawables);
			// The field is cleared once the panel has been built from it.
			outTileDrawables=null;
		}
	}

	/**
	 * Decodes the dice images in the order of the id arrays, so diceFaces[0] comes from dice_1 and
	 * diceFaces[5] from dice_6. diceLoaded is false while decoding and is set true when the
	 * attempt ends, including when an exception stops it part way. Entries not reached then keep
	 * their earlier value.
	 */
	public final void loadDice()
	{
		try{
			diceLoaded = false;
			int[] dicesID={ R.drawable.dice_1 ,R.drawable.dice_2 ,R.drawable.dice_3,R.drawable.dice_4,R.drawable.dice_5,R.drawable.dice_6};
			int[] dicesAnimID={ R.drawable.dice_anim1,R.drawable.dice_anim2,R.drawable.dice_anim3,R.drawable.dice_anim4,R.drawable.dice_anim5,R.drawable.dice_anim6, R.drawable.dice_anim7, R.drawable.dice_anim8, R.drawable.dice_anim9, R.drawable.dice_anim10};
			// The loop bounds come from the target array lengths, 6 and 10, which match the sizes
			// of the id arrays above.
			for(byte bez=0; bez<diceFaces.length;bez++)
			{
				diceFaces[bez]=NetworkUtils.decodeRawBitmap(resources, dicesID[bez]);
			}

			for(byte cal=0; cal<diceAnimFrames.length;cal++)
			{
				diceAnimFrames[cal]=NetworkUtils.decodeRawBitmap(resources, dicesAnimID[cal]);
			}		
			diceLoaded = true;
		}
		catch(Exception e){
			diceLoaded = true;
		}
	}

	/**
	 * Puts each round-level flag, counter and slot back to its start state, using the layout to
	 * recompute hand slot positions. Objects are reused, not reallocated. reinitializing stays
	 * true for the duration. On any exception it is cleared and the error logged, and every reset
	 * after the failing step is skipped.
	 */
	public final void reInit( ScreenLayout layout )
	{
		try {
			reinitializing = true;
			Logger.log("reInit");
			// wallStart goes back to 0 here, while wallPosition is used below before its own
			// reset.
			wallStart = 0; 
			//refresh states:
			firstTurn = true;
			roundNumber = 1;
			diceValue = 0;
			chiCount=0;
			pengCount=0;
			gangCount=0;			
			bonusCount=0;
			tingPrompt=false;
			settlementShown=false;

			// Seat entries go back to -1, as in the constructor.
			for(byte num =0; num<4 ; num++)
				seatOrder[num] = -1;

			rollFlag = false;
			dealt = false;
			discardLocked = false;
			bankerFlag = false;
			drawPending = false;			
			quickMode = false;
			discardVisible = false;
			scoreShown = false;
			actionState = 0;
			messageShown = false;
			lastDiscardSeat = -1;
			optionsShown = false;
			resultShown = false;
			// Slot and index bytes return to -1 and the hand offsets to 0.
			meldSlotA = -1;
			selectedTile = -1;
			meldSlotC = -1;
			meldSlotD = -1;						
			lastDiscardX = 0;
			lastPlayedIndex  = -1;
			discardIndexX = -1;
			discardIndexY = -1;
			handOffsetX = 0;
			handOffsetY = 0;
			sortMode = 0;
			// Only the alternate compass markers lose their image. handMarkers are not touched
			// here.
			for(byte yt=0;yt<4;yt++) 
			{
				handMarkersAlt[yt].resId = 0; 
				handMarkersAlt[yt].visible=false;			 
			}
			// The two wall headers and deskSize are hidden, given value 0 and lose their image.
			rightWall.visible=false;
			rightWall.resId=0;
			rightWall.setValue((short)0);
			guoAvailable = false;
			kongDone = false;
			pengAvailable = false;
			gangAvailable = false;
			lastPlayedIndex  = -1;
			leftWall.visible=false;
			leftWall.setValue((short)0);
			leftWall.resId=0;			
			deskSize.visible=false;
			deskSize.setValue((short)0);
			deskSize.resId=0;			
			discardArea.visible=false;
			// The phase and state bytes go back to 0, and the logged value confirms the dice state
			// reset.
			phase = 0;
			shaiziState = 0;
			auxState = 0;
			Logger.log("reInit deskInfo.shaizistate = "+shaiziState);
			dealerTurn = 0;

			// wallPosition is used only inside 0..135. wallPosition/34 picks the side, so position
			// 40 gives side 1 and the name player1_wall, whose id is looked up by name and written
			// back to that slot. After that, every wall slot is hidden.
			if ( wallTiles != null )
			{
				short length = (short) wallTiles.length;
				if ((wallPosition >= 0) && (wallPosition < length))
				{
					// restore the wall image of the side the position belongs to
					short mjFirst = (short)(wallPosition / 34);				
					Logger.log("reInit mjFirst = "+mjFirst+"..position ="+wallPosition);
					String name = "player"+mjFirst+"_wall";
					Logger.log("reInit mjFirst..name ="+name);
					int resid = NetworkUtils.getDrawableId(context,name);
					wallTiles[wallPosition].resId=resid;
				}
				for (short m = 0; m < length; m++) {
					wallTiles[m].visible = false;
				}	
			}
			// wallPosition is reset only after its slot's image has been restored.
			wallPosition = 0;

			// Both extra tiles are hidden, and the size is read rather than assumed.
			if(extraTiles!=null)
			{
				short twinX = (short)extraTiles.size();
				for(short twin=0 ; twin < twinX; twin++ )
				{
					((Sprite)extraTiles.get(twin)).visible=false;
				}
			}

			if(readyMarks!=null){ // clean readys:
				for(byte read = 0; read < 4; read++) {
					readyMarks[read].visible = false;
				}  
			}

			// Hand images are cleared first and then rewritten with the default drawables in the
			// loop further down.
			for(byte mhm =0; mhm<14;mhm++)
			{
				((PacketHeader)playerSeats[0].listA.get(mhm)).resId=0;
				((PacketHeader)playerSeats[1].listA.get(mhm)).resId=0;
				((PacketHeader)playerSeats[2].listA.get(mhm)).resId=0;
				((PacketHeader)playerSeats[3].listA.get(mhm)).resId=0;
			}  

			// The tables are zeroed and then immediately reassigned to the same defaults
			// initCommonResources sets.
			for (int arn = 0; arn < 4; arn++) 
			{
				handInDrawables[arn] = 0;	
			}

			for (int bumi = 0; bumi < 4; bumi++) 
			{
				backDrawables[bumi] = 0;
			}

			// Offsets are zeroed here and copied into each hand slot's drawWidth and drawHeight
			// below.
			for(byte pig = 0; pig<4;pig++) 
			{
				playerOffsets[pig].x=0;
				playerOffsets[pig].y=0;
			}

			//restore default hand and back drawables:
  		  handInDrawables[0] = R.drawable.player0_handin;
    		handInDrawables[1] = R.drawable.player1_handin;
    		handInDrawables[2] = R.drawable.player2_handin;
    		handInDrawables[3] = R.drawable.player3_handin;

    			backDrawables[0] = R.drawable.player0_back;    
    		    	backDrawables[1] = R.drawable.player1_back; 
    		    	backDrawables[2] = R.drawable.player2_back; 
    		    	backDrawables[3] = R.drawable.player3_back;			

			// Each of the 14 hand slots per seat goes back to the position initPlayerTiles
			// computed for it, hidden, with zero size and the seat's default hand image.
			for(byte mhx =0; mhx<14;mhx++)
			{
				((PacketHeader)playerSeats[0].listA.get(mhx)).visible=false;
				((PacketHeader)playerSeats[0].listA.get(mhx)).x=(short)(layout.player0MjInhandLeft+layout.player0MjInhandWidth* mhx);
				((PacketHeader)playerSeats[0].listA.get(mhx)).y=(layout.player0MjInhandTop);
				((PacketHeader)playerSeats[0].listA.get(mhx)).drawWidth=(short)playerOffsets[0].x;
				((PacketHeader)playerSeats[0].listA.get(mhx)).drawHeight=(short)playerOffsets[0].y;
				((PacketHeader)playerSeats[0].listA.get(mhx)).resId = handInDrawables[0];

				((PacketHeader)playerSeats[1].listA.get(mhx)).visible=false;
				((PacketHeader)playerSeats[1].listA.get(mhx)).x= (short)(layout.player1MjInhandLeft-layout.player1MjInhandXwidth* mhx) ;     
				((PacketHeader)playerSeats[1].listA.get(mhx)).y= (short)(layout.player1MjInhandTop+layout.player1MjInhandYheight* mhx) ;   
				((PacketHeader)playerSeats[1].listA.get(mhx)).drawWidth=(short)playerOffsets[1].x;
				((PacketHeader)playerSeats[1].listA.get(mhx)).drawHeight=(short)playerOffsets[1].y;
				((PacketHeader)playerSeats[1].listA.get(mhx)).resId = handInDrawables[1]; 

				((PacketHeader)playerSeats[2].listA.get(mhx)).visible=false;
				((PacketHeader)playerSeats[2].listA.get(mhx)).x=(short)(layout.player2MjInhandLeft-layout.player2MjInhandWidth* mhx);     
				((PacketHeader)playerSeats[2].listA.get(mhx)).y=layout.player2MjInhandTop;
				((PacketHeader)playerSeats[2].listA.get(mhx)).drawWidth=(short)playerOffsets[2].x;
				((PacketHeader)playerSeats[2].listA.get(mhx)).drawHeight=(short)playerOffsets[2].y;
				((PacketHeader)playerSeats[2].listA.get(mhx)).resId = handInDrawables[2]; 

				((PacketHeader)playerSeats[3].listA.get(mhx)).visible=false;
				((PacketHeader)playerSeats[3].listA.get(mhx)).x=(short)(layout.player3MjInhandLeft-layout.player3MjInhandXwidth* mhx);     
				((PacketHeader)playerSeats[3].listA.get(mhx)).y=(short)(layout.player3MjInhandTop-layout.player3MjInhandYheight* mhx);
				((PacketHeader)playerSeats[3].listA.get(mhx)).drawWidth=(short)playerOffsets[3].x;
				((PacketHeader)playerSeats[3].listA.get(mhx)).drawHeight=(short)playerOffsets[3].y;
				((PacketHeader)playerSeats[3].listA.get(mhx)).resId = handInDrawables[3];  
			}

			// The used-slot counts go back to zero after their slots are reset.
			playerSeats[0].listACount = 0;
			playerSeats[1].listACount = 0;
			playerSeats[2].listACount = 0;
			playerSeats[3].listACount = 0;

			// The 34 discard slots per seat are hidden and lose their image, which relies on each
			// list holding at least 34 entries.
			for(byte bx =0; bx<34;bx++)
			{
				((Sprite)playerSeats[0].listB.get(bx)).visible=false;
				((Sprite)playerSeats[0].listB.get(bx)).resId=0; 						
				((Sprite)playerSeats[1].listB.get(bx)).visible=false;
				((Sprite)playerSeats[1].listB.get(bx)).resId=0;
				((Sprite)playerSeats[2].listB.get(bx)).visible=false;
				((Sprite)playerSeats[2].listB.get(bx)).resId=0;
				((Sprite)playerSeats[3].listB.get(bx)).visible=false;
				((Sprite)playerSeats[3].listB.get(bx)).resId=0;
			}

			playerSeats[0].listBCount = 0;
			playerSeats[1].listBCount = 0;
			playerSeats[2].listBCount = 0;
			playerSeats[3].listBCount = 0;

			// Each of the four group slots per seat is reset through DrawableGroup.reset.
			for(byte ac = 0; ac < 4; ac++) 
			{
				((DrawableGroup)playerSeats[0].listC.get(ac)).reset();			
				((DrawableGroup)playerSeats[1].listC.get(ac)).reset();		
				((DrawableGroup)playerSeats[2].listC.get(ac)).reset();
				((DrawableGroup)playerSeats[3].listC.get(ac)).reset();
			}
			playerSeats[0].listCCount = 0;
			playerSeats[1].listCCount = 0;
			playerSeats[2].listCCount = 0;
			playerSeats[3].listCCount = 0;

			// The four listD and four listE slots per seat are hidden and lose their image.
			for(byte ayt = 0; ayt < 4; ayt++ )
			{
				((Sprite)playerSeats[0].listD.get(ayt)).visible=false;
				((Sprite)playerSeats[0].listD.get(ayt)).resId=0;
				((Sprite)playerSeats[0].listE.get(ayt)).visible=false;
				((Sprite)playerSeats[0].listE.get(ayt)).resId=0;

				((Sprite)playerSeats[1].listD.get(ayt)).visible=false;
				((Sprite)playerSeats[1].listD.get(ayt)).resId=0;
				((Sprite)playerSeats[1].listE.get(ayt)).visible=false;
				((Sprite)playerSeats[1].listE.get(ayt)).resId=0;

				((Sprite)playerSeats[2].listD.get(ayt)).visible=false;
				((Sprite)playerSeats[2].listD.get(ayt)).resId=0;
				((Sprite)playerSeats[2].listE.get(ayt)).visible=false;
				((Sprite)playerSeats[2].listE.get(ayt)).resId=0;

				((Sprite)playerSeats[3].listD.get(ayt)).visible=false;
				((Sprite)playerSeats[3].listD.get(ayt)).resId=0;
				((Sprite)playerSeats[3].listE.get(ayt)).visible=false;
				((Sprite)playerSeats[3].listE.get(ayt)).resId=0;
			}

			// Covers the eight bkData items per seat: the two markers and the six Xiajing slots
			// built in initPlayerTiles.
			for (byte sp = 0; sp  < 4; sp ++) 
			{
				for (byte bw = 0; bw < 8; bw++) {
					((Sprite)playerSeats[sp].bkData.items.get(bw)).visible=false;
					((Sprite)playerSeats[sp].bkData.items.get(bw)).resId=0;
				}
			}

			// The listD and listE counts are zeroed last, after their slots have been cleared.
			for(byte zio =0; zio<4;zio++)
			{
				playerSeats[zio].listDCount = 0;
				playerSeats[zio].listECount = 0;
			}

			// Reached only when every reset step above has run without an exception.
			reinitializing = false;
		}   
		catch (Exception e) {
			// The flag is cleared on this path too, so it does not stay true after a failed reset.
			reinitializing = false;
			Logger.log("Exception in reinit", true);
		}
	}
	
	
	/**
	 * Creates the continue button once, at fixed coordinates with id 7, and appends it after back
	 * in buttons. Later calls do nothing because of the null check.
	 */
	public final void addContinueButton() {
		if(continueButton ==null)
		{
			continueButton= new TileSprite(716.0F,631.0F, (short) 7,R.drawable.continue_normal,R.drawable.continue_press,R.drawable.continue_normal);
			buttons.add(continueButton);
		}
	}
}
