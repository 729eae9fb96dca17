/*
 * Runs one match table on an Android canvas. It reacts to server messages, touch and key input and
 * timer callbacks, keeps the table state in deskInfo, and paints that state each frame.
 * dealGameMsg routes each packet by its control and command bytes and updates deskInfo, the timers
 * and the key controller. The touch and key handlers turn the local player's choices into packets
 * built by packetBuilder and handed to sender. The constructor registers this object as listener
 * of the message handler, room client, wall animator, session timer, countdown and key controller,
 * so their callbacks return here. drawScene reads the flags those handlers set, and destroyDesk
 * nulls every field, so nothing else may run after it.
 */
package app.mahjong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import app.timer.AppConfig;
import app.timer.LeftTimer;
import app.timer.LeftTimerListener;
import app.timer.Log2;
import app.timer.MapDimens;
import app.timer.SessionListener;
import app.timer.Utils;
import app.timer.SessionTimer;
import app.model.MapData;
import app.model.Sprite;
import app.model.Tile;
import app.desk.message.DeskMessageHandler;
import app.desk.message.MatchResultListener;
import app.desk.message.MjPacketBuilder;
import app.desk.message.RoomClient;
import app.desk.message.SocketListener;
import app.scoreboard.KeyController;
import app.scoreboard.ScoreboardListener;
import app.scoreboard.ScoreboardPanel;
import app.mahjong.wall.BoardRenderer;
import app.mahjong.wall.WallTile;
import app.mahjong.wall.MahjongTableLogic;
import app.mahjong.wall.PrizeFinder;
import app.mahjong.wall.WallListener;
import app.mahjong.wall.WallManager;
import app.fx.FadingBanner;
import app.fx.SpriteEffect;
import app.ruleview.DayMatchRuleView;
import relive.ReliveListener;
import model.MatchInfo;
import model.Item;
import net.Packet;
import render.FrameSprite;
import render.ImageInfo;
import render.OutCardHints;
import render.Cell;
import render.TipOverlay;

import com.cyberix.core.BitmapCache;

import java.util.Calendar;

public final class DeskView implements LeftTimerListener, SessionListener, SocketListener, MatchResultListener, ScoreboardListener, WallListener, ReliveListener {
	/**
	 * Set only when an 8-4 operation message targets the remapped local seat 0. It is echoed in
	 * every action and out-card packet this class sends until the next such message.
	 */
	public byte currOperIndex;	//保存8-4消息中的操作序号，回复给后台时使用

	/**
	 * Receives every outgoing packet plus the sound, start, stop, ticker and match-over
	 * notifications. It is null until setSender runs and null again after destroyDesk, so
	 * setSender must come before any input or message.
	 */
	private GameCallback sender;

	/**
	 * Rebuilt for each 8-18 score message, releasing the previous board first. drawScene paints it
	 * last, over everything else, while it is visible.
	 */
	ScoreboardPanel scoreBoard;

	/**
	 * Frame counter shared by the "waiting for a table" tip and the "match starting" tip. It
	 * cycles 0 to 39, and tickCount/10 picks one of four dot variants, so each variant lasts ten
	 * frames.
	 */
	byte tickCount = 0;

	/**
	 * Applied to the canvas at the start of every drawScene call.
	 */
	private DrawFilter drawFilter = null;

	Context context;

	/**
	 * Parses the 8-x hand-play messages: deal, dealer seat, operation offers, dice and
	 * reconnection.
	 */
	private DeskMessageHandler dealer;
	/**
	 * Parses the 1-x match messages: player info, rankings, trustee and match over. It reports
	 * results back through onMatchResult.
	 */
	private RoomClient protocolParser;
	private MatchInfo phaseInfo;
	private PrizeFinder tableLayout;
	private MjPacketBuilder packetBuilder;

	/**
	 * Layout coordinates for the table, such as the in-hand row top and the per-seat chat and
	 * direction positions. drawScene and the touch hit tests read them in design units.
	 */
	public MapDimens resources;
	/**
	 * Holds all mutable table state. Message handlers write it and drawScene only reads it, apart
	 * from the animation counters drawScene advances.
	 */
	public Desk deskInfo;

	private Handler uiHandler;

	private BoardRenderer painter;
	private WallManager animator;
	private MahjongTableLogic rules;
	/**
	 * Operation countdown. Its minutes field is used as a type tag: the log in message 1-10 calls
	 * it eventType. The tags set here (0, 40, 60) match cases in onMinute, and onSecond treats tag
	 * 10 specially.
	 */
	private SessionTimer operTimer;
	private FadingBanner tipView;

	/**
	 * Seconds left until the match starts, refreshed by onTick. While showPeng is set and this
	 * value is positive, drawScene prints it; at zero drawScene switches to the showGang tip.
	 */
	private int leftTime;
	/**
	 * Created in the constructor when flag is false, or lazily by message 1-22. Message 1-5 and
	 * destroyDesk stop it.
	 */
	private LeftTimer countdown;

	/**
	 * Sprites for the direction animation of the last discard. They are passed to drawTile and
	 * drawn by drawScene for seat lastDiscard.
	 */
	private OutCardHints vipBitmaps;
	KeyController dmOnKey;

	/**
	 * flag false means the match has not started yet. In that case leftTime and a LeftTimer are
	 * seeded with lefttime and the countdown tip (showPeng) is on. flag true starts with both
	 * start tips off.
	 */
	public DeskView(Context context, int lefttime, boolean flag){
		this.context = context;
		dealer = new DeskMessageHandler(this.context);
		dealer.setListener(this);
		protocolParser = new RoomClient(this.context);
		protocolParser.setCallback(this);
		phaseInfo = new MatchInfo();
		tableLayout = new PrizeFinder(this.context);
		packetBuilder = new MjPacketBuilder();
		resources = new MapDimens(this.context);
		deskInfo = new Desk(this.context, resources);
		
		// dealGameMsg posts messages 7, 8 and 9 to this handler for cases 1-31, 1-32 and 1-33
		// instead of handling them inline.
		uiHandler = new MessageHandler(this);
		// reliveController may be absent, so the relive callback is wired only when it exists.
		if (deskInfo.reliveController!=null)
			deskInfo.reliveController.reliveListener = this;
		painter = new BoardRenderer();
		animator = new WallManager(this.context);
		animator.setListener(this);
		rules = new MahjongTableLogic(this.context);
		operTimer = new SessionTimer();
		operTimer.setListener(this);
		tipView = new FadingBanner();
		// Anti-aliasing and bitmap filtering, applied to every frame through setDrawFilter.
		drawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 抗锯齿

		Log2.d("init dmdesk flag="+flag+" lefttime="+lefttime);	
		if(!flag){
			this.leftTime = lefttime;
			countdown = new LeftTimer();
			countdown.setListener(this);
			countdown.remaining = lefttime;
			countdown.start();
			deskInfo.showPeng = true;
			deskInfo.showGang = false;	
		}
		else{
			deskInfo.showPeng = false;
			deskInfo.showGang = false;
		}
      
		vipBitmaps = new OutCardHints();
		// The key controller shares resources and deskInfo with this view. setNoGame leaves it in
		// its no-game focus state until onData or message 8-81 calls setGameState.
		dmOnKey = new KeyController(this.context, resources, deskInfo);
		dmOnKey.actionHandler=this;
		dmOnKey.setNoGame();
	}

	/**
	 * Hit-tests a touch-down against the visible tiles of the gang choice panel. It stores the
	 * first hit index in wallStepX, or -1 when no tile is hit or tingFlag is off. ACTION_UP then
	 * sends the stored choice through touchUpInGang, and ACTION_MOVE clears it if the finger
	 * slides off.
	 */
	private void selectGangAt(float x, float y) {
		Log2.d("bug in gang--> touchDownInGang: gang_flag="+deskInfo.tingFlag);
		if (deskInfo.tingFlag) {
			// The index and count are bytes, so the loop assumes the panel holds fewer than 128
			// items.
			byte numval = (byte) deskInfo.gangPanel.items.size();
			byte i = 0;
			while (i < numval) {
				if (((WallTile) deskInfo.gangPanel.items.get(i)).visible
						&& rules.isPointInTile(
								(Tile) deskInfo.gangPanel.items.get(i), x, y)) {
					deskInfo.wallStepX = i;
					break;
				}
				i = (byte) (i + 1);
			}
			// Reaching the count without a break means no visible tile contained the point.
			if (i == numval) {
				deskInfo.wallStepX = -1;
			}
			Log2.d("selectGang = " + deskInfo.wallStepX);
		} else {
			deskInfo.wallStepX = -1;
		}
	}
	
	/**
	 * The text is shown in the fading banner, which drawScene draws while showing is true.
	 */
	private void setTips(String str) {
		deskInfo.userName = str;
		tipView.showing = true;
	}
	
	/**
	 * Same scheme as selectGangAt, but for the chi option list. Only entries marked selected can
	 * be hit. The hit index goes to wallStepY2, which ACTION_UP sends through touchUpInChi.
	 */
	private void selectChiAt(float x, float y) {
		Log2.d("bug in chi--touchDownInChi --x = " + x+" y="+y);
		byte len = (byte) deskInfo.chiPanels.size();
		Log2.d("bug in chi--touchDownInChi --len=" + len);
		byte i = 0;
		while (i < len) {
			ImageInfo curr_Image = (ImageInfo) deskInfo.chiPanels.get(i);
			if (curr_Image.selected
					&& rules.isInsideRect(curr_Image.x, curr_Image.y,
							curr_Image.width, curr_Image.height, x,
							y)) {
				deskInfo.wallStepY2 = i;
				break;
			}
			i = (byte) (i + 1);
		}
		// The loop ended without a hit, so nothing is chosen and ACTION_UP sends nothing.
		if (i == len) {
			deskInfo.wallStepY2 = -1;
		}
		Log2.d("selectChi = " + deskInfo.wallStepY2);
	}
	
	/**
	 * Acts on a released button by its layer id. Ids 1 to 5 are the chi, peng, gang, hu and pass
	 * choices, gated by huEnabled. Ids 24 and 25 are the 精钓 choices, gated by canRon. Id 33 opens
	 * the rule view, 34 stops auto-play and 35 closes the score board. Clearing the gate flag
	 * first keeps a second release from sending twice. When the client cannot make the offered
	 * meld, it sends the pass packet instead, so the server is still answered for currOperIndex.
	 */
	private void handleButton(short sideValue){
		Log2.d("Touch id :" + sideValue);
		// -1 means no button is pressed, or the pressed button was released after the finger slid
		// off it.
		if(-1 == sideValue){
			Log2.d("\u70b9\u51fb\u7684\u6309\u94ae\u5904\u4e8e\u4e0d\u53ef\u70b9\u51fb\u72b6\u6001");
			return;
		}
		// Cleared before acting, so the next ACTION_UP does not replay this button.
		deskInfo.sideOffset = -1;	
		switch(sideValue){
			case 1:	//吃
				if(deskInfo.huEnabled){
					deskInfo.huEnabled=false;
					deskInfo.roundOver=false;
					// Returns the number of ways to chi the shown discard cursorPos. More than one
					// opens the chi list for the player to pick. Exactly one sends the first
					// selected panel entry at once. Zero falls back to pass.
					byte eat_value = rules.findChiOptions(deskInfo.cursorPos, deskInfo);
					Log2.d("\u8c03\u7528\u5403\u724c\u51fd\u6570\u8fd4\u56de\u7684\u5403\u724c\u79cd\u7c7b    :"+eat_value);
					if(eat_value > 1){
						deskInfo.chiFlag=true;
						dmOnKey.setEatIndex(); 
					} 
					else if(1==eat_value){
						byte i = 0;
						while(i < deskInfo.chiPanels.size()){
							ImageInfo curr_Image = (ImageInfo) deskInfo.chiPanels.get(i);
							if(!curr_Image.selected){
								i = (byte)(i + 1);
								continue;
							}
							Log2.d("\u5403\u724c\u6d88\u606f1: mj1 = " + curr_Image.frameUp.getUnsignedByte() + "  " + curr_Image.offsetX + 
								" mj2 = " + curr_Image.frameDown.getUnsignedByte() + "  " + curr_Image.offsetY + 
								" mj3 = " + curr_Image.frameSide.getUnsignedByte() + "  " + curr_Image.rotation);
							// Action code 4 carries the three tile values of the option in
							// offsetX, offsetY and rotation. touchUpInChi sends the same layout.
							sender.onSendMessage(packetBuilder.buildActionPacket((short)4, currOperIndex, curr_Image.offsetX, curr_Image.offsetY, curr_Image.rotation));
							break;
						}
							
						// No entry was marked selected although one option was counted, so the
						// pass packet answers instead.
						if(deskInfo.chiPanels.size() == i){
							Log2.d("\u51fa\u9519\uff0c\u6ca1\u6709\u627e\u5230\u5403\u7684\u724c,\u76f4\u63a5\u53d1\u8fc7");
							sender.onSendMessage(packetBuilder.buildActionPacket((short)1, currOperIndex, (short)0, (short)0, (short)0));
						}
					}
					else{
						Log2.d("\u51fa\u9519,\u540e\u53f0\u7ed9\u7528\u6237\u53d1\u9001\u4e86\u53ef\u5403\u64cd\u4f5c\u7801,\u5ba2\u6237\u7aef\u4e0d\u80fd\u5403\u724c,\u76f4\u63a5\u53d1\u8fc7");
						sender.onSendMessage(packetBuilder.buildActionPacket((short)1, currOperIndex, (short)0, (short)0, (short)0));
					}
				}
				break;
			case 2:	//碰
				if(deskInfo.huEnabled){
					deskInfo.huEnabled=false;
					deskInfo.roundOver=false;
					operTimer.stop();
					deskInfo.waitingAction=false;
					// A peng needs a pair of the discard in the local hand. The packet repeats the
					// packed discard three times.
					boolean ret = rules.hasPair(deskInfo.cursorPos.getUnsignedByte(), deskInfo.seats[0]);
					if(ret){
						short card = deskInfo.cursorPos.getPacked();
						sender.onSendMessage(packetBuilder.buildActionPacket((short)8, currOperIndex, card, card, card));
					}
					else{
						Log2.d("\u51fa\u9519,\u540e\u53f0\u7ed9\u7528\u6237\u53d1\u9001\u4e86\u53ef\u78b0\u64cd\u4f5c\u7801,\u5ba2\u6237\u7aef\u4e0d\u80fd\u78b0\u724c,\u76f4\u63a5\u53d1\u8fc7!");
						sender.onSendMessage(packetBuilder.buildActionPacket((short)1, currOperIndex, (short)0, (short)0, (short)0));
					}
				}
				break;
			case 3:	//杠
				if(deskInfo.huEnabled){
					deskInfo.huEnabled=false;
					deskInfo.roundOver=false;
					// The local hand size decides where a gang comes from. With 13 tiles, 11 % 3 =
					// 2, so the gang must use the shown discard and a triplet in hand. With 14
					// tiles, 12 % 3 = 0, so countMelds looks for gangs inside the hand.
					if(0 != (deskInfo.seats[0].slotCount - 2) % 3){
						if(rules.hasTriplet(deskInfo.cursorPos.getUnsignedByte(), deskInfo.seats[0])){
							short card = deskInfo.cursorPos.getPacked();
							sender.onSendMessage(packetBuilder.buildActionPacket((short)16, currOperIndex, card, card, card));
						}
						else{
							Log2.d("\u51fa\u9519,\u540e\u53f0\u7ed9\u7528\u6237\u53d1\u9001\u4e86\u53ef\u6760\u64cd\u4f5c\u7801,\u5ba2\u6237\u7aef\u4e0d\u80fd\u6760\u724c,\u76f4\u63a5\u53d1\u8fc7!");
							sender.onSendMessage(packetBuilder.buildActionPacket((short)1, currOperIndex, (short)0, (short)0, (short)0));
						}
						break;
					}
					// With several options the gang panel opens (dirty and tingFlag set) and the
					// player picks one by touch or key. With one option, the first visible panel
					// tile is sent, using its faceValue as the action code.
					byte gang_value=rules.countMelds(deskInfo);
					Log2.d("\u53ef\u4ee5\u6760\u724c\u7684\u65b9\u5f0f\u6709\uff1a"+gang_value);
					if(gang_value>1){
						deskInfo.gangPanel.dirty = true;
						deskInfo.tingFlag = true;
						deskInfo.waitingAction=true;
						dmOnKey.setGangIndex(gang_value);
						break;
					}
					if(gang_value==1){
						byte i = 0;
						while(i < deskInfo.gangPanel.items.size()){
							if(!((WallTile) deskInfo.gangPanel.items.get(i)).visible){
								i = (byte)(i + 1);
								continue;
							}
							short gangValue = ((WallTile) deskInfo.gangPanel.items.get(i)).getPacked();
							sender.onSendMessage(packetBuilder.buildActionPacket(((WallTile) deskInfo.gangPanel.items.get(i)).faceValue, 
								currOperIndex, gangValue, gangValue, gangValue));
							break;
						}
						
						// No visible panel tile was found, so nothing is sent. Instead a 10-second
						// countdown with tag 0 restarts and roundOver is set true, leaving the
						// player able to discard or to time out through onMinute case 0.
						if(deskInfo.gangPanel.items.size() == i){
							Log2.d("\u51fa\u9519\uff0c\u6ca1\u6709\u627e\u5230\u8981\u6760\u7684\u724c,\u76f4\u63a5\u53d1\u8fc7");
							deskInfo.showTimeView.enabled = true;
							operTimer.seconds = 10;
							operTimer.minutes = 0;
							operTimer.startCountdown();
							deskInfo.waitingAction=true;
							deskInfo.roundOver=true;
						}
					}
				}
				break;
			case 4:	//胡
				if(deskInfo.huEnabled){
					// pendingAction 1 sends action 128 at once. Values 2 and 3 only show the
					// banner text. With value 2 and a 13-tile style hand, a pass is also sent.
					// With a 14-tile style hand the turn is kept, so the player can still discard.
					if(1 == deskInfo.pendingAction){
						deskInfo.huEnabled=false;
						deskInfo.roundOver=false;
						operTimer.stop();
						deskInfo.waitingAction=false;
						sender.onSendMessage(packetBuilder.buildActionPacket((short)128, currOperIndex, (short)0, (short)0, (short)0));
					}
					else if(2 == deskInfo.pendingAction){
						if( 0 != (deskInfo.seats[0].slotCount - 2) % 3 ){
							deskInfo.huEnabled=false;
							deskInfo.roundOver=false;
							operTimer.stop();
							deskInfo.waitingAction=false;
							deskInfo.userName = "\u60a8\u7684\u756a\u6570\u4e0d\u591f,\u4e0d\u80fd\u80e1\u724c";
							tipView.showing = true;
							sender.onSendMessage(packetBuilder.buildActionPacket((short)1, currOperIndex, (short)0, (short)0, (short)0));
						}
						else{
							deskInfo.userName = "\u60a8\u7684\u756a\u6570\u4e0d\u591f,\u4e0d\u80fd\u80e1\u724c";
							tipView.showing = true;
						}
					}
					else if(3 == deskInfo.pendingAction){
						deskInfo.userName = "\u60a8\u7684\u756a\u6570\u4e0d\u591f,\u4e0d\u80fd\u80e1\u724c";
						tipView.showing = true;
					}
					// Frame 2 is the state the touch-down hit test skips, so the hu button stops
					// responding after one press.
					deskInfo.huButton.setFrameIndex((byte)2);
				}
				break;
			case 5:	//过
				if(deskInfo.huEnabled){
					deskInfo.huEnabled=false;
					Log2.d("click pass");
					sender.onSendMessage(packetBuilder.buildActionPacket((short)1, currOperIndex, (short)0, (short)0, (short)0));
					// roundOver still true means the player must discard after passing, so the
					// operation timer keeps running.
					if (!deskInfo.roundOver) {
						operTimer.stop();
						deskInfo.waitingAction=false;
					}
					dmOnKey.resetSelection();
				}
				break;
			case 24:	//精钓
				if (deskInfo.canRon) {
					deskInfo.canRon = false;
					operTimer.stop();
					deskInfo.waitingAction = false;
					// Command packet 1 accepts the 精钓 offer from message 8-13, and 0 (case 25)
					// declines it. Both stop the timer that onMinute case 60 would otherwise
					// expire.
					sender.onSendMessage(packetBuilder.buildCommandPacket((byte) 1));
					dmOnKey.setJingDiaoFocus();
				}
				break;
			case 25:	//精钓过
				if (deskInfo.canRon) {
					deskInfo.canRon = false;
					operTimer.stop();
					deskInfo.waitingAction = false;
					sender.onSendMessage(packetBuilder.buildCommandPacket((byte) 0));
					Log2.d("\u7cbe\u9493\u8fc7");
					dmOnKey.moveJingDiaoDown();
				}
				break;
			case 33:
				DayMatchRuleView.getInstance().showRule();
				deskInfo.signUpButton.setFrameIndex((byte)0);
				break;
			case 34:	//取消托管按钮
				Log2.d("\u70b9\u51fb\u53d6\u6d88\u6258\u7ba1\u6309\u94ae");
				sender.onStop();
				break;
			case 35:
				dmOnKey.closeScore(scoreBoard);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Runs on ACTION_MOVE while a hand tile is held. It lifts whichever tile is under the finger
	 * and lowers all others. The lifted row sits AppConfig.timeoutSeconds above the normal row,
	 * player0InhandTop + 6. For example, with a top of 900 and a value of 20, lifted tiles sit at
	 * 886 and resting tiles at 906.
	 */
	private void selectHandTile(float x, float y) {
		if(y > resources.player0InhandTop + 6 - AppConfig.timeoutSeconds){
			for(byte i = 0; i < deskInfo.seats[0].slotCount; i = (byte)(i + 1)){
				
				// The held tile is skipped, so it stays lifted while the finger moves.
				if(deskInfo.wallBaseX == i) continue;
				
				if(rules.isPointInTile((Tile) deskInfo.seats[0].slots.get(i), x, y)){
					((Tile) deskInfo.seats[0].slots.get(i)).posY 
						= (short)(resources.player0InhandTop + 6 - AppConfig.timeoutSeconds);
					// A newly hit tile becomes the held tile. Its touch y and time restart the
					// drag measurement that ACTION_UP uses.
					deskInfo.wallStartX = (short)y;
					deskInfo.wallBaseX = i;
					deskInfo.lastUpdateTime = System.currentTimeMillis();
				}
				else{
					((Tile) deskInfo.seats[0].slots.get(i)).posY 
						= (short)(resources.player0InhandTop + 6);
				}
			}
		}
	}
	
	/**
	 * Runs on ACTION_MOVE while a button is pressed. If the finger has left that button, the press
	 * is cancelled (sideOffset -1, frame 0), so the release will not trigger it. The button is
	 * looked up by layer, first among actionButtons and then among tuoguanButtons. getTileId and
	 * getAngle serve as width and height, as in the touch-down hit test.
	 */
	private void selectButtonAt(float x, float y){
		
		Log2.d("selectButton 2= " + deskInfo.sideOffset);
		if(-1 != deskInfo.sideOffset){
			byte i = 0;
			SpriteEffect curr_button = null;

			while(i < deskInfo.actionButtons.size()){
				if(((SpriteEffect) deskInfo.actionButtons.get(i)).getLayer() == deskInfo.sideOffset){
					curr_button = (SpriteEffect) deskInfo.actionButtons.get(i);
					break;
				}
				i = (byte)(i + 1);
			}
			
			if((curr_button != null) && !rules.isInsideRect(curr_button.getX(),
					curr_button.getY(), curr_button.getTileId(), 
					curr_button.getAngle(), x, y)){
				deskInfo.sideOffset = -1;
				curr_button.setFrameIndex((byte)0);
			}	
			if(curr_button == null){
				i = 0;
				while(i < deskInfo.tuoguanButtons.size()){
					if(((SpriteEffect) deskInfo.tuoguanButtons.get(i)).getLayer() == deskInfo.sideOffset){
						curr_button = (SpriteEffect) deskInfo.tuoguanButtons.get(i);
						break;
					}
					i = (byte)(i + 1);
				}
				if((curr_button != null) && !rules.isInsideRect(curr_button.getX(),
						curr_button.getY(), curr_button.getTileId(), 
						curr_button.getAngle(), x, y)){
					deskInfo.sideOffset = -1;
					curr_button.setFrameIndex((byte)0);
				}
			}
		}
	}
	
	/**
	 * Sends the gang chosen on the panel, using the tile's gangType as the action code. wallStepX
	 * must index gangPanel.items.
	 */
	private void touchUpInGang(){
		Log2.d("touchUpInGang : gang_value = " + 
				((WallTile) deskInfo.gangPanel.items.get(deskInfo.wallStepX)).getUnsignedByte() + 
				" gang_type = " + ((WallTile) deskInfo.gangPanel.items.get(deskInfo.wallStepX)).faceValue);
		short packed = ((WallTile) deskInfo.gangPanel.items.get(deskInfo.wallStepX)).getPacked();

		sender.onSendMessage(packetBuilder.buildActionPacket(((WallTile) deskInfo.gangPanel.items.get(deskInfo.wallStepX)).faceValue, currOperIndex, packed, packed, packed));
		// Stopping the timer and clearing wallStepX, dirty and tingFlag closes the panel. The next
		// ACTION_UP therefore sends nothing more.
		operTimer.stop();
		deskInfo.waitingAction = false;
		operTimer.minutes = 0;
		deskInfo.wallStepX = -1;
		deskInfo.gangPanel.dirty = false;
		deskInfo.tingFlag = false;
	}
	
	/**
	 * Sends the chi option at wallStepY2, which must index chiPanels, then closes the chi list and
	 * stops the operation timer.
	 */
	private void touchUpInChi(){
		ImageInfo curr_ImageInfo = (ImageInfo) deskInfo.chiPanels.get(deskInfo.wallStepY2);
		Log2.d("\u5403\u724c\u6d88\u606f2: mj1 = " + curr_ImageInfo.offsetX + 
				" mj2 = " + curr_ImageInfo.offsetY + 
				" mj3 = " + curr_ImageInfo.rotation);
		sender.onSendMessage(packetBuilder.buildActionPacket((short)4, currOperIndex, curr_ImageInfo.offsetX, curr_ImageInfo.offsetY, curr_ImageInfo.rotation));
		operTimer.stop();
		deskInfo.waitingAction = false;
		operTimer.minutes = 0;
		deskInfo.chiFlag = false;
		deskInfo.wallStepY2 = -1;
	}
	
	@Override
	public final void onHeartbeat() {
	}

	@Override
	public final void onMinute(byte value) {
		try {
			Log2.d("\u8ba1\u65f6\u5668\u8d85\u65f6! type = " + value);
			if (deskInfo.waitingAction) {
				// Held tile and panel selections are dropped first, so a late touch release cannot
				// send a second answer.
				deskInfo.wallBaseX = -1;
				deskInfo.wallStepX = -1;
				deskInfo.wallStepY2 = -1;
				switch (value) {
				case 0:
					deskInfo.chiFlag = false;
					deskInfo.wallStepY2 = -1;
					deskInfo.tingFlag = false;
					deskInfo.wallStepX = -1;
					deskInfo.huEnabled = false;
					// The player had to discard and the hand has 3n+2 tiles, so after the pass the
					// last hand tile is discarded automatically. For example, with 14 tiles
					// slots[13] is sent.
					if (deskInfo.roundOver && (deskInfo.seats[0].slotCount - 2) % 3 == 0) {
						sender.onSendMessage(packetBuilder.buildActionPacket(
								(short) 1, currOperIndex, (short) 0,
								(short) 0, (short) 0));
						sender.onSendMessage(packetBuilder.buildOutCardPacket(
										currOperIndex,
										((Tile) deskInfo.seats[0].slots
												.get(deskInfo.seats[0].slotCount - 1))
												.getPacked()));
						deskInfo.roundOver = false;
						break;
					}
					sender.onSendMessage(packetBuilder.buildActionPacket(
							(short) 1, currOperIndex,
							(short) 0, (short) 0, (short) 0));
					break;
				case 20:
					// Passes and closes the chi list.
					sender.onSendMessage(packetBuilder.buildActionPacket(
							(short) 1, currOperIndex, (short) 0,
							(short) 0, (short) 0));
					deskInfo.chiFlag = false;
					deskInfo.wallStepY2 = -1;
					break;
				case 30:
					// Passes, and also discards the last hand tile when the hand has 3n+2 tiles.
					// Then it closes the gang panel.
					if ((deskInfo.seats[0].slotCount - 2) % 3 == 0) {
						sender.onSendMessage(packetBuilder.buildActionPacket(
								(short) 1, currOperIndex,
								(short) 0, (short) 0, (short) 0));
						sender.onSendMessage(packetBuilder.buildOutCardPacket(
								currOperIndex,
								((Tile) deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1)).getPacked()));
					} else {
						sender.onSendMessage(packetBuilder.buildActionPacket(
								(short) 1, currOperIndex,
								(short) 0, (short) 0, (short) 0));
					}
					deskInfo.tingFlag = false;
					deskInfo.wallStepX = -1;
					break;
				case 40:
					// Tag 40 matches the 5-second timer started by message 1-10. It clears the
					// table and closes any open score board.
					deskInfo.reset(resources);
					if (scoreBoard!=null) {
						dmOnKey.closeScore(scoreBoard);
					}
					Thread.sleep(30L);
					break;
				case 60:
					// The 精钓 offer lapses without a packet; only the buttons are hidden.
					deskInfo.canRon = false;
					break;
				default:
					break;
				}
				operTimer.minutes = 0;
				deskInfo.waitingAction = false;
				operTimer.stop();
			}
		} catch (Exception e) {
			Log2.d("Exception in desk doEvent_step err:" + e.toString());
		}
	}

	@Override
	public final void onTick(int lefttime) {
		leftTime=lefttime;
		if(deskInfo.hasSeat)
			deskInfo.countdownLabels[2] = "\u5012\u8ba1\u65f6:"+Utils.formatDuration(lefttime); 
	}
	
	/**
	 * Dispatches one server message. bControl 1 carries match data: login, phase, scores,
	 * rankings, countdown, tips, chat and relive. bControl 8 carries hand play: deal, draws,
	 * operation offers, melds, discards, results and reconnection. sdata offsets are fixed per
	 * command. A short or malformed payload throws, and the outer catch logs it and drops the rest
	 * of that message.
	 */
	public final void dealGameMsg(int bControl, int bCmd, byte[] sdata) {
		try {
			Log2.d("Game BCmd = 0x" + Integer.toHexString(bControl) + "\tvalue = " + bCmd);
			switch (bControl) {
			case 1:
				switch(bCmd){
				case 1:
					// Only logged; sdata[0] equal to 1 takes one log branch and any other value
					// the other.
					switch(sdata[0]){
					case 1:
						Log2.d("\u767b\u9646\u6bd4\u8d5b\u5927\u5385\u6210\u529f\uff01");
						break;
					default:
						Log2.d("\u767b\u9646\u6bd4\u8d5b\u5927\u5385\u5931\u8d25\uff01");
						break;
					}
					break;
				case 2:
					Log2.d("getServerTimer--tmpTime=" + Utils.readInt(sdata, 0));
					break;
				case 4:
					// Layout: byte 0 is the current phase, byte 1 the total phases, byte 2 the
					// phase type, and a C string from byte 3 is the phase name. Case 7 reads
					// phaseType to choose its label lines.
					phaseInfo.curPhase = sdata[0];
					phaseInfo.totalPhase = sdata[1];
					phaseInfo.phaseType = sdata[2];
					phaseInfo.phaseName = Utils.readCString(sdata, 3, sdata.length-3);
					Log2.d("curPhase=" + phaseInfo.curPhase + " totalPhase=" + phaseInfo.totalPhase
							+ " curPhaseType=" + phaseInfo.phaseType + " curPhaseName" + phaseInfo.phaseName);
					break;
				case 5:
					// The match is over: both timers stop and the countdown label is zeroed before
					// handleMatchOver reports the result.
					operTimer.stop();
					if(countdown != null) countdown.stop();
					deskInfo.countdownLabels[2] = "\u5012\u8ba1\u65f6:0\u79d2";
					deskInfo.matchRunning = false;
					protocolParser.handleMatchOver(sdata, phaseInfo, deskInfo.discardPile);
					DayMatchRuleView.getInstance().updateLeftTime(-1);
					break;
				case 6:
					// Two ints at offsets 0 and 4. The first also goes to the rule view.
					phaseInfo.baseNum = Utils.readInt(sdata, 0);
					phaseInfo.minScore = Utils.readInt(sdata, 4);
					Log2.d("gameBaseNum=" + phaseInfo.baseNum + " needLeastJiFen=" + phaseInfo.minScore);
					DayMatchRuleView.getInstance().updateBaseNum(Utils.readInt(sdata, 0));
					break;
				// Builds the info panel text chiLabel as '|'-separated lines: phase name, the
				// local rank and score from seats[0], then two counts whose wording depends on
				// phaseType 1, 2 or 3. sdata holds ints at 0 and 4, a short at 8 kept in
				// gangLabel, and a C string from 10 kept in pengLabel. drawInfoPanel draws all
				// three while meldedFlag is set.
				case 7: {
					Desk desk = deskInfo;
					try {
						desk.chiLabel = phaseInfo.phaseName + "|";
						desk.chiLabel = desk.chiLabel + "\u5168\u573a\u6392\u540d:" + desk.seats[0].text + "|";
						desk.chiLabel = desk.chiLabel + "\u5f53\u524d\u5206\u6570:" + desk.seats[0].timestamp + "|";
						int totalCount = Utils.readInt(sdata, 0);
						int phaseCount = Utils.readInt(sdata, 4);
						desk.gangLabel = Utils.readShort(sdata, 8);
						desk.pengLabel = Utils.readCString(sdata, 10, sdata.length - 10);
						if (phaseInfo.phaseType == 1) {
							desk.chiLabel = desk.chiLabel + "\u664b\u7ea7\u4eba\u6570:" + phaseCount + "|";
							desk.chiLabel = desk.chiLabel + "\u622a\u6b62\u4eba\u6570:" + totalCount + "|";
						} else if (phaseInfo.phaseType == 2) {
							desk.chiLabel = desk.chiLabel + "\u664b\u7ea7\u4eba\u6570:" + phaseCount + "|";
							desk.chiLabel = desk.chiLabel + "\u5f53\u524d\u53c2\u8d5b\u4eba\u6570:" + totalCount + "|";
						} else if (phaseInfo.phaseType == 3) {
							desk.chiLabel = desk.chiLabel + "\u672b\u4f4d\u6dd8\u6c70\u4eba\u6570:" + phaseCount + "|";
							desk.chiLabel = desk.chiLabel + "\u603b\u4eba\u6570:" + totalCount + "|";
						}
						desk.chiLabel = desk.chiLabel + "\u8fd8\u5269\u684c\u6570:";
						desk.meldedFlag = true;
						desk.showGang = false;
						desk.waitingMatch = false;
					} catch (Exception e) {
						Log2.d("Exception err in dealMsg7 " + e.toString());
						// A parse failure hides the panel. The timer stop and desk reset below
						// still run.
						desk.meldedFlag = false;
					}
					operTimer.stop();
					deskInfo.reset(resources);
					break;
				}
				case 8:		//报名成功
					// waitingMatch turns on the animated waiting tip in drawScene; clearing
					// showGang and meldedFlag hides the other tips.
					deskInfo.waitingMatch = true;
					deskInfo.showGang = false;
					deskInfo.meldedFlag = false;
					break;
				case 9:		//比赛开始
					setTips("\u6bd4\u8d5b\u5f00\u59cb\u4e86");
					deskInfo.waitingMatch = false;
					// Restarting the counter makes the tip animations begin at zero dots.
					tickCount = 0;
					operTimer.stop();
					sender.onStart();
					break;
				case 10:
					// Starts a 5-second timer tagged 40. lastDiscard -1 hides the discard
					// direction animation.
					deskInfo.lastDiscard = -1;
					operTimer.stop();
					operTimer.seconds = 5;
					operTimer.minutes = 40;
					operTimer.startCountdown();
					Log2.d("1-10 eventType="+operTimer.minutes);
					break;
				case 11:
					setTips(Utils.readCString(sdata, 0, sdata.length));
					break;
				case 12:
					protocolParser.parsePlayerInfo(sdata, deskInfo.seats, phaseInfo);
					break;
				case 13: {
					// Layout: the seat at byte 0 is remapped to table order. Byte 1 starts an int
					// amount, and byte 5 equal to 1 makes it negative. The rank is an int at byte
					// 6. Seats outside 0 to 3 are ignored.
					MapData[] seats = deskInfo.seats;
					byte seatIndex = Utils.remapCode(sdata[0]);
					long ucoin = Utils.readInt(sdata, 1);
					if (sdata[5] == 1) {
						ucoin *= -1L;
					}
					int rank = Utils.readInt(sdata, 6);
					Log2.d("\u73a9\u5bb6\u4fe1\u606f--seatindex=" + seatIndex + " userID= ucoin=" + ucoin);
					if (seatIndex >= 0 && seatIndex <= 3) {
						seats[seatIndex].timestamp = ucoin;
						// Once case 15 has set totalPlayers, the rank shows as "rank/total", for
						// example 5 of 120 gives "5/120". Otherwise a wrapped rank text is used.
						if (phaseInfo.totalPlayers == 0) {
							seats[seatIndex].text = "\u7b2c" + rank + "\u540d";
						} else {
							seats[seatIndex].text = rank + "/" + phaseInfo.totalPlayers;
						}
					}
					break;
				}
				case 14: {	//排行榜数据
					// The short at offset 0 is the entry count. A short value 1 at offset 2 starts
					// a fresh list: a new items array of that size is allocated and filled with
					// empty Item objects. Other values let parseSortList write into the existing
					// array.
					short tmpLen1 = Utils.readShort(sdata, 0);
					if(Utils.readShort(sdata, 2) == 1){
						if(deskInfo.items==null){
							deskInfo.items = new Item[tmpLen1];
						}else{
							deskInfo.items = null;
							deskInfo.items = new Item[tmpLen1];
						}
						short total = Utils.readShort(sdata, 0);
						for(short i=0; i<total; i++){
							deskInfo.items[i] = new Item();
						}
					}
					protocolParser.parseSortList(sdata, deskInfo.items);
					DayMatchRuleView.getInstance().updateSortList(deskInfo.items);
					break;
				}
				case 15: {
					// Local score message: an int at 0 with a sign byte at 4, then a rank at 5 and
					// a total at 9. For example, 300 with sign byte 1 gives -300. The total is
					// kept in totalPlayers for case 13's "rank/total" form.
					MapData self = deskInfo.seats[0];
					int ss1 = Utils.readInt(sdata, 0);
					int score = sdata[4]==1 ? ss1 * -1 : ss1;
					int ss2 = Utils.readInt(sdata, 5);
					int ss3 = Utils.readInt(sdata, 9);
					self.timestamp = score;
					self.text = ss2+"/"+ss3;
					phaseInfo.totalPlayers = ss3;
					DayMatchRuleView.getInstance().updateTotalNum(Utils.readInt(sdata, 9));
					break;
				}
				case 16:
					protocolParser.handleTrustee(sdata, deskInfo, resources);
					break;
				case 17:
					deskInfo.gangLabel = Utils.readInt(sdata, 0);
					Log2.d("1-7  deskInfo.tipstr7_num="+deskInfo.gangLabel);
					break;
				case 19:
					// updateRankList fills deskInfo.discardPile, which then goes to the rule
					// view's prize list and, on message 1-5, to handleMatchOver.
					protocolParser.updateRankList(sdata, deskInfo.discardPile);
					DayMatchRuleView.getInstance().updatePrizeList(deskInfo.discardPile);
					break;
				case 21:
					// Tip text starts after a 4-byte prefix.
					setTips(Utils.readCString(sdata, 4, sdata.length - 4));
					break;
				case 22: {
					// An int of seconds at 0. hasSeat lets onTick rewrite the third info label
					// from now on, and the countdown is created on first use and restarted with
					// the new value.
					int lt = Utils.readInt(sdata, 0);
					deskInfo.hasSeat = true;
					Log2.d("1-22 time="+lt+" time00="+Utils.formatClock(lt, true));
					if(countdown==null){
						countdown = new LeftTimer();
						countdown.setListener(this);
					}
					countdown.remaining = lt;
					countdown.start();
					deskInfo.countdownLabels[2] = "\u5012\u8ba1\u65f6:"+Utils.formatDuration(lt); 
					DayMatchRuleView.getInstance().updateLeftTime(Utils.readInt(sdata, 0));
					break;
				}
				case 31: {	//复活
					Log2.d("\u590d\u6d3b\u7684\u6d88\u606f!");
					// Byte 10 goes to the relive controller's opt_time. The C string from byte 11
					// is posted as message 7 to uiHandler.
					byte seatid = sdata[10];
					if(deskInfo.reliveController!=null) deskInfo.reliveController.opt_time = seatid;
					Message msg = new Message();
					msg.what = 7;
					msg.obj = Utils.readCString(sdata, 11, Utils.cStringLength(sdata, 11));
					uiHandler.sendMessage(msg);
					break;
				}
				case 32: {
					Message msg1 = new Message();
					msg1.what = 8;
					msg1.obj = Utils.readCString(sdata, 1, Utils.cStringLength(sdata, 1));
					uiHandler.sendMessage(msg1);
					break;
				}
				case 33:
					uiHandler.sendEmptyMessage(9);
					break;
				case 81: {
					// len is the C-string length of the phase name at byte 3. The ints sit at
					// len+3, len+11 and len+15. For example, len 6 puts them at 9, 17 and 21, and
					// bytes len+7 to len+10 are not read.
					short len = Utils.cStringLength(sdata, 3);
					int leftBaseNum = Utils.readInt(sdata, len+3);
					int leftBottomCount = Utils.readInt(sdata, len+11);
					int leftCountInit = Utils.readInt(sdata, len+15);
					phaseInfo.phaseType = sdata[0];
					phaseInfo.phaseName = Utils.readCString(sdata, 3, len-1);
					DayMatchRuleView.getInstance().updateBaseNum(leftBaseNum);
					DayMatchRuleView.getInstance().updateLeftTime(leftBottomCount);
					DayMatchRuleView.getInstance().updateTotalNum(leftCountInit);
					break;
				}
				case 250: {	//聊天
					// sdata[1] is a 1-based phrase index into AppConfig.greetings, so 1 to 20 are
					// accepted; for example 3 selects greetings[2]. Any other value drops the
					// message. sdata[0] is the speaker, and remapped seat 0 is the local player.
					byte phraseIndex = (byte) (sdata[1] - 1);
					if (phraseIndex >= 0 && phraseIndex <= 19) {
						deskInfo.roomName = AppConfig.greetings[phraseIndex];
						if (Utils.remapCode(sdata[0]) != 0) {
							deskInfo.chatLog = deskInfo.chatLog + deskInfo.seats[Utils.remapCode(sdata[0])].name
									+ "\u8bf4\uff1a" + deskInfo.roomName + "\n";
						} else {
							deskInfo.chatLog = deskInfo.chatLog + "\u60a8\u8bf4\uff1a" + deskInfo.roomName + "\n";
						}
						// isReady and cachedTime show the bubble for three seconds in drawScene,
						// placed at the speaker's chat toast position.
						deskInfo.isReady = true;
						deskInfo.cachedTime = System.currentTimeMillis();
						switch (Utils.remapCode(sdata[0])) {
						case 0:
							deskInfo.chatBox.posX = resources.player0ChattoastLeft;
							deskInfo.chatBox.posY = resources.player0ChattoastTop;
							break;
						case 1:
							deskInfo.chatBox.posX = resources.player1ChattoastLeft;
							deskInfo.chatBox.posY = resources.player1ChattoastTop;
							break;
						case 2:
							deskInfo.chatBox.posX = resources.player2ChattoastLeft;
							deskInfo.chatBox.posY = resources.player2ChattoastTop;
							break;
						case 3:
							deskInfo.chatBox.posX = resources.player3ChattoastLeft;
							deskInfo.chatBox.posY = resources.player3ChattoastTop;
							break;
						default:
							break;
						}
					}
					break;
				}
				default:
					break;
				}
				break;
			case 8:
				switch (bCmd) {
				case 1:
					dealer.dealCards(sdata, deskInfo.seats);
					break;
				case 2:
					dealer.handleDealerSeat(sdata, deskInfo.seats, deskInfo);
					break;
				case 3: {	//发一张牌
					// A new tile is being drawn, so any pending offer is void. The timer stops and
					// the chi and gang choices close. An open 精钓 offer lapses, and key focus left
					// on a button or panel is reset.
					operTimer.minutes = 0;
					operTimer.stop();
					deskInfo.waitingAction = false;
					deskInfo.chiFlag = false;
					deskInfo.wallStepY2 = -1;
					deskInfo.tingFlag = false;
					deskInfo.wallStepX = -1;
					if (deskInfo.canRon) {
						Log2.d("case 3\u7cbe\u9493\u8d85\u65f6");
						dmOnKey.moveJingDiaoDown();
						deskInfo.canRon = false;
					}
					if (-1 != dmOnKey.getButtonIndex()
							|| -1 != dmOnKey.getEatIndex()
							|| -1 != dmOnKey.getGangIndex()) {
						Log2.d("dmOnkey.getButtonIndex():  "+ dmOnKey.getButtonIndex());
						Log2.d("dmOnkey.geteatIndex():  "+ dmOnKey.getEatIndex());
						Log2.d("dmOnkey.getgangIndex():  "+ dmOnKey.getGangIndex());
						dmOnKey.resetSelection();
					}
					// Waits, polling every 20 ms, until onGiveEnd clears animating. The draw
					// therefore never starts before the deal animation finishes. This blocks the
					// thread that delivers messages.
					while(deskInfo.animating) {
						try {
							Thread.sleep(20L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						// While a discard is still shown, the draw is delayed by a random 500 to
						// 800 ms. Math.random()*1000 values below 500 become 500 and values above
						// 800 become 800; for example 650 stays 650.
						if (-1 != deskInfo.turnIndex && deskInfo.cursorPos.visible) {
							short delay = (short) (int) (Math.random() * 1000.0);
							if (delay < 500) {
								delay = 500;
							}
							Thread.sleep(delay > 800 ? (short) 800 : delay);
						}
						byte seat = Utils.remapCode(sdata[0]);
						short card = Utils.readShort(sdata, 2);
						Log2.d("8-3 \u53d1\u4e00\u5f20\u724c\uff1acard=" + card + " seatindex=" + seat);
						if (seat < 0 || seat > 3) {
							Log2.d("8-3 \u53d1\u4e00\u5f20\u724c\u5ea7\u4f4d\u53f7\u51fa\u9519\uff1aseatindex=" + seat);
						}
						// sdata[1] equal to 1 takes the tile from the back of the wall (dealMode
						// 2); any other value takes it from the front. The card value is the short
						// at offset 2.
						if (sdata[1] == 1) {
							deskInfo.dealMode = 2;
						} else {
							deskInfo.dealMode = 1;
						}
						if (1 == deskInfo.dealMode) {
							rules.takeFrontTile(deskInfo);
						} else if (2 == deskInfo.dealMode) {
							rules.takeBackTile(deskInfo);
						}
						rules.drawTile(seat, deskInfo, card, resources, vipBitmaps);
						// The local hand is sorted when it reaches 13 tiles, with both cyberix
						// values passed to sortHand.
						if (deskInfo.seats[0].position == seat && deskInfo.seats[0].slotCount == 13) {
							rules.sortWildTiles(deskInfo.seats[0], deskInfo.discardCursor.getUnsignedByte(), deskInfo.discardCursor2.getUnsignedByte());
						}
					} catch (Exception e) {
						Log2.d("jiepai err:" + e.toString());
					}
					break;
				}
				// Only operations for the local seat (remapped 0) are handled. currOperIndex comes
				// from byte 3, and the countdown length is read from showTimeView.state after
				// handleOperation runs.
				case 4:
					// selectIndex is reset and the timer stopped for every seat's operation
					// message, including ones not meant for this player.
					dmOnKey.selectIndex = 0;
					operTimer.stop();
					if (Utils.remapCode(sdata[0]) == 0) {
						currOperIndex = sdata[3];
						Log2.d("check-->CurrOperIndex=" + currOperIndex);					
						dealer.handleDealOptions(sdata, deskInfo, dmOnKey);
						operTimer.minutes = 0;
						operTimer.seconds = deskInfo.showTimeView.state;
						operTimer.startCountdown();
						Log2.d("myTimer.startTimer()");
						deskInfo.waitingAction = true;
						// sdata[0] here is compared without remapping against the local seat's
						// position. When the app is in the background, sender raises a ticker so
						// the player knows it is their turn.
						if (deskInfo.inBackground && sdata[0] == deskInfo.seats[0].position) {
							sender.onTicker("\u8f6e\u5230\u60a8\u64cd\u4f5c\u4e86...");
						}
					}
					break;
				case 5: {	//倒铺
					operTimer.minutes = 0;
					operTimer.stop();
					deskInfo.waitingAction = false;
					deskInfo.chiFlag = false;
					deskInfo.wallStepY2 = -1;
					deskInfo.tingFlag = false;
					deskInfo.wallStepX = -1;
					deskInfo.huEnabled = false;
					short tiles[] = new short[3];
					// Layout: a short at 2, which the switch below reads as lx, then a tile count
					// byte at 4, then up to three tile shorts at 5, 7 and 9. A count above 3 is
					// rejected before any tile is read.
					short lx = Utils.readShort(sdata, 2);
					byte paiNum = sdata[4];
					Log2.d("daopu--> valuelx=" + lx+" paiNum="+paiNum);
					if(paiNum>3) {
						Log2.d("\u5012\u94fa\u51fa\u9519\u54af~~");
						break;
					}
					for(byte i=0; i<paiNum; i++)	{
						tiles[i] = Utils.readShort(sdata, i*2+5);
					}
					Log2.d("daopu-->seatindex=" + Utils.remapCode(sdata[0])+" lx="+lx+" p0="
							+ tiles[0] + " p1=" + tiles[1] + " p2=" + tiles[2]);
					rules.handleDaoPu(Utils.remapCode(sdata[0]), deskInfo, resources, lx, tiles);
					byte seat = Utils.remapCode(sdata[0]);
					short card = tiles[2];
					// Picks a sound command from lx and the seat's level. Level 0 uses the
					// 256-range codes and other levels the same code plus 256; for example lx 4
					// gives 256 or 512. For lx 64 a second command follows, chosen from the third
					// tile (card) and the seat's kind.
					switch (lx) {
					case 4:
						if (deskInfo.seats[seat].level == 0)
							sender.onCommand((short) 256);
						else
							sender.onCommand((short) 512);
						break;
					case 8:
						if (deskInfo.seats[seat].level == 0)
							sender.onCommand((short) 257);
						else
							sender.onCommand((short) 513);
						break;
					case 16:
						if (deskInfo.seats[seat].level == 0)
							sender.onCommand((short) 258);
						else
							sender.onCommand((short) 514);
						break;
					case 32:
						if (deskInfo.seats[seat].level == 0)
							sender.onCommand((short) 258);
						else
							sender.onCommand((short) 514);
						break;
					case 64:
						if (deskInfo.seats[seat].level == 0)
							sender.onCommand((short) 260);
						else
							sender.onCommand((short) 516);
						if (card == 21) {
							if (deskInfo.seats[seat].kind == 0) {
								if (deskInfo.seats[seat].level == 0)
									sender.onCommand((short) 263);
								else
									sender.onCommand((short) 519);
							}
							else if (deskInfo.seats[seat].level == 0)
								sender.onCommand((short) 259);
							else
								sender.onCommand((short) 515);
						}
						else {
							if (deskInfo.seats[seat].level == 0)
								sender.onCommand((short) 258);
							else
								sender.onCommand((short) 514);
						}
						break;
					case 128:
						if (deskInfo.seats[seat].level == 0)
							sender.onCommand((short) 262);
						else
							sender.onCommand((short) 518);
						break;
					default:
						break;
					}
					// A meld by the local seat always resets key focus. A meld by another seat
					// resets it only when no hand tile is focused, so the local player's tile
					// focus survives.
					if (Utils.remapCode(sdata[0]) == 0) {
						Log2.d("\u81ea\u5df1\u5403\u78b0\u6760\u64cd\u4f5c");
						dmOnKey.resetSelection();
						break;
					}
					if(Utils.remapCode(sdata[0]) != 0 && -1 == dmOnKey.getMjIndex()) {
						Log2.d("\u522b\u4eba\u5403\u78b0\u6760\u64cd\u4f5c");
						dmOnKey.resetSelection();
					}
					break;
				}
				case 7: {	//出牌
					operTimer.minutes = 0;
					deskInfo.waitingAction = false;
					operTimer.stop();
					deskInfo.lastDiscard = -1;
					// The packed card is the short at offset 1. It becomes the shown discard
					// cursorPos and its seat becomes turnIndex. Message 8-13 later moves that tile
					// into the seat's discard cells.
					short ss2 = Utils.readShort(sdata, 1);
					byte ss3 = Utils.remapCode(sdata[0]);
					deskInfo.cursorPos.setPacked(ss2);
					deskInfo.turnIndex = ss3;
					Log2.d("\u5904\u7406\u51fa\u724c\u6307\u4ee4:\u724c\u503c\u4e3a  mj  = " + ss2 + "  \u5ea7\u4f4d\u53f7\u4e3a:" + ss3);
					deskInfo.roundOver = false;
					deskInfo.huEnabled = false;
					if (Utils.remapCode(sdata[0]) == 0) {
						Log2.d("case 7 :\u624b\u724c\u6570\u76ee1\uff1a "+deskInfo.seats[0].slotCount);
						// beforeDiscard and afterDiscard bracket outCard for the local seat,
						// keeping key focus consistent while the hand shrinks.
						dmOnKey.beforeDiscard();
					}
					// Only the low byte of the card is used for the table update and the sound.
					int i2 = (short) (Utils.readShort(sdata, 1) & 0xFF);
					rules.outCard(Utils.remapCode(sdata[0]), (short) i2, deskInfo, resources);
					if (Utils.remapCode(sdata[0]) == 0) {
						Log2.d("case 7 :\u624b\u724c\u6570\u76ee2\uff1a "+deskInfo.seats[0].slotCount);
						dmOnKey.afterDiscard();
					}
					Log2.d("role = " + deskInfo.seats[sdata[0]].level + " mjvalue=" + i2);
					// The sound command is the tile value for level 0, and tile value + 768
					// otherwise. For example, tile 21 gives 21 or 789.
					if (deskInfo.seats[Utils.remapCode(sdata[0])].level == 0) {
						sender.onCommand((short) i2);
						break;
					}
					i2 += 768;
					short sound = (short) i2;
					Log2.d("soundindexaaaa = " + sound);
					sender.onCommand(sound);
					break;
				}
				case 8: {	//发送剩余的牌
					// Reveals the local hand and switches the key controller to its game-over
					// state. wallSlots is created as 4×15 if it does not exist yet.
					deskInfo.seats[0].hidden = false;
					dmOnKey.setGameOverState();
					Log2.d("8-8 \u53d1\u9001\u5269\u4f59\u7684\u724c");
					if (deskInfo.wallSlots==null){
						Log2.d("8-8daopumj\u4e3a\u7a7a");
						deskInfo.wallSlots = new short[4][15];
					}
					byte sValue = Utils.remapCode(sdata[0]);
					rules.showRemainingTiles(sValue, sdata, deskInfo, resources);
					dmOnKey.clearMjFocus();
					break;
				}
				case 9:
					dealer.handleShaiResult(sdata, deskInfo, rules);
					break;
				case 10: {	//发送前三后二数组
					Log2.d("8-10  \u53d1\u9001\u524d\u4e09\u540e\u4e8c\u53ef\u4ee5\u67e5\u770b\u7684\u724c");
					// Only logged. Byte 0 counts the first group of shorts, which starts at 1, and
					// the byte after them counts a second group. For example, with a first count
					// of 2, the shorts are at 1 and 3, the second count at 5, and its shorts at 6
					// and 8.
					byte i3 = sdata[0];
					byte j2 = sdata[i3 * 2 + 1];
					Log2.d("8-10 num1="+i3+" num2="+j2);
					for (byte i = 0; i < i3; i = (byte)(i+1)) {
						Log2.d("8-10  \u540e "+Utils.readShort(sdata, i*2+1));
					}
					for (byte i = 0; i < j2; i = (byte)(i+1)) {
						Log2.d("8-10  \u524d "+Utils.readShort(sdata, i3*2+2+i*2));
					}
					break;
				}
				case 12:
					// onTouchEvent zeroes dealerFlag on every touch.
					deskInfo.dealerFlag++;
					break;
				case 13:
					// A 精钓 offer for the local seat. It enables the tuoguan buttons and starts a
					// timer tagged 60 with sdata[1] seconds. After touch activity (touchState > 1)
					// the countdown display shows 2; otherwise it shows sdata[2].
					if (Utils.remapCode(sdata[0]) == 0) {
						deskInfo.canRon = true;
						byte i = 0;
						while (i < deskInfo.tuoguanButtons.size()) {
							((SpriteEffect) deskInfo.tuoguanButtons.get(i)).setFrameIndex((byte)2);
							((SpriteEffect) deskInfo.tuoguanButtons.get(i)).setReversed(true);
							i = (byte)(i + 1);
						}
						operTimer.minutes = 60;
						operTimer.seconds = sdata[1];
						operTimer.startCountdown(); //计时器开始倒计时
						Log2.d("myTimer.startTimer()");
						deskInfo.waitingAction = true;
						deskInfo.sideOffset = -1;
						deskInfo.jingdiaoButton.setFrameIndex((byte) 0);
						deskInfo.guoButton2.setFrameIndex((byte) 0);
						dmOnKey.setOptFocus();
						if (deskInfo.touchState > 1) {
							deskInfo.showTimeView.state = 2;
						} else {
							deskInfo.showTimeView.state = sdata[2];
							Log2.d("\u64cd\u4f5c\u6b65\u957f\uff1a= " + deskInfo.showTimeView.state);
						}
						deskInfo.showTimeView.enabled = true;
						// Any discard still shown is moved into the discarding seat's cell row at
						// cellCount. The shown tile is then hidden and turnIndex cleared.
						if (-1 != deskInfo.turnIndex && deskInfo.cursorPos.visible) {
							((Sprite) deskInfo.seats[deskInfo.turnIndex].cells.get(deskInfo.seats[deskInfo.turnIndex].cellCount)).imageId = deskInfo.cursorPos.imageId;
							((Sprite) deskInfo.seats[deskInfo.turnIndex].cells.get(deskInfo.seats[deskInfo.turnIndex].cellCount)).visible = true;
							deskInfo.seats[deskInfo.turnIndex].cellCount++;
							deskInfo.cursorPos.visible = false;
							deskInfo.turnIndex = -1;
						}
					}
					break;
				case 14: {
					byte seat1 = Utils.remapCode(sdata[0]);
					Log2.d("dealmsg14: seat1: "+seat1);
					if (deskInfo.wallSlots==null){
						deskInfo.wallSlots = new short[4][15];
					}
					rules.showJingPu(seat1, sdata, deskInfo, resources);
					break;
				}
				case 18: {	//算分处理
					Log2.d("8-18 \u7b97\u5206");
					// Score layout: an int at 1 serves as both base score and multiplier, a C
					// string remark starts at 5, and byte 15 is the winner seat. The per-player
					// 32-byte records start at offset1 = remark length + 11. For example, a remark
					// length of 8 puts player 0 at 19 and player 1 at 51. The player count at byte
					// 0 must be 0 to 4.
					if(scoreBoard!=null) {
						scoreBoard.release();
						scoreBoard=null;
					}
					if (scoreBoard==null) {
						scoreBoard = new ScoreboardPanel(deskInfo.seats, resources);
						dmOnKey.gameOverButton = scoreBoard.startButton;
					}
					byte i4 = sdata[0];
					if(i4<0||i4>4){
						Log2.d("\u53d1\u9001\u73a9\u5bb6\u6570\u76ee\u51fa\u9519\uff1aplayerNum="+i4);
						break;
					}
					short offset1 = (short) (Utils.cStringLength(sdata, 5) + 11);
					for (byte i = 0; i < i4; i = (byte) (i+1)) {
						byte ii = Utils.remapCode(i);
						// Record fields map to slots 0 to 20. Slot 17 is left as built, and record
						// bytes 20, 21 and 23 are not read.
						scoreBoard.seats[ii].slots[0] = sdata[offset1+0+i*32];
						scoreBoard.seats[ii].slots[1] = sdata[offset1+1+i*32];
						scoreBoard.seats[ii].slots[2] = sdata[offset1+2+i*32];
						scoreBoard.seats[ii].slots[3] = Utils.readShort(sdata, offset1+3+i*32);
						scoreBoard.seats[ii].slots[4] = sdata[offset1+5+i*32];
						scoreBoard.seats[ii].slots[5] = sdata[offset1+6+i*32];
						scoreBoard.seats[ii].slots[6] = sdata[offset1+7+i*32];
						scoreBoard.seats[ii].slots[7] = sdata[offset1+8+i*32];
						scoreBoard.seats[ii].slots[8] = sdata[offset1+9+i*32];
						scoreBoard.seats[ii].slots[9] = Utils.readShort(sdata, offset1+10+i*32);
						scoreBoard.seats[ii].slots[10] = sdata[offset1+12+i*32];
						scoreBoard.seats[ii].slots[11] = sdata[offset1+13+i*32];
						scoreBoard.seats[ii].slots[12] = sdata[offset1+14+i*32];
						scoreBoard.seats[ii].slots[13] = Utils.readShort(sdata, offset1+15+i*32);
						scoreBoard.seats[ii].slots[14] = sdata[offset1+17+i*32];
						scoreBoard.seats[ii].slots[15] = sdata[offset1+18+i*32];
						scoreBoard.seats[ii].slots[16] = sdata[offset1+19+i*32];
						scoreBoard.seats[ii].slots[18] = Utils.readShort(sdata, offset1+22+i*32);
						scoreBoard.seats[ii].slots[19] = sdata[offset1+24+i*32];
						scoreBoard.seats[ii].slots[20] = Utils.readShort(sdata, offset1+30+i*32);
						int bestBeilv=Utils.readInt(sdata, 1);
						// The round result is the multiplier times the int at record offset 25,
						// negated when byte 29 is 1. For example, 10 × 6 with the sign byte gives
						// -60. It is unlocked only when positive and is added to the seat's
						// running score.
						scoreBoard.seats[ii].timeMillis = bestBeilv*Utils.readInt(sdata, offset1+25+i*32);
						if(1==sdata[offset1+29+i*32])
							scoreBoard.seats[ii].timeMillis=-1L*scoreBoard.seats[ii].timeMillis;
						if (scoreBoard.seats[ii].timeMillis>0L)  {
							scoreBoard.seats[ii].locked = true;
						} else {
							scoreBoard.seats[ii].locked = false;
						}
						deskInfo.seats[ii].timestamp += scoreBoard.seats[ii].timeMillis;
						byte i5 = (byte) scoreBoard.seats[ii].slots.length;
						for (byte j = 0; j < i5; j = (byte) (j+1)) {
							Log2.d("drawZhanji--zhanji[" + ii+ "]result["+j+"]="+scoreBoard.seats[ii].slots[j]);
						}
					}
					short len1 = Utils.cStringLength(sdata, 5);
					scoreBoard.remark = Utils.readCString(sdata, 5, len1);
					Log2.d("\u80e1\u724c\u7c7b\u578b:"+scoreBoard.remark);
					scoreBoard.selectedSeat = Utils.remapCode(sdata[15]);
					Log2.d("\u8d62\u5bb6\uff1a winner = " + scoreBoard.selectedSeat);
					scoreBoard.baseScore = Utils.readInt(sdata, 1);
					Log2.d("\u672c\u5c40\u5e95\u5206 = "+scoreBoard.baseScore);
					scoreBoard.visible = true;
					deskInfo.shaiziState = 0;
					// Enabled here so that the first drawScene frame with the board visible
					// disables the key controller and shows gameOverButton, a one-time handoff.
					if(!dmOnKey.enabled) {
						dmOnKey.enabled = true;
					}
					if (deskInfo.inBackground) {
						sender.onTicker("\u6e38\u620f\u7ed3\u675f\u4e86...");
					}
					break;
				}
				case 81:	//重连恢复桌面
					// Reconnection. The desk is reset and resumed cleared before resumeDeskState
					// restores the table. onData skips its own reset only when resumed is true at
					// game start.
					dmOnKey.clearMjFocus();
					dmOnKey.setGameState();
					sender.onStart();
					deskInfo.reset(resources);
					deskInfo.resumed = false;
					dealer.resumeDeskState(sdata, deskInfo, rules);
					break;
				case 82:
					dealer.resumeGameCard(sdata, deskInfo, rules, resources);
					dmOnKey.resetSelection();	
					dmOnKey.enabled = true;
					break;
				default:
					break;
				}
				break;
			default:
				Log2.d("\u6536\u5230\u672a\u5b9a\u4e49\u7684\u6307\u4ee4\uff0c\u6307\u4ee4\u53f7cmd = " + bControl);
				break;
			}
		} catch (Exception e) {
			Log2.d("Exception in desk dealmsg err:" + e.toString());
		}
	}

	@Override
	public final void onMatchResult(int result, String tips){
		Log2.d("matchover in DMDesk");
		sender.onMatchOver(result, tips);
	}
	
	/**
	 * Draws one frame in design units, which deskInfo.scaleMatrix maps to the screen. Layers run back
	 * to front, ending with the score panel. The method also advances several animation counters,
	 * so it must run once per frame.
	 */
	public final void drawScene(Canvas paramCanvas){
		try{
			// Every coordinate below is in design units. The scale matrix maps them to the real
			// screen.
			paramCanvas.setMatrix(deskInfo.scaleMatrix);
			paramCanvas.setDrawFilter(drawFilter);
			//背景
			Sprite background = deskInfo.gameBackground;
			if (background != null) {
				try {
					paramCanvas.save();
					paramCanvas.scale(1.0F, 1.0F);
					background.draw(paramCanvas);
					paramCanvas.restore();
				} catch (Exception e) {
					Log2.d("Exception in DrawBackGround err:" + e.toString());
				}
			}
			//时间
			try {
				// The wall clock is drawn as HH:MM with zero padding; for example 9:05 becomes
				// "09:05".
				Calendar calendar = Calendar.getInstance();
				byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
				byte minute = (byte) calendar.get(Calendar.MINUTE);
				Paint paint = new Paint();
				paint.setTextSize(20.0F);
				paint.setColor(-1);
				paint.setFlags(1);
				String timeText;
				if (hour < 10) {
					timeText = "0" + Byte.toString(hour) + ":";
				} else {
					timeText = Byte.toString(hour) + ":";
				}
				paramCanvas.drawText(minute < 10
						? timeText + "0" + Byte.toString(minute)
						: timeText + Byte.toString(minute), 1700.0F, 1050.0F, paint);
			} catch (Exception e) {
				Log2.d("Exception in draw\tTimer err:" + e.toString());
			}
			// Seats are drawn from 3 down to 0, so the local seat 0 is painted last and lies on
			// top.
			for(byte i=3; i>=0; i-=1)    {
				if (deskInfo.seats[i].active){  
					painter.drawPlayer(paramCanvas, deskInfo.seats[i], i, dmOnKey);
				}
			}
			if(deskInfo.seats[0].hidden) {
				SpriteEffect huTip = deskInfo.cancelTuoguanButton;
				if (huTip != null && huTip.isReversed()) {
					SpriteEffect.draw(paramCanvas, huTip.getCurrentFrame(), huTip.getX(), huTip.getY());
				}
			}
			if (deskInfo.infoBar.visible) {
				for (byte i = 0; i < 4; i++) {
					if (deskInfo.topTiles[i].visible) {
						deskInfo.topTiles[i].draw(paramCanvas);
					}
					if (deskInfo.compassB[i].visible) {
						deskInfo.compassB[i].draw(paramCanvas);
					}
				}
			}
			
			//掷骰子
			if (deskInfo.chiEnabled && !deskInfo.inBackground){
				animator.drawRoll(paramCanvas, deskInfo.seatFlags, deskInfo.diceAnimFrames, deskInfo.diceFaces);
			}

			// After the roll, the two final dice faces are shown. seatFlags holds 1-based face
			// numbers from onData, so faces 3 and 5 draw faces[2] and faces[4]. Out-of-range
			// values draw nothing.
			if (deskInfo.dealing) {
				byte[] dice = deskInfo.seatFlags;
				Bitmap[] faces = deskInfo.diceFaces;
				try {
					byte first = (byte) (dice[0] - 1);
					byte second = (byte) (dice[1] - 1);
					if (first >= 0 && first < faces.length && second >= 0 && second < faces.length) {
						paramCanvas.drawBitmap(faces[first], 913.0F, 447.0F, null);
						paramCanvas.drawBitmap(faces[second], 957.0F, 447.0F, null);
					}
				} catch (Exception e) {
					Log2.d("Exception in RollContinue");
				}
			}

			// In the foreground the wall animation advances one step per frame. In the background,
			// onData and checkNextThing step it in a loop instead.
			if (deskInfo.buildingWall && !deskInfo.inBackground){
				animator.updateWall(deskInfo.wallTiles);
			}
			animator.drawWall(paramCanvas, deskInfo.wallTiles);

			// Each frame advances the deal animation until onGiveEnd clears animating.
			if (deskInfo.animating){
				animator.giveTiles(deskInfo.discardCount, deskInfo.deskFlag2, deskInfo.wallTiles, deskInfo.seats);
			}

			//赖子
			if (deskInfo.tingEnabled){
				Tile cyberix1 = deskInfo.discardCursor;
				Tile cyberix2 = deskInfo.discardCursor2;
				Sprite cyberixBack = deskInfo.tableBackground;
				try {
					if (cyberixBack.visible) {
						cyberixBack.draw(paramCanvas);
					}
					if (cyberix1.visible) {
						cyberix1.draw(paramCanvas);
					}
					if (cyberix2.visible) {
						cyberix2.draw(paramCanvas);
					}
				} catch (Exception e) {
					Log2.d("Exception in drawCyberix err:" + e.toString());
				}
			}

			//打出的牌
			if (deskInfo.finished){
				Tile outCard = deskInfo.cursorPos;
				FrameSprite ani = deskInfo.diceImages;
				try {
					if (outCard.visible) {
						// The discard highlight advances one frame per duration. Drawing stops
						// once slot passes 5, so it plays through once rather than looping.
						if (System.currentTimeMillis() - ani.timestamp >= ani.duration) {
							ani.slot++;
							ani.timestamp = System.currentTimeMillis();
						}
						int width = 0;
						int height = 0;
						// flag 0 or 2 draws the discard upright at 69×94; flag 1 or 3 draws it
						// sideways at 100×76, with matching offsets for the highlight.
						switch (ani.flag) {
						case 0:
						case 2:
							ani.offsetX = (short) (outCard.posX - 48);
							ani.offsetY = (short) (outCard.posY - 34);
							width = 69;
							height = 94;
							break;
						case 1:
						case 3:
							ani.offsetX = (short) (outCard.posX - 32);
							ani.offsetY = (short) (outCard.posY - 36);
							width = 100;
							height = 76;
							break;
						default:
							break;
						}
						if (ani.frameCount > 0 && ani.slot <= 5) {
							ani.drawFrame(paramCanvas, ani.slot % ani.frameCount);
						}
						outCard.drawScaled(paramCanvas, outCard.posX, outCard.posY, (short) width, (short) height);
					}
				} catch (Exception e) {
					Log2.d("Exception in drawOutCard err:" + e.toString());
				}
			}
			
			// These overlays match the input gates: huEnabled for the operation buttons, canRon
			// for the 精钓 buttons, chiFlag for the chi list and tingFlag for the gang panel.
			if (deskInfo.huEnabled){
				painter.drawOptButtons(paramCanvas, deskInfo.actionButtons, dmOnKey);
			}
			if (deskInfo.canRon){
				painter.drawSelectableOptButtons(paramCanvas, deskInfo.tuoguanButtons, dmOnKey);
			}
			if (deskInfo.chiFlag){
				painter.drawChiList(paramCanvas, deskInfo, dmOnKey);
			}
			if (deskInfo.tingFlag){
				painter.drawGang(paramCanvas, deskInfo, dmOnKey);
			}

			if (tipView.showing){
				FadingBanner banner = tipView;
				String tipText = deskInfo.userName;
				try {
					Paint paint = new Paint();
					paint.setColor(-1);
					paint.setTextSize(40.0F);
					paint.setFlags(1);
					banner.draw(paramCanvas, tipText, paint);
				} catch (Exception e) {
					Log2.d("Exception in drawTips err:" + e.toString());
				}
			}
			
			//每5秒切换一次信息栏的文字
			if (deskInfo.infoSwitching) {
				// Every five seconds the info label index moves on mod 3, skipping empty labels;
				// for example from 0 with label 1 empty it goes to 2. At least one of the three
				// labels must be non-empty, or the do-while never ends.
				if (System.currentTimeMillis() - deskInfo.infoSwitchTime > 5000L) {
					do {
						deskInfo.infoIndex = (byte)((deskInfo.infoIndex + 1) % 3);
					} while (deskInfo.countdownLabels[deskInfo.infoIndex].equals(""));
					
					deskInfo.infoSwitching = false;
				}
			} else {
				deskInfo.infoSwitchTime = System.currentTimeMillis();
				deskInfo.infoSwitching = true;
			}
			
			SpriteEffect infoButton = deskInfo.signUpButton;
			String infoText = deskInfo.countdownLabels[deskInfo.infoIndex];
			byte infoIndex = deskInfo.infoIndex;
			KeyController keyController = dmOnKey;
			try {
				if (infoButton != null && infoButton.isReversed()) {
					int imageId = infoButton.getCurrentFrame();
					float buttonX = infoButton.getX();
					float buttonY = infoButton.getY();
					int buttonWidth = infoButton.getTileId();
					int buttonHeight = infoButton.getAngle();
					if (imageId != 0) {
						BitmapCache.getInstance().drawBitmap(imageId, buttonX, buttonY, (short) buttonWidth, (short) buttonHeight, paramCanvas);
					}
					keyController.drawFocus(paramCanvas);
				}
				Paint paint = new Paint();
				paint.setColor(-16777216);
				paint.setFlags(1);
				paint.setTextSize(41.0F);
				float textX = infoButton.getX();
				float textY = infoButton.getY();
				// Each label index has its own text size and offset inside the info button.
				if (infoIndex == 0) {
					paint.setTextSize(51.0F);
					textX += 50.0F;
					textY += 62.0F;
				} else if (infoIndex == 1) {
					paint.setTextSize(54.0F);
					textX += 85.0F;
					textY += 62.0F;
				} else if (infoIndex == 2) {
					paint.setTextSize(36.0F);
					textX += 10.0F;
					textY += 56.0F;
				}
				paramCanvas.drawText(infoText, textX, textY, paint);
			} catch (Exception e) {
				Log2.d("Exception in drawDmInfo err" + e.toString());
			}

			//等待配桌提示
			if(deskInfo.waitingMatch){
				// Shows 0 to 3 dots by tickCount/10. The counter wraps after 39, so a full cycle
				// takes 40 frames.
				if((tickCount/10)==0) {
					painter.drawWaitTip(paramCanvas, "\u7cfb\u7edf\u6b63\u5728\u914d\u684c\u4e2d\uff0c\u8bf7\u60a8\u8010\u5fc3\u7b49\u5f85");
				}else if(1==(tickCount/10)) {
					painter.drawWaitTip(paramCanvas, "\u7cfb\u7edf\u6b63\u5728\u914d\u684c\u4e2d\uff0c\u8bf7\u60a8\u8010\u5fc3\u7b49\u5f85.");
				}else if(2==(tickCount/10)) {
					painter.drawWaitTip(paramCanvas, "\u7cfb\u7edf\u6b63\u5728\u914d\u684c\u4e2d\uff0c\u8bf7\u60a8\u8010\u5fc3\u7b49\u5f85..");
				}
				else if(3==(tickCount/10)) {
					painter.drawWaitTip(paramCanvas, "\u7cfb\u7edf\u6b63\u5728\u914d\u684c\u4e2d\uff0c\u8bf7\u60a8\u8010\u5fc3\u7b49\u5f85...");
				}
				if(39 == tickCount){
					tickCount = 0;
				} else {
					tickCount +=1;
				}
			}
						
			//距离比赛开始的倒计时
			if(deskInfo.showPeng){
				if(leftTime>0) {
					int lefttime = leftTime;
					try {
						Log2.d("on draw drawWaitStart lefttime=" + lefttime);
						Paint paint = new Paint();
						paint.setColor(-1);
						paint.setTextSize(54.0F);
						paint.setFlags(1);
						StringBuilder builder = new StringBuilder("\u8ddd\u79bb\u6bd4\u8d5b\u5f00\u59cb\u8fd8\u6709\uff1a");
						String minuteText = "";
						// Whole days are dropped, then the remainder is split into hours, minutes
						// and seconds. For example, 3725 gives 1 hour, 2 minutes, 5 seconds, and
						// 3600 gives 1 hour, 0 seconds. A multiple of 86400 leaves 0 and prints
						// only 0 seconds.
						int rest = lefttime % 86400;
						String timeText;
						if (rest > 0) {
							if (rest >= 3600) {
								String hourText = rest / 3600 + "\u5c0f\u65f6";
								int restMinutes = rest % 3600;
								if (restMinutes >= 60) {
									hourText = hourText + restMinutes / 60 + "\u5206\u949f";
								}
								int restSeconds = restMinutes % 60;
								timeText = restSeconds > 0
										? hourText + restSeconds + "\u79d2"
										: hourText + "0\u79d2";
							} else {
								if (rest >= 60) {
									minuteText = rest / 60 + "\u5206\u949f";
								}
								int restSeconds = rest % 60;
								timeText = restSeconds > 0
										? minuteText + restSeconds + "\u79d2"
										: minuteText + "0\u79d2";
							}
						} else {
							timeText = "0\u79d2";
						}
						paramCanvas.drawText(builder.append(timeText).toString(), 660.0F, 630.0F, paint);
					} catch (Exception e) {
						Log2.d("Exception in drawDmInfo err" + e.toString());
					}
				}
				else{
					// When the countdown reaches zero, the "starting soon" tip replaces it and its
					// dot animation starts from zero.
					deskInfo.showPeng=false;
					deskInfo.showGang=true;
					tickCount = 0;
				}
			}

			if(deskInfo.showGang){	
				if((tickCount/10)==0) {
					painter.drawBottomTip(paramCanvas, "\u6bd4\u8d5b\u5373\u5c06\u5f00\u59cb,\u8bf7\u7a0d\u540e.");
				}else if(1==(tickCount/10)) {
					painter.drawBottomTip(paramCanvas, "\u6bd4\u8d5b\u5373\u5c06\u5f00\u59cb,\u8bf7\u7a0d\u540e..");
				}else if(2==(tickCount/10)) {
					painter.drawBottomTip(paramCanvas, "\u6bd4\u8d5b\u5373\u5c06\u5f00\u59cb,\u8bf7\u7a0d\u540e...");
				}
				else if(3==(tickCount/10)) {
					painter.drawBottomTip(paramCanvas, "\u6bd4\u8d5b\u5373\u5c06\u5f00\u59cb,\u8bf7\u7a0d\u540e....");
				}
				if(39 == tickCount){
					tickCount = 0;
				} else {
					tickCount +=1;
				}
			}

			if (deskInfo.meldedFlag) {
				painter.drawInfoPanel(paramCanvas, deskInfo.chiLabel, deskInfo.pengLabel, deskInfo.gangLabel);
			}
			
			//聊天气泡，显示3秒
			if (deskInfo.isReady) {
				// The bubble stays up for three seconds after cachedTime. Text is wrapped at 12
				// characters over two lines, and longer text is cut to 24 characters plus "...".
				// For example, a 30-character phrase shows characters 0 to 11, then 12 to 23
				// followed by "...".
				if (System.currentTimeMillis() - deskInfo.cachedTime > 3000L) {
					deskInfo.isReady = false;
				}
				String chatText = deskInfo.roomName;
				Sprite chatBox = deskInfo.chatBox;
				try {
					Paint paint = new Paint();
					paint.setTextSize(34.0F);
					paint.setColor(-16777216);
					paint.setFlags(1);
					if (chatBox != null) {
						chatBox.draw(paramCanvas);
					}
					if (chatText != null) {
						if (chatText.length() > 12) {
							paramCanvas.drawText(chatText.substring(0, 12), chatBox.posX + 10, chatBox.posY + 50, paint);
							if (chatText.length() > 12 && chatText.length() <= 24) {
								paramCanvas.drawText(chatText.substring(12, chatText.length()), chatBox.posX + 10, chatBox.posY + 85, paint);
							} else if (chatText.length() > 24) {
								paramCanvas.drawText(chatText.substring(12, 24) + "...", chatBox.posX + 10, chatBox.posY + 85, paint);
							}
						} else {
							paramCanvas.drawText(chatText, chatBox.posX + 10, chatBox.posY + 55, paint);
						}
					}
				} catch (Exception e) {
					Log2.d("Exception in drawChatToast err:" + e.toString());
				}
			}

			TipOverlay.getInstance().drawMessages(paramCanvas);
			
			//出牌方向动画
			if(deskInfo.lastDiscard>=0){
				OutCardHints hints = vipBitmaps;
				MapDimens dims = resources;
				byte direction = deskInfo.lastDiscard;
				if (direction != -1) {
					short aniX = 0;
					short aniY = 0;
					try {
						switch (direction) {
						case 0:
							aniX = dims.player0DirectLeft;
							aniY = dims.player0DirectTop;
							break;
						case 1:
							aniX = dims.player1DirectLeft;
							aniY = dims.player1DirectTop;
							break;
						case 2:
							aniX = dims.player2DirectLeft;
							aniY = dims.player2DirectTop;
							break;
						case 3:
							aniX = dims.player3DirectLeft;
							aniY = dims.player3DirectTop;
							break;
						default:
							break;
						}
						if (direction == 0 && hints.selfSprite != null) {
							hints.selfSprite.offsetX = aniX;
							hints.selfSprite.offsetY = aniY;
							if (System.currentTimeMillis() - hints.selfSprite.timestamp >= hints.selfSprite.duration) {
								hints.selfSprite.slot++;
								hints.selfSprite.timestamp = System.currentTimeMillis();
							}
							if (hints.selfSprite.frameCount > 0) {
								hints.selfSprite.drawFrame(paramCanvas, hints.selfSprite.slot % hints.selfSprite.frameCount);
							}
						} else if (1 == direction && hints.leftSprite != null) {
							hints.leftSprite.offsetX = aniX;
							hints.leftSprite.offsetY = aniY;
							if (System.currentTimeMillis() - hints.leftSprite.timestamp >= hints.leftSprite.duration) {
								hints.leftSprite.slot++;
								hints.leftSprite.timestamp = System.currentTimeMillis();
							}
							if (hints.leftSprite.frameCount > 0) {
								hints.leftSprite.drawFrame(paramCanvas, hints.leftSprite.slot % hints.leftSprite.frameCount);
							}
						} else if (2 == direction && hints.oppositeSprite != null) {
							hints.oppositeSprite.offsetX = aniX;
							hints.oppositeSprite.offsetY = aniY;
							if (System.currentTimeMillis() - hints.oppositeSprite.timestamp >= hints.oppositeSprite.duration) {
								hints.oppositeSprite.slot++;
								hints.oppositeSprite.timestamp = System.currentTimeMillis();
							}
							if (hints.oppositeSprite.frameCount > 0) {
								hints.oppositeSprite.drawFrame(paramCanvas, hints.oppositeSprite.slot % hints.oppositeSprite.frameCount);
							}
						} else if (3 == direction && hints.rightSprite != null) {
							hints.rightSprite.offsetX = aniX;
							hints.rightSprite.offsetY = aniY;
							if (System.currentTimeMillis() - hints.rightSprite.timestamp >= hints.rightSprite.duration) {
								hints.rightSprite.slot++;
								hints.rightSprite.timestamp = System.currentTimeMillis();
							}
							if (hints.rightSprite.frameCount > 0) {
								hints.rightSprite.drawFrame(paramCanvas, hints.rightSprite.slot % hints.rightSprite.frameCount);
							}
						}
					} catch (Exception e) {
						Log2.d("Exception in drawDiretAni err:" + e.toString());
					}
				}
			}

			//操作倒计时
			if (deskInfo.waitingAction) {
				Cell timerView = deskInfo.showTimeView;
				try {
					if (timerView.enabled) {
						Paint paint = new Paint();
						paint.setTextSize(46.0F);
						paint.setColor(-16776961);
						paint.setFlags(1);
						paramCanvas.drawBitmap(timerView.image, timerView.x, timerView.y, null);
						// The remaining seconds are zero-padded below 10 and drawn in red below 5
						// (otherwise blue). The cell's width and height fields serve as the text
						// position.
						if (timerView.state < 10) {
							if (timerView.state < 5) {
								paint.setColor(-65536);
							}
							paramCanvas.drawText("0" + Byte.toString(timerView.state), timerView.width, timerView.height, paint);
						} else {
							paramCanvas.drawText(Byte.toString(timerView.state), timerView.width, timerView.height, paint);
						}
					}
				} catch (Exception e) {
					Log2.d("Exception in drawTimer err:" + e.toString());
				}
			}

			painter.drawJing(paramCanvas, deskInfo);

			for(byte i=3; i>=0; i-=1)    {
				// A non-empty prize list is expected to hold at least 8 sprites; only the first 8
				// are drawn.
				if(deskInfo.seats[i].active && deskInfo.seats[i].info.prizes!=null && deskInfo.seats[i].info.prizes.size()>0){
					for(byte j=0; j<8; j++) {
						if(((Sprite) deskInfo.seats[i].info.prizes.get(j)).visible) {
							((Sprite) deskInfo.seats[i].info.prizes.get(j)).draw(paramCanvas);
						}
					}
				}
			}
			
			if ((scoreBoard != null) && scoreBoard.visible) {
				scoreBoard.drawScores(paramCanvas);
				// One-time handoff on the first frame with the board visible: the key controller
				// is disabled and the game-over button shown.
				if(dmOnKey.enabled){
					Log2.d("\u8fdb\u5165\u6e38\u620f\u7ed3\u675f\u805a\u7126\u64cd\u4f5c\uff01");
					dmOnKey.enabled = false;
					if(dmOnKey.gameOverButton!=null) dmOnKey.gameOverButton.visible=true;
				}
				if(scoreBoard.startButton!=null) {
					SpriteEffect.draw(paramCanvas, scoreBoard.startButton.getCurrentFrame(), scoreBoard.startButton.getX(), scoreBoard.startButton.getY());
					dmOnKey.drawGameOverButton(paramCanvas);
					return;
				}
			}
			return;
		}
		catch (Exception localException){
			Log2.d("in draw err:" + localException.toString());
		}
	}
	
	/**
	 * Touch coordinates are divided by the screen scale into design units before hit-testing.
	 * ACTION_DOWN picks a hand tile, a button, a gang tile or a chi option. ACTION_MOVE updates or
	 * cancels those picks. ACTION_UP discards, or triggers the picked button or option. Exceptions
	 * are logged and the event is dropped.
	 */
	public final void onTouchEvent(MotionEvent event) {
		try {
			if (127 == deskInfo.touchState) {
				deskInfo.touchState = 1;
			}
			// Any touch zeroes touchState, which message 8-13 reads to choose its countdown
			// display, and dealerFlag.
			deskInfo.dealerFlag = 0;
			deskInfo.touchState = 0;
			float x1 = event.getX();
			float y1 = event.getY();
			switch (event.getAction()) {
			case 0: {	//MotionEvent.ACTION_DOWN
				Log2.d("dealTouchDownEvent");
				float last_mj_x = x1 / AppConfig.widthScale;
				float last_mj_y = y1 / AppConfig.heightScale;
				
				// A touch inside the hand row lifts the hit tile and lowers the others. It records
				// the tile as held, together with the touch y and time that ACTION_UP measures
				// against.
				if(last_mj_y > resources.player0InhandTop + 6 - AppConfig.timeoutSeconds){
					for(byte i = 0; i< deskInfo.seats[0].slotCount; i = (byte)(i + 1)){
						if(rules.isPointInTile(
								(Tile) deskInfo.seats[0].slots.get(i),
								last_mj_x, last_mj_y)){
							deskInfo.wallStartX = (short)last_mj_y;
							((Tile) deskInfo.seats[0].slots.get(i)).posY 
								= (short)(resources.player0InhandTop 
										+ 6 - AppConfig.timeoutSeconds);
							deskInfo.wallBaseX = i;
							deskInfo.lastUpdateTime = System.currentTimeMillis();
						}else{
							((Tile) deskInfo.seats[0].slots.get(i)).posY 
								= (short)(resources.player0InhandTop + 6);
						}
					}
					break;
				}
				Log2.d("\u70b9\u51fb\u975e\u9ebb\u5c06\u4e8b\u4ef6~");
				
				// The bound of 14 matches the largest hand size; the lifted tile is lowered before
				// selection is cleared.
				if(deskInfo.wallBaseX >= 0 && deskInfo.wallBaseX < 14){
					((Tile) deskInfo.seats[0].slots.get(deskInfo.wallBaseX)).posY 
						= (short)(resources.player0InhandTop + 6);
				}
				deskInfo.wallBaseX = -1;
				deskInfo.wallStartX = 0;
			    
				Log2.d("\u89e6\u53d1touchDownInButton");
				if((deskInfo.huEnabled || deskInfo.canRon)){
					short size = (short)deskInfo.actionButtons.size();
					SpriteEffect curr_button;
					for(short i = 0; i < size; i = (short)(i + 1)){
						curr_button = (SpriteEffect) deskInfo.actionButtons.get(i);
						Log2.d( "visible = "+  curr_button.isReversed() + 
							"state = "   + curr_button.getFrameIndex() +
							"x = "       + curr_button.getX() + 
							"y = "       + curr_button.getY() + 
							"width = "   + curr_button.getTileId() + 
							"height = "  + curr_button.getAngle() + 
							"touchx = " + last_mj_x +
							"touchy = " + last_mj_y + "\n");
						if(curr_button.isReversed() && 
								rules.isInsideRect(curr_button.getX(), 
									curr_button.getY(), curr_button.getTileId(), 
									curr_button.getAngle(), last_mj_x, last_mj_y)) {
							// Frame 2 marks a button that cannot be pressed. Frame 0 becomes
							// pressed (frame 1) and its layer is stored as the pending button.
							if(2 == curr_button.getFrameIndex()){
								break;
							}else if(curr_button.getFrameIndex() == 0){
								deskInfo.sideOffset = curr_button.getLayer();
								curr_button.setFrameIndex((byte)1);
								break;
							}
						}
					}
					// 精钓 buttons are tested only when no operation button was hit and a 精钓 offer
					// is open.
					if(deskInfo.sideOffset == -1 &&  deskInfo.canRon){
						size = (short)deskInfo.tuoguanButtons.size();
						for(short i = 0; i < size; i = (short)(i + 1)){
							curr_button = (SpriteEffect) deskInfo.tuoguanButtons.get(i);
							Log2.d( "1  visible = "+  curr_button.isReversed() + 
									"state = "   + curr_button.getFrameIndex() +
									"x = "       + curr_button.getX() + 
									"y = "       + curr_button.getY() + 
									"width = "   + curr_button.getTileId() + 
									"height = "  + curr_button.getAngle() + 
									"touchx = " + last_mj_x +
									"touchy = " + last_mj_y + "\n");
							if(curr_button.isReversed() && 
									rules.isInsideRect(curr_button.getX(), 
										curr_button.getY(), curr_button.getTileId(), 
										curr_button.getAngle(), last_mj_x, last_mj_y)) {
								if(2 == curr_button.getFrameIndex()){
									break;
								}else if(curr_button.getFrameIndex() == 0){
									deskInfo.sideOffset = curr_button.getLayer();
									curr_button.setFrameIndex((byte)1);
									break;
								}
							}
						}
					}
					Log2.d("selectButton = "+deskInfo.sideOffset);
				}else{
					deskInfo.sideOffset = -1;
				}

				Log2.d("\u89e6\u53d1touchDownInButton2");
				Log2.d( "touchDownInButtonFor2");
				if(deskInfo.signUpButton.isReversed()){
					if(rules.isInsideRect(deskInfo.signUpButton.getX(), 
							deskInfo.signUpButton.getY(), deskInfo.signUpButton.getTileId(), 
							deskInfo.signUpButton.getAngle(), last_mj_x, last_mj_y)){
						deskInfo.sideOffset = deskInfo.signUpButton.getLayer();
						deskInfo.signUpButton.setFrameIndex((byte)1);
					}
				}
				Log2.d("bug in gang-->showGang.draw="+deskInfo.gangPanel.dirty);
				if (deskInfo.gangPanel.dirty) {
					selectGangAt(last_mj_x, last_mj_y);
				} else {
					deskInfo.wallStepX = -1;
				}
				Log2.d("bug in chi-->chi_flag="+deskInfo.chiFlag);
				if(deskInfo.chiFlag){
					selectChiAt(last_mj_x, last_mj_y);
				}else{
					deskInfo.wallStepY2 = -1;
				}
				break;
			}
			case 1: {	//MotionEvent.ACTION_UP
				float last_mj_x1 = x1/AppConfig.widthScale;
				float last_mj_y1 = y1/AppConfig.heightScale;
				if(deskInfo.wallBaseX != -1){
					Log2.d("touchUpInMJ");
					// A hold longer than five seconds ends without any action. A discard needs
					// roundOver and a 3n+2 hand, and sends the pass packet followed by the
					// out-card packet, as onMinute case 0 and onStart do.
					if(System.currentTimeMillis() - deskInfo.lastUpdateTime <= 5000L) {
						Log2.d("touchUpInMJ111");
						if(rules.isPointInTile((Tile) deskInfo.seats[0].slots.get(deskInfo.wallBaseX), 
								last_mj_x1, last_mj_y1)){
							Log2.d("touchUpInMJ222");
							if(((Tile) deskInfo.seats[0].slots.get(deskInfo.wallBaseX)).posY 
									== resources.player0InhandTop + 6 - AppConfig.timeoutSeconds){
								Log2.d("touchUpInMJ333");
								// Releasing on the lifted tile more than 20 units below the press
								// point lowers it. Any other release on the tile discards it when
								// allowed. For example, pressing at 900 and releasing at 910 on
								// the tile discards it.
								if(last_mj_y1>deskInfo.wallStartX + 20){
									((Tile) deskInfo.seats[0].slots.get(deskInfo.wallBaseX)).posY 
										= (short)(resources.player0InhandTop + 6);
								}else{
									Log2.d( "touchUpInMJ444 canoutmj=" + deskInfo.roundOver + 
											" last_touchmj_index=" + deskInfo.wallBaseX);
									if (deskInfo.roundOver && 
											0 == ((deskInfo.seats[0].slotCount-2 )%3)){
										Log2.d( "touchevent can outmj");
										deskInfo.outCardIndex = deskInfo.wallBaseX;
										sender.onSendMessage(packetBuilder.buildActionPacket(
												(short)1, currOperIndex, (short)0, (short)0, (short)0));
										sender.onSendMessage(packetBuilder.buildOutCardPacket(
												currOperIndex, ((Tile) deskInfo.seats[0].slots.get(deskInfo.wallBaseX)).getPacked()));
										deskInfo.huEnabled = false;
										operTimer.stop();
										deskInfo.waitingAction = false;
										deskInfo.roundOver = false;
									}
								}
							}
						}else if(last_mj_y1 < (deskInfo.wallStartX-40) && deskInfo.wallStartX != 0){
							//拖到出牌区
							if (deskInfo.roundOver && 
									0 == ((deskInfo.seats[0].slotCount-2 )%3)){
								deskInfo.outCardIndex = deskInfo.wallBaseX;
								sender.onSendMessage(packetBuilder.buildActionPacket(
										(short)1, currOperIndex, (short)0, (short)0, (short)0));
								sender.onSendMessage(packetBuilder.buildOutCardPacket(
										currOperIndex, ((Tile) deskInfo.seats[0].slots.get(deskInfo.wallBaseX)).getPacked()));
								deskInfo.huEnabled = false;
								operTimer.stop();
								deskInfo.waitingAction = false;
								deskInfo.roundOver = false;
							}else{
								//返回原位置
								((Tile) deskInfo.seats[0].slots.get(deskInfo.wallBaseX)).posY 
									= (short)(resources.player0InhandTop + 6);
							}
						}else if(last_mj_y1>deskInfo.wallStartX + 20){
							//返回原位置
							Log2.d("else");
							((Tile) deskInfo.seats[0].slots.get(deskInfo.wallBaseX)).posY 
								= (short)(resources.player0InhandTop + 6);
						}
					}
					
					deskInfo.wallBaseX = -1;
				}

				// Pending button, gang and chi picks fire only if ACTION_MOVE has not cancelled
				// them.
				if(-1 != deskInfo.sideOffset){
					handleButton(deskInfo.sideOffset);
				}
				if(-1 != deskInfo.wallStepX){
					touchUpInGang();
				}
				if(-1 != deskInfo.wallStepY2){
					touchUpInChi();
				}
				break;
			}
			case 2: {	//MotionEvent.ACTION_MOVE
				float last_mj_x2 = x1/AppConfig.widthScale;
				float last_mj_y2 = y1/AppConfig.heightScale;
				// While the player may discard, moving does not re-select tiles, so a held tile
				// can be dragged upward to discard it.
				if ( deskInfo.wallBaseX != -1 && !(0 == ((deskInfo.seats[0].slotCount-2 )%3) && 
						deskInfo.roundOver)){
					selectHandTile(last_mj_x2, last_mj_y2);
				}
				
				if(-1 != deskInfo.sideOffset){
					selectButtonAt(last_mj_x2, last_mj_y2);
				}
				Tile curr_mj;
				if((-1 != deskInfo.wallStepX) && 
						deskInfo.gangPanel.dirty){
					curr_mj = (Tile) deskInfo.gangPanel.items.get(deskInfo.wallStepX);
					if(!rules.isPointInTile(curr_mj, 
							last_mj_x2, last_mj_y2)){
						deskInfo.wallStepX = -1;
					}
				}
				ImageInfo curr_chi_image;
				if((-1 != deskInfo.wallStepY2) && 
						deskInfo.chiFlag){
					curr_chi_image = (ImageInfo) deskInfo.chiPanels.get(deskInfo.wallStepY2);
					if(!rules.isInsideRect(curr_chi_image.x, 
							curr_chi_image.y, curr_chi_image.width, 
							curr_chi_image.height, last_mj_x2, last_mj_y2)){
						deskInfo.wallStepY2 = -1;
					}
				}
				break;
			}
			default:
				break;
			}
		}
		catch(Exception err1){
			Log2.d("err in onTouch:" + err1.toString());
		}
	}

	public final void setSender(GameCallback cb) {
		sender = cb;
	}

	@Override
	public final void onSeatSelected(short index) {
		// Key input confirms buttons by the same layer ids that touch uses.
		Log2.d("keyDownInButtons\uff1a \u64cd\u4f5c\u7801\u7684id\uff1a "+index);
		handleButton(index);
	}

	@Override
	public final void onData(byte[] data) {
		try{
			if (!deskInfo.resumed) {
				deskInfo.reset(resources);
			} else {
				deskInfo.resumed = false;
			}
			Log2.d("gameBegin \u6e38\u620f\u5f00\u59cb\u4e86 \u6218\u7ee9\u5173\u95ed");
			
			if(scoreBoard!=null) {
				dmOnKey.closeScore(scoreBoard);
			}
			
			dmOnKey.setGameState();
			
			deskInfo.waitingMatch = false;
			deskInfo.meldedFlag = false;
			deskInfo.showPeng = false;
			deskInfo.showGang = false;
			tickCount = 0;
			operTimer.minutes=0;
			Log2.d("gameBegin \u5f00\u59cb\u7801\u724c\u5899\u4e86 \u521d\u59cb\u5316\u53d8\u91cf");
			deskInfo.seatFlags = data;
			deskInfo.buildingWall = true;
			Log2.d("gameBegin \u64ad\u653e\u6d17\u724c\u7801\u724c\u58f0\u97f3");
			sender.onCommand((short) 289);
			
			// In the background no frames are drawn, so the wall is built here until onWallEnd
			// clears buildingWall.
			while (deskInfo.inBackground && deskInfo.buildingWall) {
				animator.updateWall(deskInfo.wallTiles);
			}
		}
		catch(Exception err1){
			// If setup throws, the wall build is still started so the game can continue.
			Log2.d("gameBegin err:" + err1.toString());
			deskInfo.seatFlags = data;
			deskInfo.buildingWall = true;
			sender.onCommand((short) 289);
			
			while (deskInfo.inBackground && deskInfo.buildingWall) {
				animator.updateWall(deskInfo.wallTiles);
			}
		}
	}

	@Override
	public final void onDisconnect() {
		while (deskInfo.chiEnabled || deskInfo.buildingWall) {
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		rules.computeDrawPosition(deskInfo.deskFlag2, deskInfo.seatFlags, deskInfo);
		deskInfo.animating = true;
		while (deskInfo.animating && deskInfo.inBackground)
			animator.giveTiles(deskInfo.discardCount, deskInfo.deskFlag2, deskInfo.wallTiles, deskInfo.seats);
	}

	@Override
	public final void onSecond(byte second) {
		try {
			if (deskInfo != null && deskInfo.waitingAction) {
				if (10 == operTimer.minutes) {
					deskInfo.showTimeView.state = (byte) (second - 2); 
					if (deskInfo.showTimeView.state > 0) {
						if (second < 7) {
							sender.onCommand((short) 290);
						}
					}
					else {
						deskInfo.showTimeView.state = 0;
					}
				} else {
					deskInfo.showTimeView.state = second;
					if (second < 5) {
						sender.onCommand((short) 290);
					}
				}
			}
		} catch(Exception err1){
			 Log2.d("Exception in desk doReduceTimer  err:" + err1.toString());
		}
	}

	public final void onKeyEvent(int key) {
		try {
			if(dmOnKey!=null) dmOnKey.onKeyDown(key);
		} catch (Exception localException) {
			Log2.d("err in onKey:" + localException.toString());
		}
	}

	@Override
	public final void onStart() {
		Log2.d("touchKeyCenterInMJ\u51fa\u724c1\uff1a " + deskInfo.wallBaseX);
		if (deskInfo.wallBaseX != -1) {
			if (((Tile) deskInfo.seats[0].slots.get(deskInfo.wallBaseX)).posY
					== resources.player0InhandTop + 6 - AppConfig.timeoutSeconds) {
				Log2.d("touchKeyCenterInMJ\u51fa\u724c2\uff1a" + deskInfo.roundOver + " last_touchmj_index=" + deskInfo.wallBaseX);
				if (deskInfo.roundOver && 0 == ((deskInfo.seats[0].slotCount - 2) % 3)) {
					Log2.d("touchKeyCenterInMJ\u51fa\u724c3\uff1a " + deskInfo.wallBaseX);
					deskInfo.outCardIndex = deskInfo.wallBaseX;
					sender.onSendMessage(packetBuilder.buildActionPacket(
							(short) 1, currOperIndex, (short) 0, (short) 0, (short) 0));
					sender.onSendMessage(packetBuilder.buildOutCardPacket(
							currOperIndex, ((Tile) deskInfo.seats[0].slots.get(deskInfo.wallBaseX)).getPacked()));
					deskInfo.huEnabled = false;
					operTimer.stop();
					deskInfo.waitingAction = false;
					deskInfo.roundOver = false;
				}
			}
			deskInfo.wallBaseX = -1;
		}
	}
	
	@Override
	public final void onReliveChoice(byte d){
		Log2.d("\u53d1\u9001\u590d\u6d3b\u6d88\u606f value = "+d);
		int token = AppConfig.token;
		Log2.d("\u8fdb\u5165\u5728SendReliveMsg\u4e2d");
		Packet packet = new Packet();
		packet.kind = -1;
		packet.sub = 12;
		packet.flag = 1;
		packet.code = 32;
		packet.data = Utils.writeInt(packet.data, 0, token);
		packet.sub += 4;
		packet.data[4] = d;
		packet.sub++;
		sender.onSendMessage(Utils.buildPacket(packet));
	}

	@Override
	public final void onPause() {
		touchUpInChi();
	}

	@Override
	public final void onReset() {
		touchUpInGang();
	}

	@Override
	public final void onRollEnd() {
		deskInfo.dealing = true;
		deskInfo.chiEnabled = false;
		
		if(deskInfo.shaiziState == 2){
			deskInfo.shaiziState = 3;
			Log2.d("rollOver deskInfo.shaizistate = "+deskInfo.shaiziState);
		}
	
		try {
			Thread.sleep(20L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onWallEnd() {
		try {
			if(!deskInfo.inBackground) {
				deskInfo.loadDice();
				while (!deskInfo.diceReady) {
					Thread.sleep(20L);
				}
				deskInfo.diceReady = false;
				deskInfo.dealing = false;
				deskInfo.chiEnabled = true;
				sender.onCommand((short) 288);
			} else{
				deskInfo.chiEnabled = false;
			}
			deskInfo.buildingWall = false;
		} catch (Exception localException){
			Log2.d("Exception err in wallOver: " + localException.toString());
		}
	}

	@Override
	public final void onGiveEnd() {
		dmOnKey.needRedraw = true;
		deskInfo.animating = false;
	}

	/**
	 * Catch-up for the background, where drawScene does not advance animations. It finishes the
	 * wall, skips the dice roll the way onRollEnd would, and runs the deal animation to the end.
	 * Exceptions are ignored.
	 */
	public final void checkNextThing() {
		try {
			while (deskInfo.inBackground && deskInfo.buildingWall) {
				animator.updateWall(deskInfo.wallTiles);
			}
			if (deskInfo.inBackground && deskInfo.chiEnabled) {
				deskInfo.chiEnabled = false;
				deskInfo.dealing = true;
				if(deskInfo.shaiziState==2){
					deskInfo.shaiziState = 3;
					Log2.d("checkNextThing deskInfo.shaizistate = "+deskInfo.shaiziState);
				}
				Thread.sleep(20L);
			}
			while (deskInfo.animating && deskInfo.inBackground) {
				animator.giveTiles(deskInfo.discardCount, deskInfo.deskFlag2, deskInfo.wallTiles, deskInfo.seats);
			}
		} catch (Exception localException) {
		}
	}
	
	public final void destroyDesk(){
		// Tag -1 is set before stop, so the timer's last state matches none of the onMinute cases.
		try {
			if(operTimer != null){
				operTimer.minutes = -1;
				operTimer.stop();
				operTimer = null;
			}
			if(countdown != null){
				countdown.stop();
				countdown = null;
			}
			if(scoreBoard != null){
				scoreBoard.release();
				scoreBoard = null;
			}
			if(tipView != null){
				tipView = null;
			}
			if(rules != null){
				rules.release();
				rules = null;
			}
			if(tableLayout != null){
				tableLayout.release();
				tableLayout = null;
			}
			if(resources != null){
				resources.releaseContext();
				resources = null;
			}
			if(animator != null){
				animator.release();
				animator = null;
			}
			if(painter != null){
				painter = null;
			}
			if(packetBuilder != null){
				packetBuilder = null;
			}
			if(phaseInfo != null){
				phaseInfo.phaseName = null;
				phaseInfo.desc = null;
				phaseInfo.rules = null;
				phaseInfo.prizes = null;
				phaseInfo.notice = null;
				phaseInfo = null;
			}
			if(sender != null){
				sender = null;
			}
			// deskInfo is released before dmOnKey, even though the key controller was built with a
			// reference to it.
			if(deskInfo!=null) {
				deskInfo.release();
				deskInfo = null;
			}
			if(dmOnKey != null){
				dmOnKey.release();
				dmOnKey = null;
			}
			if(vipBitmaps != null){
				OutCardHints hints = vipBitmaps;
				try {
					// The sprite id arrays are zeroed and dropped, then the sprite references are
					// cleared, one seat direction at a time.
					if (hints.selfIds != null) {
						for (byte i = 0; i < hints.selfIds.length; i++) {
							hints.selfIds[i] = 0;
						}
						hints.selfIds = null;
					}
					if (hints.leftIds != null) {
						for (byte i = 0; i < hints.leftIds.length; i++) {
							hints.leftIds[i] = 0;
						}
						hints.leftIds = null;
					}
					if (hints.oppositeIds != null) {
						for (byte i = 0; i < hints.oppositeIds.length; i++) {
							hints.oppositeIds[i] = 0;
						}
						hints.oppositeIds = null;
					}
					if (hints.rightIds != null) {
						for (byte i = 0; i < hints.rightIds.length; i++) {
							hints.rightIds[i] = 0;
						}
						hints.rightIds = null;
					}
					if (hints.selfSprite != null) {
						hints.selfSprite = null;
					}
					if (hints.leftSprite != null) {
						hints.leftSprite = null;
					}
					if (hints.oppositeSprite != null) {
						hints.oppositeSprite = null;
					}
					if (hints.rightSprite != null) {
						hints.rightSprite = null;
					}
				} catch (Exception e) {
					Log2.d("Exception in releaseVIPBitmap err:" + e.toString());
				}
				vipBitmaps = null;
			}
			if(context!=null) context=null;
			
		} catch (Exception s1) {
			Log2.d("Exception in destroyDesk err:" + s1.toString());
		}
	}
}
