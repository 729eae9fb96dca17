/*
 * Loads every screen position and size used to draw the mahjong table from Android dimension
 * resources into public short fields, all in the constructor. Each value goes through
 * Resources.getDimension, which returns pixels already scaled for the device, and is then narrowed
 * to short. Drawing code reads the fields directly, since there are no getters, and nothing in
 * this class changes a value after construction. The Context passed in is kept only until
 * releaseContext clears it. As its final step the constructor hands the filled object to
 * TipOverlay, so that call sees every field already set.
 */
package app.timer;

import android.content.Context;
import android.content.res.Resources;
import cyberix.tv.mahjong.R;
import render.TipOverlay;

/**
 * 麻将控件显示的模型，加载位置和尺寸信息
 **/
public final class MapDimens {
	/**
	 * Package-private and not final. The constructor sets it and releaseContext clears it. Within
	 * this class only the constructor reads it, so clearing it later does not change any field
	 * that was already loaded.
	 */
	Context context;

	// 打牌位置信息
	public short player0InhandLeft, player0InhandTop, player0InhandWidth;
	/**
	 * Player 0's gang group loads a y-height from gang_yheight, whereas player 2's group loads a
	 * plain height from gang_height. Each field here maps one-to-one to the resource with the
	 * matching name.
	 */
	public short player0GangLeft, player0GangTop, player0GangWidth, player0GangYheight;
	public short player0OuthandLeft, player0OuthandTop, player0OuthandWidth, player0OuthandHeight;
	public short player0WallUpLeft, player0WallUpTop, player0WallDownLeft, player0WallDownTop, player0WallWidth;   // 玩家0在墙上的麻将位置
	public short player0InfoLeft, player0InfoTop;
	/**
	 * Players 1 and 3 keep an x-width and a y-height for each tile group, while players 0 and 2
	 * keep a single width. The four players therefore do not share one set of field names for the
	 * same kind of value.
	 */
	public short player1InhandLeft, player1InhandTop, player1InhandXwidth, player1InhandYheight;
	/**
	 * Three sizes per gang group for this player (xwidth, yheight and a plain height), which is
	 * one more than player 0 loads for its gang group.
	 */
	public short player1GangLeft, player1GangTop, player1GangXwidth, player1GangYheight, player1GangHeight;
	/**
	 * A plain width is loaded alongside the x-width and y-height pair, so this discard area has
	 * three size fields rather than player 0's width and height.
	 */
	public short player1OuthandLeft, player1OuthandTop, player1OuthandXwidth, player1OuthandYheight, player1OuthandWidth;
	/**
	 * Six wall fields here against five for players 0 and 2: the extra one is the y-height, loaded
	 * from the wall_yheight resource.
	 */
	public short player1WallUpLeft, player1WallUpTop, player1WallDownLeft, player1WallDownTop, player1WallXwidth, player1WallYheight;   // 玩家1在墙上的麻将位置
	public short player1InfoLeft, player1InfoTop;
	/**
	 * Same shape as player 0: one width per group, with left and top as the start point.
	 */
	public short player2InhandLeft, player2InhandTop, player2InhandWidth;
	public short player2GangLeft, player2GangTop, player2GangWidth, player2GangHeight;
	public short player2OuthandLeft, player2OuthandTop, player2OuthandWidth, player2OuthandHeight;
	public short player2WallUpLeft, player2WallUpTop, player2WallDownLeft, player2WallDownTop, player2WallWidth;   // 玩家2在墙上的麻将位置
	public short player2InfoLeft, player2InfoTop;
	/**
	 * Mirrors player 1's field set exactly, field for field, but is loaded from the player3_
	 * resources.
	 */
	public short player3InhandLeft, player3InhandTop, player3InhandXwidth, player3InhandYheight;
	public short player3GangLeft, player3GangTop, player3GangXwidth, player3GangYheight, player3GangHeight;
	public short player3OuthandLeft, player3OuthandTop, player3OuthandXwidth, player3OuthandYheight, player3OuthandWidth;
	public short player3WallUpLeft, player3WallUpTop, player3WallDownLeft, player3WallDownTop, player3WallXwidth, player3WallYheight;   // 玩家3在墙上的麻将位置
	public short player3InfoLeft, player3InfoTop;
	
	// 罗盘位置
	public short compassLeft, compassTop;
	
	// 吃牌指示符
	public short chiLeft, chiTop, chiDistance;     // 吃牌起始位置，间距 
	
	// 癞子指示符
	public short cyberixFrameLeft, cyberixFrameTop, cyberixFrameWidth, cyberixFrameHeight;
	/**
	 * Start point and spacing for the items inside the cyberix frame. The frame and the items come
	 * from separate resources, so changing the frame's left or top does not move the items.
	 */
	public short cyberixLeft, cyberixTop, cyberixDistance;
	
	// 吃牌、杠牌指示符
	public short showChiFrameWidth, showChiFrameHeight, showChi1FrameLeft, showChi1FrameTop, showChi2FrameLeft, showChi2FrameTop, showChi3FrameLeft, showChi3FrameTop, showChiDistance, showChiWidth, showChi1Left, showChi1Top, showChi2Left, showChi2Top, showChi3Left, showChi3Top;
	/**
	 * Gang indicator fields follow the chi layout above but with one frame and one item start
	 * point instead of three of each.
	 */
	public short showGangFrameWidth, showGangFrameHeight, showGangFrameLeft, showGangFrameTop, showGangDistance, showGangWidth, 
		showGangLeft, showGangTop;
	
	// 显示的时间
	public short showTimeLeft, showTimeTop;
	/**
	 * Loaded from the show_num resources. It sits beside the time position, but nothing in this
	 * class ties the two pairs together.
	 */
	public short showNumLeft, showNumTop;
	
	// 刚打出去的牌的位置
	public short player0OutcardLeft, player0OutcardTop;
	/**
	 * One left/top pair per player, with the player index 0 to 3 only in the name. There is no
	 * array form, so any per-player choice has to name the field it wants.
	 */
	public short player1OutcardLeft, player1OutcardTop;
	public short player2OutcardLeft, player2OutcardTop;
	public short player3OutcardLeft, player3OutcardTop;
	
	// 操作按钮
	public short player0OptWidth, player0OptTop, player0Opt1Left;
	/**
	 * Players 1 and 3 load a size pair plus a first-button left and top, while players 0 and 2
	 * load a width, a shared top and a first-button left only. The sets are not symmetric across
	 * the four players.
	 */
	public short player1OptHeight, player1OptXwidth, player1Opt1Left, player1Opt1Top;
	public short player2OptWidth, player2OptTop, player2Opt1Left;
	public short player3OptXwidth, player3OptYheight, player3Opt1Left, player3Opt1Top;
	
	// 杠牌提示位置
	public short player1GangtoastLeft, player1GangtoastTop, player2GangtoastLeft, 
						player2GangtoastTop, player3GangtoastLeft, player3GangtoastTop;
	
	// 聊天提示位置
	public short player0ChattoastLeft, player0ChattoastTop, player1ChattoastLeft, 
		player1ChattoastTop, player2ChattoastLeft, player2ChattoastTop, 
		player3ChattoastLeft, player3ChattoastTop;
	
	// 玩家0托管标志位置
	public short ownTuoguanLeft, ownTuoguanTop;
	
	// 各家霸王、冲关、下精坐标
	public short player0BawangLeft, player0BawangTop, player0ChongguanLeft, player0ChongguanTop,player0XiajingLeft, player0XiajingTop;
	
	/**
	 * The same six bawang, chongguan and xiajing fields as player 0, loaded from the player1_
	 * resources.
	 */
	public short player1BawangLeft, player1BawangTop, player1ChongguanLeft, player1ChongguanTop,player1XiajingLeft, player1XiajingTop;

	/**
	 * The same six fields again, loaded from the player2_ resources.
	 */
	public short player2BawangLeft, player2BawangTop, player2ChongguanLeft, player2ChongguanTop,player2XiajingLeft, player2XiajingTop;

	/**
	 * The same six fields again, loaded from the player3_ resources.
	 */
	public short player3BawangLeft, player3BawangTop, player3ChongguanLeft, player3ChongguanTop,player3XiajingLeft, player3XiajingTop;

	// 下精宽度
	public short playerXiajingWidth;
	
	/**
	 * Loaded from floor_left and floor_top. It is read right after the xiajing width but has no
	 * link to it.
	 */
	public short floorLeft, floorTop;
	
	// 显示精位置
	public short  showJingDistance, showJing1Left, showJing1Top;

	// 四家东西南北
	public short player0DirectLeft,player0DirectTop;
	/**
	 * Direction marker positions: one left/top pair each for players 1 to 3, read after player 0's
	 * pair.
	 */
	public short player1DirectLeft,player1DirectTop;
	public short player2DirectLeft,player2DirectTop;
	public short player3DirectLeft,player3DirectTop;

	// 四家罗盘位置
	public short player0CompassaLeft,player0CompassaTop;
	/**
	 * Per-player compass positions, loaded from the compassa resources. These are separate from
	 * the single compassLeft and compassTop pair loaded from compass_left and compass_top.
	 */
	public short player1CompassaLeft,player1CompassaTop;
	public short player2CompassaLeft,player2CompassaTop;
	public short player3CompassaLeft,player3CompassaTop;
	
	// 战绩界面 背景框
	public short zhanjibgLeft,zhanjibgTop;
	
	// 战绩界面 各家位置
	public short zhanjiPlayer0naLeft,zhanjiPlayer0naTop;
	/**
	 * Results-screen position for player 1. The resource behind its left value is also read into
	 * the two Alt fields further down.
	 */
	public short zhanjiPlayer1naLeft,zhanjiPlayer1naTop;
	/**
	 * An extra top for player 0 only, loaded from zhanji_player0other_top. No other player has an
	 * "other" top here.
	 */
	public short zhanjiPlayer0otherTop;

	/**
	 * Players 2 and 3 get only a top each on the results screen. No left of their own is loaded
	 * for them.
	 */
	public short zhanjiPlayer2naTop;
	public short zhanjiPlayer3naTop;
	/**
	 * Loaded from zhanji_height3.
	 */
	public short zhanjiHeight3;
	/**
	 * Read from the same zhanji_player1na_left resource as zhanjiPlayer1naLeft, so right after
	 * construction all three fields hold the same number. They are separate shorts, so writing one
	 * later does not change the others.
	 */
	public short zhanjiPlayer1naLeftAlt;
	/**
	 * The third field read from zhanji_player1na_left; see zhanjiPlayer1naLeftAlt.
	 */
	public short zhanjiPlayer1naLeftAlt2;
	
	/**
	 * Reads every field in one straight sequence, with no branches and no fallback values. If any
	 * id has no value for the current configuration, getDimension throws
	 * Resources.NotFoundException, the constructor stops partway, and the TipOverlay call at the
	 * end is never reached. A null cxt fails with a NullPointerException at the getResources call.
	 */
	public MapDimens(Context cxt) {
		this.context = cxt;
		Log2.log("GameMap Start");
		// Fetched once and reused for every read. The values follow the configuration this
		// Resources object reflects at construction time, so a later change such as density or
		// orientation is only picked up by building a new instance.
		Resources res = context.getResources();		
		
		// Worked narrowing: getDimension returns a float in pixels, so 12dp at density 1.5 gives
		// 18.0, which is stored as 18. A fractional result like 40.7 is cut toward zero to 40, not
		// rounded. A value above 32767 wraps, because the float is first cut to an int and then
		// only its low 16 bits are kept, so 40000.0 becomes -25536.
		player0InhandLeft = (short) res.getDimension(R.dimen.player0_mj_inhand_left);
		player0InhandTop = (short) res.getDimension(R.dimen.player0_mj_inhand_top);
		// A single width with no separate height, unlike player 1's xwidth and yheight pair loaded
		// below.
		player0InhandWidth = (short) res.getDimension(R.dimen.player0_mj_inhand_width);
		
		player0GangLeft = (short) res.getDimension(R.dimen.player0_mj_gang_left);
		player0GangTop = (short) res.getDimension(R.dimen.player0_mj_gang_top);
		player0GangWidth = (short) res.getDimension(R.dimen.player0_mj_gang_width);
		player0GangYheight = (short) res.getDimension(R.dimen.player0_mj_gang_yheight);
		
		player0OuthandLeft = (short) res.getDimension(R.dimen.player0_mj_outhand_left);
		player0OuthandTop = (short) res.getDimension(R.dimen.player0_mj_outhand_top);
		player0OuthandWidth = (short) res.getDimension(R.dimen.player0_mj_outhand_width);
		player0OuthandHeight = (short) res.getDimension(R.dimen.player0_mj_outhand_height);
		
		player0WallUpLeft = (short) res.getDimension(R.dimen.player0_mj_wall_up_left);
		player0WallUpTop= (short) res.getDimension(R.dimen.player0_mj_wall_up_top);
		player0WallDownLeft = (short) res.getDimension(R.dimen.player0_mj_wall_down_left);
		player0WallDownTop = (short) res.getDimension(R.dimen.player0_mj_wall_down_top);
		player0WallWidth = (short) res.getDimension(R.dimen.player0_mj_wall_width);
		
		player0InfoLeft = (short) res.getDimension(R.dimen.player0_info_left);
		player0InfoTop = (short) res.getDimension(R.dimen.player0_info_top);
		
		player1InhandLeft = (short) res.getDimension(R.dimen.player1_mj_inhand_left);
		player1InhandTop = (short) res.getDimension(R.dimen.player1_mj_inhand_top);
		// Two step values for player 1's hand, read from the xwidth and yheight resources rather
		// than from a single width.
		player1InhandXwidth = (short) res.getDimension(R.dimen.player1_mj_inhand_xwidth);
		player1InhandYheight = (short) res.getDimension(R.dimen.player1_mj_inhand_yheight);
		
		player1GangLeft = (short) res.getDimension(R.dimen.player1_mj_gang_left);
		player1GangTop = (short) res.getDimension(R.dimen.player1_mj_gang_top);
		player1GangXwidth = (short) res.getDimension(R.dimen.player1_mj_gang_xwidth);
		player1GangYheight = (short) res.getDimension(R.dimen.player1_mj_gang_yheight);
		// The third gang size for player 1, from gang_height. Player 0 has no equivalent field.
		player1GangHeight = (short) res.getDimension(R.dimen.player1_mj_gang_height);
		
		player1OuthandLeft = (short) res.getDimension(R.dimen.player1_mj_outhand_left);
		player1OuthandTop = (short) res.getDimension(R.dimen.player1_mj_outhand_top);
		player1OuthandXwidth = (short) res.getDimension(R.dimen.player1_mj_outhand_xwidth);
		player1OuthandYheight = (short) res.getDimension(R.dimen.player1_mj_outhand_yheight);
		player1OuthandWidth = (short) res.getDimension(R.dimen.player1_mj_outhand_width);
		
		player1WallUpLeft = (short) res.getDimension(R.dimen.player1_mj_wall_up_left);
		player1WallUpTop= (short) res.getDimension(R.dimen.player1_mj_wall_up_top);
		player1WallDownLeft = (short) res.getDimension(R.dimen.player1_mj_wall_down_left);
		player1WallDownTop = (short) res.getDimension(R.dimen.player1_mj_wall_down_top);
		player1WallXwidth = (short) res.getDimension(R.dimen.player1_mj_wall_xwidth);
		player1WallYheight = (short) res.getDimension(R.dimen.player1_mj_wall_yheight);
		
		player1InfoLeft = (short) res.getDimension(R.dimen.player1_info_left);
		player1InfoTop = (short) res.getDimension(R.dimen.player1_info_top);
		
		player2InhandLeft = (short) res.getDimension(R.dimen.player2_mj_inhand_left);
		player2InhandTop = (short) res.getDimension(R.dimen.player2_mj_inhand_top);
		player2InhandWidth = (short) res.getDimension(R.dimen.player2_mj_inhand_width);
		
		player2GangLeft = (short) res.getDimension(R.dimen.player2_mj_gang_left);
		player2GangTop = (short) res.getDimension(R.dimen.player2_mj_gang_top);
		player2GangWidth = (short) res.getDimension(R.dimen.player2_mj_gang_width);
		// Player 2 reads gang_height where player 0 reads gang_yheight, so the two gang groups are
		// filled from differently named resources.
		player2GangHeight = (short) res.getDimension(R.dimen.player2_mj_gang_height);
		
		player2OuthandLeft = (short) res.getDimension(R.dimen.player2_mj_outhand_left);
		player2OuthandTop = (short) res.getDimension(R.dimen.player2_mj_outhand_top);
		player2OuthandWidth = (short) res.getDimension(R.dimen.player2_mj_outhand_width);
		player2OuthandHeight = (short) res.getDimension(R.dimen.player2_mj_outhand_height);
		
		player2WallUpLeft = (short) res.getDimension(R.dimen.player2_mj_wall_up_left);
		player2WallUpTop= (short) res.getDimension(R.dimen.player2_mj_wall_up_top);
		player2WallDownLeft = (short) res.getDimension(R.dimen.player2_mj_wall_down_left);
		player2WallDownTop = (short) res.getDimension(R.dimen.player2_mj_wall_down_top);
		player2WallWidth = (short) res.getDimension(R.dimen.player2_mj_wall_width);
		
		player2InfoLeft = (short) res.getDimension(R.dimen.player2_info_left);
		player2InfoTop = (short) res.getDimension(R.dimen.player2_info_top);
		
		player3InhandLeft = (short) res.getDimension(R.dimen.player3_mj_inhand_left);
		player3InhandTop = (short) res.getDimension(R.dimen.player3_mj_inhand_top);
		player3InhandXwidth = (short) res.getDimension(R.dimen.player3_mj_inhand_xwidth);
		player3InhandYheight = (short) res.getDimension(R.dimen.player3_mj_inhand_yheight);
		
		player3GangLeft = (short) res.getDimension(R.dimen.player3_mj_gang_left);
		player3GangTop = (short) res.getDimension(R.dimen.player3_mj_gang_top);
		player3GangXwidth = (short) res.getDimension(R.dimen.player3_mj_gang_xwidth);
		player3GangYheight = (short) res.getDimension(R.dimen.player3_mj_gang_yheight);
		player3GangHeight = (short) res.getDimension(R.dimen.player3_mj_gang_height);
		
		player3OuthandLeft = (short) res.getDimension(R.dimen.player3_mj_outhand_left);
		player3OuthandTop = (short) res.getDimension(R.dimen.player3_mj_outhand_top);
		player3OuthandXwidth = (short) res.getDimension(R.dimen.player3_mj_outhand_xwidth);
		player3OuthandYheight = (short) res.getDimension(R.dimen.player3_mj_outhand_yheight);
		player3OuthandWidth = (short) res.getDimension(R.dimen.player3_mj_outhand_width);
		
		player3WallUpLeft = (short) res.getDimension(R.dimen.player3_mj_wall_up_left);
		player3WallUpTop= (short) res.getDimension(R.dimen.player3_mj_wall_up_top);
		player3WallDownLeft = (short) res.getDimension(R.dimen.player3_mj_wall_down_left);
		player3WallDownTop = (short) res.getDimension(R.dimen.player3_mj_wall_down_top);
		player3WallXwidth = (short) res.getDimension(R.dimen.player3_mj_wall_xwidth);
		player3WallYheight = (short) res.getDimension(R.dimen.player3_mj_wall_yheight);
		
		player3InfoLeft = (short) res.getDimension(R.dimen.player3_info_left);
		player3InfoTop = (short) res.getDimension(R.dimen.player3_info_top);
		
		compassLeft = (short) res.getDimension(R.dimen.compass_left);
		// The single compass position. The four per-player compassa pairs are loaded separately
		// near the end.
		compassTop = (short) res.getDimension(R.dimen.compass_top);
		
		chiLeft = (short) res.getDimension(R.dimen.chi_left);
		chiTop = (short) res.getDimension(R.dimen.chi_top);
		// Spacing between chi indicators, read together with the start point above as one left,
		// top and distance triple.
		chiDistance = (short) res.getDimension(R.dimen.chi_distance);
		
		// The cyberix frame has its own left, top, width and height. The cyberix items inside it have
		// a start point and a distance, all held as separate fields.
		cyberixFrameLeft = (short) res.getDimension(R.dimen.cyberix_frame_left);
		cyberixFrameTop = (short) res.getDimension(R.dimen.cyberix_frame_top);
		cyberixFrameWidth = (short) res.getDimension(R.dimen.cyberix_frame_width);
		cyberixFrameHeight = (short) res.getDimension(R.dimen.cyberix_frame_height);
		cyberixLeft = (short) res.getDimension(R.dimen.cyberix_left);
		cyberixTop = (short) res.getDimension(R.dimen.cyberix_top);
		cyberixDistance = (short) res.getDimension(R.dimen.cyberix_distance);
		
		// The three chi frames share one width and one height, but each frame has its own left and
		// top. The inner items likewise share showChiWidth and showChiDistance, with three
		// separate start points.
		showChiFrameWidth = (short) res.getDimension(R.dimen.show_chi_frame_width);
		showChiFrameHeight = (short) res.getDimension(R.dimen.show_chi_frame_height);
		showChi1FrameLeft = (short) res.getDimension(R.dimen.show_chi1_frame_left);
		showChi1FrameTop = (short) res.getDimension(R.dimen.show_chi1_frame_top);
		showChi2FrameLeft = (short) res.getDimension(R.dimen.show_chi2_frame_left);
		showChi2FrameTop = (short) res.getDimension(R.dimen.show_chi2_frame_top);
		showChi3FrameLeft = (short) res.getDimension(R.dimen.show_chi3_frame_left);
		showChi3FrameTop = (short) res.getDimension(R.dimen.show_chi3_frame_top);
		showChiDistance = (short) res.getDimension(R.dimen.show_chi_distance);

		showChiWidth = (short) res.getDimension(R.dimen.show_chi_width);
		showChi1Left = (short) res.getDimension(R.dimen.show_chi1_left);
		showChi1Top= (short) res.getDimension(R.dimen.show_chi1_top);
		showChi2Left = (short) res.getDimension(R.dimen.show_chi2_left);
		showChi2Top = (short) res.getDimension(R.dimen.show_chi2_top);
		showChi3Left = (short) res.getDimension(R.dimen.show_chi3_left);
		showChi3Top = (short) res.getDimension(R.dimen.show_chi3_top);
		
		// Only one gang frame and one gang item start point are loaded, against three of each for
		// chi.
		showGangFrameWidth = (short) res.getDimension(R.dimen.show_gang_frame_width);
		showGangFrameHeight = (short) res.getDimension(R.dimen.show_gang_frame_height);
		showGangFrameLeft = (short) res.getDimension(R.dimen.show_gang_frame_left);
		showGangFrameTop = (short) res.getDimension(R.dimen.show_gang_frame_top);		
		showGangDistance = (short) res.getDimension(R.dimen.show_gang_distance);

		showGangWidth = (short) res.getDimension(R.dimen.show_gang_width);
		showGangLeft = (short) res.getDimension(R.dimen.show_gang_left);
		showGangTop = (short) res.getDimension(R.dimen.show_gang_top);
		
		// Left and top of the time display, from the show_time resources.
		showTimeLeft = (short) res.getDimension(R.dimen.show_time_left);
		showTimeTop = (short) res.getDimension(R.dimen.show_time_top);
		
		showNumLeft = (short) res.getDimension(R.dimen.show_num_left);
		showNumTop = (short) res.getDimension(R.dimen.show_num_top);
		
		player0OutcardLeft = (short) res.getDimension(R.dimen.player0_outcard_left);
		player0OutcardTop = (short) res.getDimension(R.dimen.player0_outcard_top);
		player1OutcardLeft = (short) res.getDimension(R.dimen.player1_outcard_left);
		player1OutcardTop = (short) res.getDimension(R.dimen.player1_outcard_top);
		player2OutcardLeft = (short) res.getDimension(R.dimen.player2_outcard_left);
		player2OutcardTop = (short) res.getDimension(R.dimen.player2_outcard_top);
		player3OutcardLeft = (short) res.getDimension(R.dimen.player3_outcard_left);
		player3OutcardTop = (short) res.getDimension(R.dimen.player3_outcard_top);
		
		// The order of reads differs per player because the field sets differ. Players 0 and 2
		// read width, top and first left; players 1 and 3 read a height or y-height, an x-width,
		// and a first left and top.
		player0OptWidth = (short) res.getDimension(R.dimen.player0_opt_width);
		player0OptTop = (short) res.getDimension(R.dimen.player0_opt_top);
		player0Opt1Left = (short) res.getDimension(R.dimen.player0_opt1_left);
		player1OptHeight = (short) res.getDimension(R.dimen.player1_opt_height);
		player1OptXwidth= (short) res.getDimension(R.dimen.player1_opt_xwidth);
		player1Opt1Left = (short) res.getDimension(R.dimen.player1_opt1_left);
		player1Opt1Top = (short) res.getDimension(R.dimen.player1_opt1_top);
		player2OptWidth = (short) res.getDimension(R.dimen.player2_opt_width);
		player2OptTop = (short) res.getDimension(R.dimen.player2_opt_top);
		player2Opt1Left = (short) res.getDimension(R.dimen.player2_opt1_left);
		player3OptXwidth = (short) res.getDimension(R.dimen.player3_opt_xwidth);
		player3OptYheight = (short) res.getDimension(R.dimen.player3_opt_yheight);
		player3Opt1Left = (short) res.getDimension(R.dimen.player3_opt1_left);
		player3Opt1Top = (short) res.getDimension(R.dimen.player3_opt1_top);

		// No gang toast position is loaded for player 0; only players 1 to 3 have one in this
		// class.
		player1GangtoastLeft = (short) res.getDimension(R.dimen.player1_gangtoast_left);
		player1GangtoastTop = (short) res.getDimension(R.dimen.player1_gangtoast_top);
		player2GangtoastLeft = (short) res.getDimension(R.dimen.player2_gangtoast_left);
		player2GangtoastTop = (short) res.getDimension(R.dimen.player2_gangtoast_top);
		player3GangtoastLeft = (short) res.getDimension(R.dimen.player3_gangtoast_left);
		player3GangtoastTop = (short) res.getDimension(R.dimen.player3_gangtoast_top);
		
		// All four players have a chat toast position, unlike the gang toast block above, which
		// covers three.
		player0ChattoastLeft = (short) res.getDimension(R.dimen.player0_chattoast_left);
		player0ChattoastTop = (short) res.getDimension(R.dimen.player0_chattoast_top);
		player1ChattoastLeft = (short) res.getDimension(R.dimen.player1_chattoast_left);
		player1ChattoastTop = (short) res.getDimension(R.dimen.player1_chattoast_top);
		player2ChattoastLeft = (short) res.getDimension(R.dimen.player2_chattoast_left);
		player2ChattoastTop = (short) res.getDimension(R.dimen.player2_chattoast_top);
		player3ChattoastLeft = (short) res.getDimension(R.dimen.player3_chattoast_left);
		player3ChattoastTop = (short) res.getDimension(R.dimen.player3_chattoast_top);
		
		// Only player 0 has a tuoguan position, and both the field and the resource are named own
		// rather than player0.
		ownTuoguanLeft = (short) res.getDimension(R.dimen.own_tuoguan_left);
		ownTuoguanTop = (short) res.getDimension(R.dimen.own_tuoguan_top);
		
		// Six reads per player, in the order bawang, chongguan, xiajing, each as a left then a
		// top.
		player0BawangLeft = (short) res.getDimension(R.dimen.player0_bawang_left);
		player0BawangTop = (short) res.getDimension(R.dimen.player0_bawang_top);
		player0ChongguanLeft = (short) res.getDimension(R.dimen.player0_chongguan_left);
		player0ChongguanTop = (short) res.getDimension(R.dimen.player0_chongguan_top);
		player0XiajingLeft = (short) res.getDimension(R.dimen.player0_xiajing_left);
		player0XiajingTop = (short) res.getDimension(R.dimen.player0_xiajing_top);
		player1BawangLeft = (short) res.getDimension(R.dimen.player1_bawang_left);
		player1BawangTop = (short) res.getDimension(R.dimen.player1_bawang_top);
		player1ChongguanLeft = (short) res.getDimension(R.dimen.player1_chongguan_left);
		player1ChongguanTop = (short) res.getDimension(R.dimen.player1_chongguan_top);
		player1XiajingLeft = (short) res.getDimension(R.dimen.player1_xiajing_left);
		player1XiajingTop = (short) res.getDimension(R.dimen.player1_xiajing_top);
		player2BawangLeft = (short) res.getDimension(R.dimen.player2_bawang_left);
		player2BawangTop = (short) res.getDimension(R.dimen.player2_bawang_top);
		player2ChongguanLeft = (short) res.getDimension(R.dimen.player2_chongguan_left);
		player2ChongguanTop = (short) res.getDimension(R.dimen.player2_chongguan_top);
		player2XiajingLeft = (short) res.getDimension(R.dimen.player2_xiajing_left);
		player2XiajingTop = (short) res.getDimension(R.dimen.player2_xiajing_top);
		player3BawangLeft = (short) res.getDimension(R.dimen.player3_bawang_left);
		player3BawangTop = (short) res.getDimension(R.dimen.player3_bawang_top);
		player3ChongguanLeft = (short) res.getDimension(R.dimen.player3_chongguan_left);
		player3ChongguanTop = (short) res.getDimension(R.dimen.player3_chongguan_top);
		player3XiajingLeft = (short) res.getDimension(R.dimen.player3_xiajing_left);
		player3XiajingTop = (short) res.getDimension(R.dimen.player3_xiajing_top);

		// One width shared by all four players' xiajing marks, unlike the per-player left and top
		// values read just above.
		playerXiajingWidth = (short) res.getDimension(R.dimen.player_xiajing_width);
		floorLeft = (short) res.getDimension(R.dimen.floor_left);
		floorTop = (short) res.getDimension(R.dimen.floor_top);
		
		// These three resource names start with a capital S (Show_Jing...), unlike the rest.
		// R.dimen constant names must match the resource names exactly, so renaming one side
		// without the other breaks the build.
		showJingDistance = (short) res.getDimension(R.dimen.Show_Jing_distance);
		showJing1Left = (short) res.getDimension(R.dimen.Show_Jing1_left);
		showJing1Top = (short) res.getDimension(R.dimen.Show_Jing1_top);

		// Direction positions for players 0 to 3, read in index order, two values each.
		player0DirectLeft = (short) res.getDimension(R.dimen.player0_direct_left);
		player0DirectTop = (short) res.getDimension(R.dimen.player0_direct_top);
		player1DirectLeft = (short) res.getDimension(R.dimen.player1_direct_left);
		player1DirectTop = (short) res.getDimension(R.dimen.player1_direct_top);
		player2DirectLeft = (short) res.getDimension(R.dimen.player2_direct_left);
		player2DirectTop = (short) res.getDimension(R.dimen.player2_direct_top);
		player3DirectLeft = (short) res.getDimension(R.dimen.player3_direct_left);
		player3DirectTop = (short) res.getDimension(R.dimen.player3_direct_top);


		// Per-player compass positions, read in index order after the direction block.
		player0CompassaLeft = (short) res.getDimension(R.dimen.player0_compassa_left);
		player0CompassaTop = (short) res.getDimension(R.dimen.player0_compassa_top);
		player1CompassaLeft = (short) res.getDimension(R.dimen.player1_compassa_left);
		player1CompassaTop = (short) res.getDimension(R.dimen.player1_compassa_top);
		player2CompassaLeft = (short) res.getDimension(R.dimen.player2_compassa_left);
		player2CompassaTop = (short) res.getDimension(R.dimen.player2_compassa_top);
		player3CompassaLeft = (short) res.getDimension(R.dimen.player3_compassa_left);
		player3CompassaTop = (short) res.getDimension(R.dimen.player3_compassa_top);
		
		// Background position for the results screen, read before the per-player results
		// positions.
		zhanjibgLeft = (short) res.getDimension(R.dimen.zhanjibg_left);
		zhanjibgTop = (short) res.getDimension(R.dimen.zhanjibg_top);

		zhanjiPlayer0naLeft = (short) res.getDimension(R.dimen.zhanji_player0na_left);
		zhanjiPlayer0naTop = (short) res.getDimension(R.dimen.zhanji_player0na_top);
		zhanjiPlayer0otherTop = (short) res.getDimension(R.dimen.zhanji_player0other_top);
		zhanjiPlayer1naLeft = (short) res.getDimension(R.dimen.zhanji_player1na_left);
		zhanjiPlayer1naTop = (short) res.getDimension(R.dimen.zhanji_player1na_top);
		zhanjiPlayer1naLeftAlt = (short) res.getDimension(R.dimen.zhanji_player1na_left);
		zhanjiPlayer2naTop = (short) res.getDimension(R.dimen.zhanji_player2na_top);

		zhanjiPlayer1naLeftAlt2 = (short) res.getDimension(R.dimen.zhanji_player1na_left);
		zhanjiPlayer3naTop = (short) res.getDimension(R.dimen.zhanji_player3na_top);
		
		// This must stay the last read before the TipOverlay call that follows, because that call
		// receives this. Any field assigned after the call would still be 0 for anything
		// TipOverlay reads while loading.
		zhanjiHeight3 = (short) res.getDimension(R.dimen.zhanji_height3);
		// 加载提示类
		TipOverlay.getInstance().loadResources(this,context);
	}
	
	/**
	 * Drops the stored Context, while the short fields stay as loaded and remain readable. After
	 * this call context is null, so any new code that reads context must run before it or check
	 * for null. Calling it again is harmless, since it only assigns null.
	 */
	public final void releaseContext() {
		context = null;
	}

}
