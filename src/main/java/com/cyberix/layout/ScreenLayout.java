/*
 * Reads the screen positions and sizes for a game screen with four player seats (player0 to
 * player3) from the app's dimension resources, and keeps them as public short fields that drawing
 * code reads directly. All loading happens once, in the constructor. It converts each resource to
 * pixels through Resources.getDimension and narrows the float to a short, and nothing in this
 * class changes the values afterwards. When every field is set, the constructor hands the finished
 * instance and its Context to the ToastAnimator singleton. release only drops the stored Context,
 * and the copied numbers stay usable after it.
 */
package com.cyberix.layout;

import android.content.Context;
import android.content.res.Resources;
import com.cyberix.toast.ToastAnimator;
import cyberix.tv.mahjong.R;

/**
 * Final, so it cannot be subclassed. It is a plain value holder with no getters or setters, so
 * callers read the public fields directly and could also overwrite them, since none of them is
 * final.
 */
public final class ScreenLayout
{
	/**
	 * Context passed to the constructor, kept until release sets it to null. Inside this class it
	 * is only used during construction, to reach Resources and to pass on to ToastAnimator, so
	 * later code here never depends on it.
	 */
	Context context;
	
	/**
	 * Each short field below starts at zero and is filled once by the constructor from a matching
	 * dimension resource. Each value is a pixel count truncated toward zero, not rounded: a
	 * resource that resolves to 57.8 pixels is stored as 57.
	 */
	public short player0MjInhandLeft;
	public short player0MjInhandTop;
	public short player0MjInhandWidth;
	
	/**
	 * Seat 0's gang group pairs a Width with a Yheight, while seat 2's group further down pairs a
	 * Width with a Height. Code that handles both seats has to name these fields separately.
	 */
	public short player0MjGangLeft;
	public short player0MjGangTop;
	public short player0MjGangWidth;
	public short player0MjGangYheight;
	
	public short player0MjOuthandLeft;
	public short player0MjOuthandTop;
	public short player0MjOuthandWidth;
	public short player0MjOuthandHeight;
	
	public short player0MjWallUpLeft;
	public short player0MjWallUpTop;
	public short player0MjWallDownLeft;
	public short player0MjWallDownTop;
	public short player0MjWallWidth;
	
	public short player0InfoLeft;
	public short player0InfoTop;

	/**
	 * Seats 1 and 3 carry Xwidth and Yheight pairs where seats 0 and 2 carry a single Width, so
	 * positioning code must choose fields per seat. One naming pattern cannot be reused for all
	 * four seats.
	 */
	public short player1MjInhandLeft;
	public short player1MjInhandTop;
	public short player1MjInhandXwidth;
	public short player1MjInhandYheight;
	
	public short player1MjGangLeft;
	public short player1MjGangTop;
	public short player1MjGangXwidth;
	public short player1MjGangYheight;
	/**
	 * Seat 1's gang group has a Yheight and also a separate Height, loaded from two different
	 * resources, so the two values are not interchangeable.
	 */
	public short player1MjGangHeight;
	
	public short player1MjOuthandLeft;
	public short player1MjOuthandTop;
	public short player1MjOuthandXwidth;
	public short player1MjOuthandYheight;
	/**
	 * Seat 1's outhand group likewise keeps an Xwidth and a separate Width, each read from its own
	 * resource.
	 */
	public short player1MjOuthandWidth;
	
	public short player1MjWallUpLeft;
	public short player1MjWallUpTop;
	public short player1MjWallDownLeft;
	public short player1MjWallDownTop;
	public short player1MjWallXwidth;
	public short player1MjWallYheight;
	
	public short player1InfoLeft;
	public short player1InfoTop;

	/**
	 * Seat 2 has the same field shape as seat 0, with a single Width for hand, gang, outhand and
	 * wall, except that its gang group ends in Height rather than Yheight.
	 */
	public short player2MjInhandLeft;
	public short player2MjInhandTop;
	public short player2MjInhandWidth;
	
	public short player2MjGangLeft;
	public short player2MjGangTop;
	public short player2MjGangWidth;
	public short player2MjGangHeight;
	
	public short player2MjOuthandLeft;
	public short player2MjOuthandTop;
	public short player2MjOuthandWidth;
	public short player2MjOuthandHeight;
	
	public short player2MjWallUpLeft;
	public short player2MjWallUpTop;
	public short player2MjWallDownLeft;
	public short player2MjWallDownTop;
	public short player2MjWallWidth;
	
	public short player2InfoLeft;
	public short player2InfoTop;
	

	/**
	 * Seat 3 has the same field set as seat 1, including the extra gang Height and outhand Width
	 * next to their Xwidth and Yheight pairs.
	 */
	public short player3MjInhandLeft;
	public short player3MjInhandTop;
	public short player3MjInhandXwidth;
	public short player3MjInhandYheight;
	
	public short player3MjGangLeft;
	public short player3MjGangTop;
	public short player3MjGangXwidth;
	public short player3MjGangYheight;
	public short player3MjGangHeight;
	
	public short player3MjOuthandLeft;
	public short player3MjOuthandTop;
	public short player3MjOuthandXwidth;
	public short player3MjOuthandYheight;
	public short player3MjOuthandWidth;
	
	public short player3MjWallUpLeft;
	public short player3MjWallUpTop;
	public short player3MjWallDownLeft;
	public short player3MjWallDownTop;
	public short player3MjWallXwidth;
	public short player3MjWallYheight;
	

	public short player3InfoLeft;
	public short player3InfoTop;
	
	public short compassLeft;
	public short compassTop;
	
	public short chiLeft;
	public short chiTop;
	/**
	 * A spacing value that sits beside a single start position. Only one Left/Top pair is stored
	 * for this group, so any further positions have to be computed by callers from this distance.
	 */
	public short chiDistance;
	
	public short cyberixFrameLeft;
	public short cyberixFrameTop;
	public short cyberixFrameWidth;
	public short cyberixFrameHeight;
	
	public short cyberixLeft;
	public short cyberixTop;
	public short cyberixDistance;
	
	//吃牌展示
	public short showChiFrameWidth;
	/**
	 * One width and height pair is shared by all three chi frames below, which each store only
	 * their own Left and Top.
	 */
	public short showChiFrameHeight;
	
	public short showChi1FrameLeft;
	public short showChi1FrameTop;
	public short showChi2FrameLeft;
	public short showChi2FrameTop;
	public short showChi3FrameLeft;
	public short showChi3FrameTop;	
	
	public short showChiDistance;
	public short showChiWidth;
	
	
	/**
	 * Item positions numbered 1 to 3, read from resources separate from the three frame positions
	 * above, so moving a frame in the resources does not move its item.
	 */
	public short showChi1Left;
	public short showChi1Top;
	public short showChi2Left;
	public short showChi2Top;
	public short showChi3Left;
	public short showChi3Top;
	
	//杠牌展示
	public short showGangFrameWidth;
	public short showGangFrameHeight;
	
	/**
	 * The gang display stores a single frame position, unlike the three numbered frames kept for
	 * chi.
	 */
	public short showGangFrameLeft;
	public short showGangFrameTop;
	
	public short showGangDistance;
	public short showGangWidth;
	
	public short showGangLeft;
	public short showGangTop;
	
	// 计时
	public short showTimeLeft;
	public short showTimeTop;
	
	//剩余牌
	public short showNumLeft;
	public short showNumTop;
	
	//准备
	public short player0ReadyLeft;
	/**
	 * Each seat has its own Left/Top pair here. Together with the direction, compass, chat toast
	 * and outcard groups, the positions are indexed by seat number in the field name rather than
	 * held in an array.
	 */
	public short player0ReadyTop;
	
	public short player1ReadyLeft;
	public short player1ReadyTop;
	
	public short player2ReadyLeft;
	public short player2ReadyTop;
	
	public short player3ReadyLeft;
	public short player3ReadyTop;
	
	// zhanji
	public short zhanjiFrameLeft;
	/**
	 * Frame rectangle given as left, top, width and height. The constructor prints the left value
	 * to standard output right after loading it, which on Android ends up in the system log.
	 */
	public short zhanjiFrameTop;
	public short zhanjiFrameWidth;
	public short zhanjiFrameHeight;
	
	/**
	 * Close area rectangle in the same left, top, width, height form as the frame above.
	 */
	public short zhanjiFrameCloseLeft;
	public short zhanjiFrameCloseTop;
	public short zhanjiFrameCloseWidth;
	public short zhanjiFrameCloseHeight;
	
	/**
	 * Two column positions shared by the rows whose top positions follow.
	 */
	public short zhanjiNameLeft;
	public short zhanjiOtherLeft;
	
	public short zhanjiUsernameTop;
	public short zhanjiStartScoreTop;
	public short zhanjiFinalScoreTop;
	public short zhanjiFengdingTop;
		
	/**
	 * Three separate height values share one width, each read from its own resource.
	 */
	public short zhanjiHeight1;
	public short zhanjiHeight2;
	public short zhanjiHeight3;	
	public short zhanjiWidth;
	
	// 操作位置设定	
	public short player0OptWidth;
	/**
	 * Seats 0 and 2 store a width and a top with one starting left, while seats 1 and 3 store a
	 * height or Yheight, an Xwidth and a full Left/Top start. The field set differs by seat,
	 * matching the seat pattern of the tile fields.
	 */
	public short player0OptTop;
	public short player0Opt1Left;	
	
	public short player1OptHeight;	
	public short player1OptXwidth;
	public short player1Opt1Left;
	public short player1Opt1Top;	
	
	public short player2OptWidth;
	public short player2OptTop;
	public short player2Opt1Left;
	
	public short player3OptXwidth;
	public short player3OptYheight;
	public short player3Opt1Left;
	public short player3Opt1Top;

	/**
	 * Gang toast positions exist only for seats 1, 2 and 3; no seat 0 pair is declared.
	 */
	public short player1GangtoastLeft;
	public short player1GangtoastTop;
	
	public short player2GangtoastLeft;
	public short player2GangtoastTop;
	
	public short player3GangtoastLeft;
	public short player3GangtoastTop;	
	
	/**
	 * A single position pair, not split per seat.
	 */
	public short	ownTuoguanLeft;
	public short 	ownTuoguanTop;
	
	public short player0OutcardLeft;
	public short player0OutcardTop;
	public short player1OutcardLeft;
	public short player1OutcardTop;
	public short player2OutcardLeft;
	public short player2OutcardTop;
	public short player3OutcardLeft;
	public short	player3OutcardTop;
	
	/**
	 * Each seat has three Left/Top pairs, one each for the bawang, chongguan and xiajing items.
	 */
	public short player0BawangLeft;
	public short player0BawangTop;
	public short player0ChongguanLeft;
	public short player0ChongguanTop;
	public short	player0XiajingLeft;
	public short	player0XiajingTop;
	
	public short player1BawangLeft;
	public short player1BawangTop;
	public short player1ChongguanLeft;
	public short player1ChongguanTop;
	public short	player1XiajingLeft;
	public short	player1XiajingTop;
	
	public short player2BawangLeft;
	public short player2BawangTop;
	public short player2ChongguanLeft;
	public short player2ChongguanTop;
	public short	player2XiajingLeft;
	public short	player2XiajingTop;
	
	public short player3BawangLeft;
	public short player3BawangTop;
	public short player3ChongguanLeft;
	public short player3ChongguanTop;
	public short	player3XiajingLeft;
	public short	player3XiajingTop;
	
	/**
	 * One width shared by all four seats' xiajing positions; there is no per-seat width.
	 */
	public short playerXiajingWidth;
	
	public short floorLeft;
	public short floorTop;
	
	/**
	 * Only the first position and a spacing are stored, so any further items have to be placed by
	 * callers from showJing1Left, showJing1Top and showJingDistance.
	 */
	public short showJingDistance;
	public short showJing1Left;
	public short showJing1Top;
	

	public short player0ChattoastLeft;
	public short player0ChattoastTop;
	
	public short player1ChattoastLeft;
	public short player1ChattoastTop;
	
	public short player2ChattoastLeft;
	public short player2ChattoastTop;
	
	public short player3ChattoastLeft;
	public short player3ChattoastTop;
	
	/**
	 * Full rectangle for this item: left, top, width and height.
	 */
	public short huitouyixiaoLeft;
	public short huitouyixiaoTop;	
	public short huitouyixiaoWidth;
	public short huitouyixiaoHeight;	
	
	// 方位显示
	public short player0DirectLeft;
	public short player0DirectTop;
	
	public short player1DirectLeft;
	public short player1DirectTop;
	
	public short player2DirectLeft;
	public short player2DirectTop;
	
	public short player3DirectLeft;
	public short player3DirectTop;
	
	// 指南针
	public short player0CompassaLeft;
	public short player0CompassaTop;
	
	public short player1CompassaLeft;
	public short player1CompassaTop;
	
	public short player2CompassaLeft;
	public short player2CompassaTop;
	
	public short player3CompassaLeft;
	public short player3CompassaTop;

	//结算属性
	public short zhanjibgLeft;
	public short zhanjibgTop;
	
	/**
	 * zhanjiPlayer0naLeft and zhanjiPlayer0naTop give seat 0's name position, and
	 * zhanjiPlayer0otherTop gives a second top that shares the same left.
	 */
	public short zhanjiPlayer0naLeft;
	public short zhanjiPlayer0naTop;
	public short zhanjiPlayer0otherTop;
	
	public short zhanjiPlayer1naLeft;
	public short zhanjiPlayer1naTop;
	/**
	 * The constructor fills this from the same resource as zhanjiPlayer1naLeft, so the two hold
	 * equal values unless a caller later writes to one of them.
	 */
	public short zhanjiPlayer1naLeftAlt;
	public short zhanjiPlayer2naTop;
	/**
	 * Also read from the zhanji_player1na_left resource, so right after construction it equals
	 * zhanjiPlayer1naLeft and zhanjiPlayer1naLeftAlt.
	 */
	public short zhanjiPlayer1naLeftAlt2;
	public short zhanjiPlayer3naTop;
	
	/**
	 * ctx must be non-null, because getResources is called on it at once and a null would throw
	 * NullPointerException before any field is set. Every value reflects the configuration at
	 * construction time, such as density and resource qualifiers, so a new instance is needed to
	 * pick up a different configuration. If any getDimension call throws
	 * Resources.NotFoundException, construction stops at that line and the ToastAnimator call at
	 * the end never runs.
	 */
	public ScreenLayout(Context ctx)
	{
		context = ctx;
		// Fetched once into a local so that every read below uses the same Resources object.
		Resources resources = context.getResources();
	
		// getDimension returns a float already scaled to pixels. For example, 30dp at density 1.5
		// gives 45.0 and is stored as 45, while 45.9 would also be stored as 45. The short cast
		// wraps above 32767: a float of 40000.0 becomes the int 40000 and then the short -25536.
		player0MjInhandLeft = (short)resources.getDimension(R.dimen.player0_mj_inhand_left);
		player0MjInhandTop  = (short)resources.getDimension(R.dimen.player0_mj_inhand_top);
		player0MjInhandWidth = (short)resources.getDimension(R.dimen.player0_mj_inhand_width);
		
		player0MjGangLeft = (short)resources.getDimension(R.dimen.player0_mj_gang_left);
		player0MjGangTop = (short)resources.getDimension(R.dimen.player0_mj_gang_top);
		player0MjGangWidth = (short)resources.getDimension(R.dimen.player0_mj_gang_width);
		player0MjGangYheight = (short)resources.getDimension(R.dimen.player0_mj_gang_yheight);
		
		player0MjOuthandLeft = (short)resources.getDimension(R.dimen.player0_mj_outhand_left);
		player0MjOuthandTop = (short)resources.getDimension(R.dimen.player0_mj_outhand_top);
		player0MjOuthandWidth = (short)resources.getDimension(R.dimen.player0_mj_outhand_width);
		player0MjOuthandHeight = (short)resources.getDimension(R.dimen.player0_mj_outhand_height);
		
		player0MjWallUpLeft = (short)resources.getDimension(R.dimen.player0_mj_wall_up_left);
		player0MjWallUpTop = (short)resources.getDimension(R.dimen.player0_mj_wall_up_top);
		player0MjWallDownLeft = (short)resources.getDimension(R.dimen.player0_mj_wall_down_left);
		player0MjWallDownTop = (short)resources.getDimension(R.dimen.player0_mj_wall_down_top);
		player0MjWallWidth = (short)resources.getDimension(R.dimen.player0_mj_wall_width);
		
		player0InfoLeft = (short)resources.getDimension(R.dimen.player0_info_left);
		player0InfoTop  = (short)resources.getDimension(R.dimen.player0_info_top);
		
		
		// Seat 1 loads its Xwidth and Yheight values where seat 0 loaded a single Width; the
		// resource names follow the field names one to one.
		player1MjInhandLeft = (short)resources.getDimension(R.dimen.player1_mj_inhand_left);
		player1MjInhandTop  = (short)resources.getDimension(R.dimen.player1_mj_inhand_top);
		player1MjInhandXwidth = (short)resources.getDimension(R.dimen.player1_mj_inhand_xwidth);
		player1MjInhandYheight = (short)resources.getDimension(R.dimen.player1_mj_inhand_yheight);
		
		player1MjGangLeft = (short)resources.getDimension(R.dimen.player1_mj_gang_left);
		player1MjGangTop = (short)resources.getDimension(R.dimen.player1_mj_gang_top);
		player1MjGangXwidth = (short)resources.getDimension(R.dimen.player1_mj_gang_xwidth);
		player1MjGangYheight = (short)resources.getDimension(R.dimen.player1_mj_gang_yheight);
		player1MjGangHeight = (short)resources.getDimension(R.dimen.player1_mj_gang_height);
		
		player1MjOuthandLeft = (short)resources.getDimension(R.dimen.player1_mj_outhand_left);
		player1MjOuthandTop = (short)resources.getDimension(R.dimen.player1_mj_outhand_top);
		player1MjOuthandXwidth = (short)resources.getDimension(R.dimen.player1_mj_outhand_xwidth);
		player1MjOuthandYheight = (short)resources.getDimension(R.dimen.player1_mj_outhand_yheight);
		player1MjOuthandWidth = (short)resources.getDimension(R.dimen.player1_mj_outhand_width);
		
		player1MjWallUpLeft = (short)resources.getDimension(R.dimen.player1_mj_wall_up_left);
		player1MjWallUpTop = (short)resources.getDimension(R.dimen.player1_mj_wall_up_top);
		player1MjWallDownLeft = (short)resources.getDimension(R.dimen.player1_mj_wall_down_left);
		player1MjWallDownTop = (short)resources.getDimension(R.dimen.player1_mj_wall_down_top);
		player1MjWallXwidth = (short)resources.getDimension(R.dimen.player1_mj_wall_xwidth);
		player1MjWallYheight = (short)resources.getDimension(R.dimen.player1_mj_wall_yheight);
		
		player1InfoLeft = (short)resources.getDimension(R.dimen.player1_info_left);
		player1InfoTop  = (short)resources.getDimension(R.dimen.player1_info_top);
				
		// Seat 2 mirrors seat 0's reads, but its gang group reads player2_mj_gang_height rather
		// than a yheight resource.
		player2MjInhandLeft = (short)resources.getDimension(R.dimen.player2_mj_inhand_left);
		player2MjInhandTop  = (short)resources.getDimension(R.dimen.player2_mj_inhand_top);
		player2MjInhandWidth = (short)resources.getDimension(R.dimen.player2_mj_inhand_width);
		
		player2MjGangLeft = (short)resources.getDimension(R.dimen.player2_mj_gang_left);
		player2MjGangTop = (short)resources.getDimension(R.dimen.player2_mj_gang_top);
		player2MjGangWidth = (short)resources.getDimension(R.dimen.player2_mj_gang_width);
		player2MjGangHeight = (short)resources.getDimension(R.dimen.player2_mj_gang_height);
		
		player2MjOuthandLeft = (short)resources.getDimension(R.dimen.player2_mj_outhand_left);
		player2MjOuthandTop = (short)resources.getDimension(R.dimen.player2_mj_outhand_top);
		player2MjOuthandWidth = (short)resources.getDimension(R.dimen.player2_mj_outhand_width);
		player2MjOuthandHeight = (short)resources.getDimension(R.dimen.player2_mj_outhand_height);
		
		player2MjWallUpLeft = (short)resources.getDimension(R.dimen.player2_mj_wall_up_left);
		player2MjWallUpTop = (short)resources.getDimension(R.dimen.player2_mj_wall_up_top);
		player2MjWallDownLeft = (short)resources.getDimension(R.dimen.player2_mj_wall_down_left);
		player2MjWallDownTop = (short)resources.getDimension(R.dimen.player2_mj_wall_down_top);
		player2MjWallWidth = (short)resources.getDimension(R.dimen.player2_mj_wall_width);
		
		player2InfoLeft = (short)resources.getDimension(R.dimen.player2_info_left);
		player2InfoTop  = (short)resources.getDimension(R.dimen.player2_info_top);
		
		
		// Seat 3 mirrors seat 1's reads, including both the gang yheight and gang height
		// resources.
		player3MjInhandLeft = (short)resources.getDimension(R.dimen.player3_mj_inhand_left);
		player3MjInhandTop  = (short)resources.getDimension(R.dimen.player3_mj_inhand_top);
		player3MjInhandXwidth = (short)resources.getDimension(R.dimen.player3_mj_inhand_xwidth);
		player3MjInhandYheight = (short)resources.getDimension(R.dimen.player3_mj_inhand_yheight);
		
		player3MjGangLeft = (short)resources.getDimension(R.dimen.player3_mj_gang_left);
		player3MjGangTop = (short)resources.getDimension(R.dimen.player3_mj_gang_top);
		player3MjGangXwidth = (short)resources.getDimension(R.dimen.player3_mj_gang_xwidth);
		player3MjGangYheight = (short)resources.getDimension(R.dimen.player3_mj_gang_yheight);
		player3MjGangHeight = (short)resources.getDimension(R.dimen.player3_mj_gang_height);
		
		player3MjOuthandLeft = (short)resources.getDimension(R.dimen.player3_mj_outhand_left);
		player3MjOuthandTop = (short)resources.getDimension(R.dimen.player3_mj_outhand_top);
		player3MjOuthandXwidth = (short)resources.getDimension(R.dimen.player3_mj_outhand_xwidth);
		player3MjOuthandYheight = (short)resources.getDimension(R.dimen.player3_mj_outhand_yheight);
		player3MjOuthandWidth = (short)resources.getDimension(R.dimen.player3_mj_outhand_width);
		
		player3MjWallUpLeft = (short)resources.getDimension(R.dimen.player3_mj_wall_up_left);
		player3MjWallUpTop = (short)resources.getDimension(R.dimen.player3_mj_wall_up_top);
		player3MjWallDownLeft = (short)resources.getDimension(R.dimen.player3_mj_wall_down_left);
		player3MjWallDownTop = (short)resources.getDimension(R.dimen.player3_mj_wall_down_top);
		player3MjWallXwidth = (short)resources.getDimension(R.dimen.player3_mj_wall_xwidth);
		player3MjWallYheight = (short)resources.getDimension(R.dimen.player3_mj_wall_yheight);
		
		player3InfoLeft = (short)resources.getDimension(R.dimen.player3_info_left);
		player3InfoTop  = (short)resources.getDimension(R.dimen.player3_info_top);
		
		
		compassLeft = (short)resources.getDimension(R.dimen.compass_left);
		compassTop  = (short)resources.getDimension(R.dimen.compass_top);
		
		chiLeft = (short)resources.getDimension(R.dimen.chi_left);
		chiTop  = (short)resources.getDimension(R.dimen.chi_top);
		chiDistance = (short)resources.getDimension(R.dimen.chi_distance);
		
		cyberixFrameLeft = (short)resources.getDimension(R.dimen.cyberix_frame_left);
		cyberixFrameTop  = (short)resources.getDimension(R.dimen.cyberix_frame_top);
		cyberixFrameWidth = (short)resources.getDimension(R.dimen.cyberix_frame_width);
		cyberixFrameHeight = (short)resources.getDimension(R.dimen.cyberix_frame_height);
		
		cyberixLeft = (short)resources.getDimension(R.dimen.cyberix_left);
		cyberixTop  = (short)resources.getDimension(R.dimen.cyberix_top);
		cyberixDistance = (short)resources.getDimension(R.dimen.cyberix_distance);
		
		//吃牌、杠牌展示
		showChiFrameWidth = (short)resources.getDimension(R.dimen.show_chi_frame_width);
		showChiFrameHeight = (short)resources.getDimension(R.dimen.show_chi_frame_height);
		
		showChi1FrameLeft = (short)resources.getDimension(R.dimen.show_chi1_frame_left);
		showChi1FrameTop = (short)resources.getDimension(R.dimen.show_chi1_frame_top);
		showChi2FrameLeft = (short)resources.getDimension(R.dimen.show_chi2_frame_left);
		showChi2FrameTop = (short)resources.getDimension(R.dimen.show_chi2_frame_top);
		showChi3FrameLeft = (short)resources.getDimension(R.dimen.show_chi3_frame_left);
		showChi3FrameTop = (short)resources.getDimension(R.dimen.show_chi3_frame_top);
		
		showChiDistance = (short)resources.getDimension(R.dimen.show_chi_distance);
		showChiWidth = (short)resources.getDimension(R.dimen.show_chi_width);
		showChi1Left = (short)resources.getDimension(R.dimen.show_chi1_left);
		showChi1Top = (short)resources.getDimension(R.dimen.show_chi1_top);
		showChi2Left = (short)resources.getDimension(R.dimen.show_chi2_left);
		showChi2Top = (short)resources.getDimension(R.dimen.show_chi2_top);
		showChi3Left = (short)resources.getDimension(R.dimen.show_chi3_left);
		showChi3Top = (short)resources.getDimension(R.dimen.show_chi3_top);
		
		showGangFrameWidth = (short)resources.getDimension(R.dimen.show_gang_frame_width);
		showGangFrameHeight = (short)resources.getDimension(R.dimen.show_gang_frame_height);
		
		showGangFrameLeft = (short)resources.getDimension(R.dimen.show_gang_frame_left);
		showGangFrameTop = (short)resources.getDimension(R.dimen.show_gang_frame_top);
		
		showGangDistance = (short)resources.getDimension(R.dimen.show_gang_distance);
		showGangWidth = (short)resources.getDimension(R.dimen.show_gang_width);
		showGangLeft = (short)resources.getDimension(R.dimen.show_gang_left);
		showGangTop = (short)resources.getDimension(R.dimen.show_gang_top);
		
		showTimeLeft = (short)resources.getDimension(R.dimen.show_time_left);
		showTimeTop = (short)resources.getDimension(R.dimen.show_time_top);
		
		showNumLeft = (short)resources.getDimension(R.dimen.show_num_left);
		showNumTop = (short)resources.getDimension(R.dimen.show_num_top);
		
		player0ReadyLeft = (short)resources.getDimension(R.dimen.player0_ready_left);
		player0ReadyTop = (short)resources.getDimension(R.dimen.player0_ready_top);
		
		player1ReadyLeft = (short)resources.getDimension(R.dimen.player1_ready_left);
		player1ReadyTop = (short)resources.getDimension(R.dimen.player1_ready_top);
		
		player2ReadyLeft = (short)resources.getDimension(R.dimen.player2_ready_left);
		player2ReadyTop = (short)resources.getDimension(R.dimen.player2_ready_top);
		
		player3ReadyLeft = (short)resources.getDimension(R.dimen.player3_ready_left);
		player3ReadyTop = (short)resources.getDimension(R.dimen.player3_ready_top);
	
		zhanjiFrameLeft = (short)resources.getDimension(R.dimen.zhanji_frame_left);
		zhanjiFrameTop = (short)resources.getDimension(R.dimen.zhanji_frame_top);
		zhanjiFrameWidth = (short)resources.getDimension(R.dimen.zhanji_frame_width);
		zhanjiFrameHeight = (short)resources.getDimension(R.dimen.zhanji_frame_height);
		
		// Prints only the frame left value. It does not change any field, and it runs on every
		// construction.
		System.out.println("zhanji_frame_left = "+ zhanjiFrameLeft);
		
		zhanjiFrameCloseLeft = (short)resources.getDimension(R.dimen.zhanji_frame_close_left);
		zhanjiFrameCloseTop = (short)resources.getDimension(R.dimen.zhanji_frame_close_top);
		zhanjiFrameCloseWidth = (short)resources.getDimension(R.dimen.zhanji_frame_close_width);
		zhanjiFrameCloseHeight = (short)resources.getDimension(R.dimen.zhanji_frame_close_height);
				
		zhanjiNameLeft = (short)resources.getDimension(R.dimen.zhanji_name_left);
		zhanjiOtherLeft = (short)resources.getDimension(R.dimen.zhanji_other_left);
		
		zhanjiUsernameTop = (short)resources.getDimension(R.dimen.zhanji_username_top);
		zhanjiStartScoreTop = (short)resources.getDimension(R.dimen.zhanji_startScore_top);
		zhanjiFinalScoreTop = (short)resources.getDimension(R.dimen.zhanji_finalScore_top);
		zhanjiFengdingTop = (short)resources.getDimension(R.dimen.zhanji_fengding_top);
			
		zhanjiHeight1 = (short)resources.getDimension(R.dimen.zhanji_height1);
		zhanjiHeight2 = (short)resources.getDimension(R.dimen.zhanji_height2);
		zhanjiHeight3 = (short)resources.getDimension(R.dimen.zhanji_height3);
		zhanjiWidth = (short)resources.getDimension(R.dimen.zhanji_width);
		
		// 操作位置
		player0OptWidth = (short)resources.getDimension(R.dimen.player0_opt_width);
		player0OptTop = (short)resources.getDimension(R.dimen.player0_opt_top);
		player0Opt1Left = (short)resources.getDimension(R.dimen.player0_opt1_left);
				
		player1OptHeight = (short)resources.getDimension(R.dimen.player1_opt_height);		
		player1OptXwidth = (short)resources.getDimension(R.dimen.player1_opt_xwidth);
		player1Opt1Left = (short)resources.getDimension(R.dimen.player1_opt1_left);
		player1Opt1Top = (short)resources.getDimension(R.dimen.player1_opt1_top);
		
		player2OptWidth = (short)resources.getDimension(R.dimen.player2_opt_width);
		player2OptTop = (short)resources.getDimension(R.dimen.player2_opt_top);
		player2Opt1Left = (short)resources.getDimension(R.dimen.player2_opt1_left);
		
		player3OptXwidth = (short)resources.getDimension(R.dimen.player3_opt_xwidth);
		player3OptYheight = (short)resources.getDimension(R.dimen.player3_opt_yheight);
		player3Opt1Left = (short)resources.getDimension(R.dimen.player3_opt1_left);
		player3Opt1Top = (short)resources.getDimension(R.dimen.player3_opt1_top);
		
		// Only seats 1 to 3 have gang toast resources, matching the declared fields.
		player1GangtoastLeft = (short)resources.getDimension(R.dimen.player1_gangtoast_left);
		player1GangtoastTop = (short)resources.getDimension(R.dimen.player1_gangtoast_top);
		
		player2GangtoastLeft = (short)resources.getDimension(R.dimen.player2_gangtoast_left);
		player2GangtoastTop = (short)resources.getDimension(R.dimen.player2_gangtoast_top);
		
		player3GangtoastLeft = (short)resources.getDimension(R.dimen.player3_gangtoast_left);
		player3GangtoastTop = (short)resources.getDimension(R.dimen.player3_gangtoast_top);
		
		ownTuoguanLeft = (short)resources.getDimension(R.dimen.own_tuoguan_left);
		ownTuoguanTop = (short)resources.getDimension(R.dimen.own_tuoguan_top);
		
		player0OutcardLeft = (short)resources.getDimension(R.dimen.player0_outcard_left);		
		player0OutcardTop = (short)resources.getDimension(R.dimen.player0_outcard_top);	
		player1OutcardLeft = (short)resources.getDimension(R.dimen.player1_outcard_left);		
		player1OutcardTop = (short)resources.getDimension(R.dimen.player1_outcard_top);		
		player2OutcardLeft = (short)resources.getDimension(R.dimen.player2_outcard_left);		
		player2OutcardTop = (short)resources.getDimension(R.dimen.player2_outcard_top);		
		player3OutcardLeft = (short)resources.getDimension(R.dimen.player3_outcard_left);		
		player3OutcardTop = (short)resources.getDimension(R.dimen.player3_outcard_top);		
		
		player0BawangLeft = (short)resources.getDimension(R.dimen.player0_bawang_left);
		player0BawangTop = (short)resources.getDimension(R.dimen.player0_bawang_top);	
		player0ChongguanLeft = (short)resources.getDimension(R.dimen.player0_chongguan_left);
		player0ChongguanTop = (short)resources.getDimension(R.dimen.player0_chongguan_top);	
		player0XiajingLeft = (short)resources.getDimension(R.dimen.player0_xiajing_left);
		player0XiajingTop = (short)resources.getDimension(R.dimen.player0_xiajing_top);
		
		player1BawangLeft = (short)resources.getDimension(R.dimen.player1_bawang_left);
		player1BawangTop = (short)resources.getDimension(R.dimen.player1_bawang_top);	
		player1ChongguanLeft = (short)resources.getDimension(R.dimen.player1_chongguan_left);
		player1ChongguanTop = (short)resources.getDimension(R.dimen.player1_chongguan_top);	
		player1XiajingLeft = (short)resources.getDimension(R.dimen.player1_xiajing_left);
		player1XiajingTop = (short)resources.getDimension(R.dimen.player1_xiajing_top);
		

		player2BawangLeft = (short)resources.getDimension(R.dimen.player2_bawang_left);
		player2BawangTop = (short)resources.getDimension(R.dimen.player2_bawang_top);	
		player2ChongguanLeft = (short)resources.getDimension(R.dimen.player2_chongguan_left);
		player2ChongguanTop = (short)resources.getDimension(R.dimen.player2_chongguan_top);	
		player2XiajingLeft = (short)resources.getDimension(R.dimen.player2_xiajing_left);
		player2XiajingTop = (short)resources.getDimension(R.dimen.player2_xiajing_top);
		

		player3BawangLeft = (short)resources.getDimension(R.dimen.player3_bawang_left);
		player3BawangTop = (short)resources.getDimension(R.dimen.player3_bawang_top);	
		player3ChongguanLeft = (short)resources.getDimension(R.dimen.player3_chongguan_left);
		player3ChongguanTop = (short)resources.getDimension(R.dimen.player3_chongguan_top);	
		player3XiajingLeft = (short)resources.getDimension(R.dimen.player3_xiajing_left);
		player3XiajingTop = (short)resources.getDimension(R.dimen.player3_xiajing_top);
		
		// Read once and shared by all four seats' xiajing positions loaded just above.
		playerXiajingWidth = (short)resources.getDimension(R.dimen.player_xiajing_width);
		//抢金的鸽子和精		
		floorLeft = (short)resources.getDimension(R.dimen.floor_left);
		floorTop = (short)resources.getDimension(R.dimen.floor_top);
		// These three resource names start with a capital S. The R.dimen constant names must match
		// the resource names exactly, so they cannot be written in lower case like the others.
		showJingDistance = (short)resources.getDimension(R.dimen.Show_Jing_distance);
		showJing1Left = (short)resources.getDimension(R.dimen.Show_Jing1_left);
		showJing1Top = (short)resources.getDimension(R.dimen.Show_Jing1_top);
		
		player0ChattoastLeft = (short)resources.getDimension(R.dimen.player0_chattoast_left);
		player0ChattoastTop = (short)resources.getDimension(R.dimen.player0_chattoast_top);
		
		player1ChattoastLeft = (short)resources.getDimension(R.dimen.player1_chattoast_left);
		player1ChattoastTop = (short)resources.getDimension(R.dimen.player1_chattoast_top);
		
		player2ChattoastLeft = (short)resources.getDimension(R.dimen.player2_chattoast_left);
		player2ChattoastTop = (short)resources.getDimension(R.dimen.player2_chattoast_top);
		
		player3ChattoastLeft = (short)resources.getDimension(R.dimen.player3_chattoast_left);
		player3ChattoastTop = (short)resources.getDimension(R.dimen.player3_chattoast_top);
		
		huitouyixiaoLeft = (short)resources.getDimension(R.dimen.huitouyixiao_left);
		huitouyixiaoTop = (short)resources.getDimension(R.dimen.huitouyixiao_top);
		huitouyixiaoWidth = (short)resources.getDimension(R.dimen.huitouyixiao_width);
		huitouyixiaoHeight = (short)resources.getDimension(R.dimen.huitouyixiao_height);
		
		// 方位显示
		player0DirectLeft = (short)resources.getDimension(R.dimen.player0_direct_left);
		player0DirectTop = (short)resources.getDimension(R.dimen.player0_direct_top);
		
		player1DirectLeft = (short)resources.getDimension(R.dimen.player1_direct_left);
		player1DirectTop = (short)resources.getDimension(R.dimen.player1_direct_top);

		player2DirectLeft = (short)resources.getDimension(R.dimen.player2_direct_left);
		player2DirectTop = (short)resources.getDimension(R.dimen.player2_direct_top);


		player3DirectLeft = (short)resources.getDimension(R.dimen.player3_direct_left);
		player3DirectTop = (short)resources.getDimension(R.dimen.player3_direct_top);
		
		// 指南针
		player0CompassaLeft = (short)resources.getDimension(R.dimen.player0_compassa_left);
		player0CompassaTop = (short)resources.getDimension(R.dimen.player0_compassa_top);
		
		player1CompassaLeft = (short)resources.getDimension(R.dimen.player1_compassa_left);
		player1CompassaTop = (short)resources.getDimension(R.dimen.player1_compassa_top);
		
		player2CompassaLeft = (short)resources.getDimension(R.dimen.player2_compassa_left);
		player2CompassaTop = (short)resources.getDimension(R.dimen.player2_compassa_top);
		
		player3CompassaLeft = (short)resources.getDimension(R.dimen.player3_compassa_left);
		player3CompassaTop = (short)resources.getDimension(R.dimen.player3_compassa_top);
		
		zhanjibgLeft = (short)resources.getDimension(R.dimen.zhanjibg_left);
		zhanjibgTop = (short)resources.getDimension(R.dimen.zhanjibg_top);
		
		// zhanjiPlayer0naLeft and zhanjiPlayer0naTop are read from their own resources, and
		// zhanjiPlayer0otherTop is read from a third.
		zhanjiPlayer0naLeft = (short)resources.getDimension(R.dimen.zhanji_player0na_left);
		zhanjiPlayer0naTop = (short)resources.getDimension(R.dimen.zhanji_player0na_top);
		zhanjiPlayer0otherTop = (short)resources.getDimension(R.dimen.zhanji_player0other_top);
		
		zhanjiPlayer1naLeft = (short)resources.getDimension(R.dimen.zhanji_player1na_left);
		zhanjiPlayer1naTop = (short)resources.getDimension(R.dimen.zhanji_player1na_top);
		// Same resource as the line above, so this field receives the same truncated value as
		// zhanjiPlayer1naLeft.
		zhanjiPlayer1naLeftAlt = (short)resources.getDimension(R.dimen.zhanji_player1na_left);
		
		zhanjiPlayer2naTop = (short)resources.getDimension(R.dimen.zhanji_player2na_top);
		// Third read of zhanji_player1na_left; each call converts and truncates the same way, so
		// all three fields end up equal.
		zhanjiPlayer1naLeftAlt2 = (short)resources.getDimension(R.dimen.zhanji_player1na_left);
		
		// The final field assignment. The ToastAnimator call comes after it, so any field of this
		// instance that the animator reads during loadResources has already been filled rather
		// than still holding zero.
		zhanjiPlayer3naTop = (short)resources.getDimension(R.dimen.zhanji_player3na_top);
		
		/***** toast动画布局部分 *****/
		ToastAnimator.getInstance().loadResources(this, context);
		
	}
	
	/**
	 * Drops the Context reference so this object no longer keeps it reachable. Every layout field
	 * keeps its value and stays readable. A second call just stores null again, and nothing in
	 * this class reads context after construction.
	 */
	public final void release()
	{
		context = null;
	}
}
