/*
 * Builds and holds the layout and display state of a four-seat mahjong table. The constructor
 * turns a MapDimens of screen coordinates into sprites and tiles for hands, discards, meld groups,
 * walls, dice, action buttons and chi/gang choice panels, and most of them start hidden. Seats are
 * indexed 0 to 3 in every per-seat array and list, and each seat's MapData gets 14 hand slots, 34
 * discard cells, 4 meld groups, 4 exit tiles, 4 key tiles and 8 prize tiles. reset blanks and
 * hides those same objects in place between rounds and repositions only the hand slots. release
 * clears the lists, drops the references and recycles bitmaps, so after it the lists that reset
 * and the init methods depend on are gone. loadDice fills the dice bitmap arrays on its own, and
 * release frees them through recycleDice.
 */
package app.mahjong;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import app.timer.AppConfig;
import app.timer.Log2;
import app.timer.MapDimens;
import app.timer.Utils;

import app.model.MapData;
import app.model.Sprite;
import app.model.Tile;
import model.Item;

import com.cyberix.core.BitmapCache;

import cyberix.tv.mahjong.R;

import relive.ReliveController;

import render.Cell;
import render.EffectGroup;
import render.FrameSprite;
import render.ImageInfo;
import render.TileGroup;
import render.TipOverlay;

import app.fx.SpriteEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * Apart from context and resources, every field is public, so other code reads and writes this
 * table state directly instead of through accessors.
 */
public final class Desk {
    public Bitmap bgBitmap;
    public Bitmap overlayBitmap;
    public Sprite infoBar;
    public Sprite gameBackground;
    public short dragOffsetX;
    public short dragOffsetY;
    /**
     * Created once in initBitmaps from the AppConfig width and height scale factors. A later
     * change to those factors does not reach an existing matrix.
     */
    public Matrix scaleMatrix;
    /**
     * Frame sprite built from the two out images in initBitmaps. It is created only when null.
     */
    public FrameSprite diceImages;
    public int[] outImageIds;
    public byte touchState;
    public short sideOffset;
    /**
     * Four MapData entries, one per seat. Every per-seat list (slots, cells, doors, exits, keys,
     * info.prizes) is filled by initSeats in seat order 0 to 3.
     */
    public MapData[] seats;
    public List<ImageInfo> chiPanels; //对应3个panel
    public TileGroup gangPanel;
    public short[][] wallSlots;
    public int[] slotIds;
    public byte infoIndex;
    public long cachedTime;
    public Item[] items;
    public Sprite chatBox;
    public long lastUpdateTime;
    public short discardX;
    public long infoSwitchTime;
    /**
     * Starts at 1, and reset puts it back to 1 rather than 0.
     */
    public byte turnIndex = 1;
    /**
     * Hand-tile drawable id for each seat, indexed by seat. initSeats and reset copy these ids
     * into each seat's hand slots.
     */
    public int[] handImageIds = new int[4];
    /**
     * Per-seat offsets. initSeats and reset copy them into every hand slot's offsetX and offsetY.
     * They are new Points at (0,0) from initBitmaps, and reset sets them to zero again, so the
     * copied offsets are zero unless other code changes them first.
     */
    public Point[] seatPoints = new Point[4];
    /**
     * Six still dice faces; index k holds the image for face k + 1. Its length sets the loop
     * bounds in loadDice and recycleDice.
     */
    public Bitmap[] diceFaces = new Bitmap[6];
    /**
     * Ten dice animation frames. As with diceFaces, the array length sets the loop bounds in
     * loadDice and recycleDice.
     */
    public Bitmap[] diceAnimFrames = new Bitmap[10];
    public boolean diceReady = false;
    public boolean dealing = false;
    public byte[] seatFlags = new byte[4];
    public int[] backImageIds = new int[4];
    public short dealCount = 0;
    public short drawCount = 0;
    public short discardCount = 0;
    /**
     * 136 wall sprites, 34 per seat. Seat s uses indices 34*s to 34*s + 33, laid out by initWalls
     * as 17 columns of two rows.
     */
    public Sprite[] wallTiles = new Sprite[136];
    public boolean chiEnabled = false;
    public boolean buildingWall = false;
    public boolean gangEnabled = false;
    public boolean huEnabled = false;
    public boolean finished = false;
    public boolean tingFlag = false;
    public boolean waitingAction = false;
    public boolean chiFlag = false;
    public boolean animating = false;
    public boolean resumed = false;
    public String chiLabel;
    public String pengLabel;
    public boolean meldedFlag = false;
    public boolean infoSwitching = false;
    /**
     * -1 is the starting value, and reset restores it.
     */
    public byte selectedCount = -1;
    public boolean tingEnabled = false;
    public boolean locked = false;
    public boolean inBackground;
    public boolean matchRunning;
    public Sprite[] topTiles = new Sprite[4];
    public Sprite[] compassB = new Sprite[4];
    public String title = null;
    public char[] suitChars = new char[]{'o','l','s','r'};
    public short[] scores = new short[]{900,300,500,700};
    /**
     * Holds chi, peng, gang, hu and guo in that order. This is the only button list whose frames
     * release clears.
     */
    public List<SpriteEffect> actionButtons = new ArrayList<>();
    /**
     * Holds only the jingdiao button and the second guo button.
     */
    public List<SpriteEffect> tuoguanButtons = new ArrayList<>();
    /**
     * Three labels. The third is set to an empty string in the constructor.
     */
    public String[] countdownLabels = new String[3];
    public byte tingStatus = 0;
    public boolean hasSeat = false;
    public byte lastDiscard = -1;
    public byte discardY = -1;
    public byte lastSeat = -1;
    public byte dealerFlag = -1;
    public short selectedPos = -1;
    public byte outCardIndex = -1;
    public byte sourceSeat = -1;
    public byte selectedIndex = 0;
    public byte seatIndex = 0;
    public byte pendingAction = -1;
    public short bottomY = 0;
    public String nickname = null;
    public boolean canRon = false;
    public int dealerIndex = 1;
    public byte pendingState = 0;
    public boolean isReady = false;
    public byte actionMask = 0;
    public boolean canOut = true;
    public boolean roundOver = false;
    public List discardPile = new ArrayList<>();
    public boolean showChi = true;
    public boolean showPeng = true;
    public boolean showGang = false;
    public String chatLog = "";
    public String userName = "";
    public boolean autoPlay = false;
    public boolean showHint = false;
    public byte dealMode = 0;
    public byte deskFlag2 = 0;
    public byte wallBaseX = 0;
    public byte wallBaseX2 = 0;
    public byte wallStepY = 0;
    public short wallStartX = 0;
    public byte wallStepX = 0;
    public short currentPos = 0;
    public short wallStepY2 = 0;
    public byte shaiziState = 0; //打骰子状态
    public boolean waitingMatch = false;
    public String roomName = "";
    public String tileText = "";
    public int gangLabel = 0;
    /**
     * One entry per seat. The constructor and reset both set all four to -1.
     */
    public int[] daoPuState = new int[4];
    private Context context;
    private Resources resources;
    public short baseX;     //吃碰杠胡过按钮 表现 坐标基点
    public short baseY;
    /**
     * Added to the fixed 241 step between neighbouring action buttons. See the button placement in
     * the constructor.
     */
    public short tileGap; //间隔
    /**
     * The constructor creates it at (640, 300). reset hides it and clears its packed value and
     * image.
     */
    public Tile cursorPos;
    public ReliveController reliveController;
    public Cell showTimeView;
    public Sprite tableBackground;
    /**
     * A pair of tiles on the same row, built from the frame coordinates in MapDimens. reset hides
     * both and clears their image and packed value.
     */
    public Tile discardCursor;
    public Tile discardCursor2;
    public SpriteEffect chiButton;
    public SpriteEffect pengButton;
    public SpriteEffect gangButton;
    public SpriteEffect huButton;
    public SpriteEffect guoButton;
    public SpriteEffect signUpButton;
    public SpriteEffect cancelTuoguanButton;
    public SpriteEffect jingdiaoButton;
    public SpriteEffect guoButton2;
    /**
     * Two sprites. The second sits showJingDistance to the right of the first on the same row.
     */
    public List<Sprite> extraTiles;

    /**
     * The call order matters. initBitmaps must run before initSeats, because initSeats reads
     * seatPoints[i].x and handImageIds, and seatPoints entries are null until initBitmaps creates
     * them. Reading them earlier throws NullPointerException, and the hand slots would also get
     * image id 0.
     */
    public Desk(Context game, MapDimens screen) {
        this.context = game;
        this.resources = this.context.getResources();

        BitmapCache.getInstance(); //新建bitmap池对象
        // The shared bitmap cache gets these resources before any image in this constructor is
        // loaded or registered.
        BitmapCache.setResources(resources);
        baseX = screen.chiLeft;
        baseY = screen.chiTop;
        tileGap = screen.chiDistance;
        // On a freshly built Desk this field has no initializer, so the branch always runs here
        // and the cursor is placed at (640, 300).
        if(this.cursorPos == null){
            this.cursorPos = new Tile((short)640,(short)300);
        }
        this.countdownLabels[0] = "\u6392\u884c\u699c";
        this.countdownLabels[1] = "\u8d5b\u5236";
        this.countdownLabels[2] = "";
        // All four seats start at -1, the same value reset restores.
        for (byte i = 0; i < 4; i++) {
            this.daoPuState[i] = -1;
        }

        initBitmaps();
        initSeats(screen); //define the location of four seats

        Log2.a("\u8fdb\u5165\u521d\u59cb\u5316initRelive");
        // Built after the seats and bitmaps are set up. It gets only the context.
        this.reliveController = new ReliveController(context);
        if(this.showTimeView == null){
            this.showTimeView = new Cell();
        }

        // This image is loaded directly with Utils.loadBitmap, not through a sprite image id. That
        // is why release recycles it itself.
        this.showTimeView.image = Utils.loadBitmap(this.resources, R.drawable.showtime_bg);
        this.showTimeView.x = screen.showTimeLeft;
        this.showTimeView.y = screen.showTimeTop;
        this.showTimeView.width = screen.showNumLeft;
        this.showTimeView.height = screen.showNumTop;

        // Besides the 136 wall sprites, initWalls also creates infoBar and the two four-element
        // compass arrays.
        initWalls(screen); //构建walls四个齐岸的牌墙

        if(this.tableBackground == null){
            // The frame size is set on the sprite from MapDimens, and the image is referred to by
            // drawable id.
            this.tableBackground = new Sprite(screen.cyberixFrameLeft, screen.cyberixFrameTop,0);
            tableBackground.sourceWidth = screen.cyberixFrameWidth;
            tableBackground.sourceHeight = screen.cyberixFrameHeight;
            this.tableBackground.imageId = R.drawable.cyberix_background;
        }
        // Set outside the null check, so the background is visible after construction even if it
        // already existed.
        this.tableBackground.visible = true;
        if(this.discardCursor == null){
            // Both tiles in the pair share the row given by cyberixTop.
            this.discardCursor = new Tile(screen.cyberixLeft,screen.cyberixTop);
        }
        if(this.discardCursor2 == null){
            // The second tile sits one cyberixDistance to the right of the first, on the same row.
            this.discardCursor2 = new Tile((short)(screen.cyberixLeft+screen.cyberixDistance), screen.cyberixTop);
        }

        //初始化吃碰杠胡 按钮
        SpriteEffect chiBtn = new SpriteEffect(baseX,baseY,(short)1,R.drawable.chi_normal,R.drawable.chi_normal,R.drawable.chi_disable);
        this.chiButton = chiBtn;
        // List order is chi, peng, gang, hu, guo, with button ids 1 to 5. Each button's third
        // image is its disabled look.
        actionButtons.add(chiBtn);
        // Button n (n = 0..4) sits at baseX + (tileGap + 241) * n on row baseY. For example, with
        // baseX = 100 and tileGap = 20 the five x values are 100, 361, 622, 883 and 1144. The sum
        // is cast to short.
        chiBtn = new SpriteEffect((short)(baseX + tileGap + 241),baseY,(short)2, R.drawable.peng_normal, R.drawable.peng_normal, R.drawable.peng_disable);
        this.pengButton = chiBtn;
        actionButtons.add(chiBtn);
        chiBtn = new SpriteEffect((short)(baseX + (tileGap + 241) * 2),baseY,(short)3,R.drawable.gang_normal,R.drawable.gang_normal,R.drawable.gang_disable);
        this.gangButton = chiBtn;
        actionButtons.add(chiBtn);
        chiBtn = new SpriteEffect((short)(baseX + (tileGap + 241) * 3),baseY,(short)4,R.drawable.hu_normal,R.drawable.hu_normal,R.drawable.hu_disable);
        this.huButton = chiBtn;
        actionButtons.add(chiBtn);
        chiBtn = new SpriteEffect((short)(baseX + (tileGap + 241) * 4),baseY,(short)5,R.drawable.guo_normal,R.drawable.guo_normal,R.drawable.guo_disable);
        this.guoButton = chiBtn;
        actionButtons.add(chiBtn);

        // Fixed coordinates (200, 15) and id 33, not taken from MapDimens. All three state images
        // are the same drawable, so the button looks the same in every state.
        this.signUpButton = new SpriteEffect(200F, 15F, (short)33, R.drawable.sign_up_normal, R.drawable.sign_up_normal, R.drawable.sign_up_normal);
        this.signUpButton.resetTileId();
        this.signUpButton.resetAngle();
        this.signUpButton.setReversed(true);
        this.signUpButton.setFrameIndex((byte)2);

        // Fixed coordinates and id 34. It is kept only in its own field, not in either button
        // list.
        this.cancelTuoguanButton = new SpriteEffect(587F, 942F, (short)34, R.drawable.canceltuoguan, R.drawable.canceltuoguan, R.drawable.canceltuoguan);

        // jingdiao and the second guo reuse the gang and hu slots (steps 2 and 3). They go in
        // tuoguanButtons, so this button set is shown instead of the main one, not alongside it.
        this.jingdiaoButton = new SpriteEffect((short)(baseX + (tileGap + 241) * 2),baseY,(short)24, R.drawable.jingdiao_normal, R.drawable.jingdiao_normal, R.drawable.jingdiao_press);
        // Ids 24 and 25. Jingdiao's third image is a pressed image rather than a disabled one.
        tuoguanButtons.add(this.jingdiaoButton);
        this.guoButton2 = new SpriteEffect((short)(baseX + (tileGap + 241) * 3),baseY,(short)25, R.drawable.guo_normal, R.drawable.guo_normal, R.drawable.guo_disable);
        tuoguanButtons.add(this.guoButton2);

        // Both panel initializers load bitmaps through this.resources, which is set at the top of
        // the constructor.
        initChiPanels(screen);
        initGangPanel(screen);
        // Two sprites created only when the list is null.
        if(this.extraTiles ==null){
            this.extraTiles = new ArrayList(2);
            Sprite tile2 = new Sprite(screen.showJing1Left,screen.showJing1Top,0);
            this.extraTiles.add(tile2);
            tile2 = new Sprite((short) (screen.showJing1Left + screen.showJingDistance), screen.showJing1Top,0);
            this.extraTiles.add(tile2);
        }
    }



    /**
     * Fills each seat's MapData with hidden tiles at MapDimens positions. Every list is appended
     * to, not cleared, so each call adds another full set; the constructor calls it once. It reads
     * seatPoints and handImageIds, which initBitmaps must set first.
     */
    private void initSeats(MapDimens screen) { //初始化四个座位
        // The four MapData objects are created only once. Later calls reuse them, and the position
        // fields below are overwritten.
        if (this.seats == null) {
            this.seats = new MapData[4];
            for (byte i = 0; i < 4; i++) {
                this.seats[i] = new MapData();
            }
        }
        // For each seat, width and height hold the info panel's left and top coordinates, not a
        // size.
        seats[0].width = screen.player0InfoLeft;
        seats[0].height = screen.player0InfoTop;
        seats[1].width = screen.player1InfoLeft;
        seats[1].height = screen.player1InfoTop;
        seats[2].width = screen.player2InfoLeft;
        seats[2].height = screen.player2InfoTop;
        seats[3].width = screen.player3InfoLeft;
        seats[3].height = screen.player3InfoTop;

        // 14 hand slots per seat, created in seat order inside one loop. Seat 0 adds InhandWidth *
        // i to x. Seat 2 subtracts it. Seat 1 subtracts Xwidth * i from x and adds Yheight * i to
        // y. Seat 3 subtracts both. For example, with player0InhandLeft = 200 and
        // player0InhandWidth = 60, slot 13 of seat 0 sits at x = 980.
        for (byte i = 0; i < 14; i++) { //inhand slots
            Tile item1 = new Tile((short) (screen.player0InhandLeft + screen.player0InhandWidth * i),
                    screen.player0InhandTop);
            item1.visible = false;
            // The offsets and image id come from arrays that initBitmaps has already filled. The
            // offsets are zero at this point.
            item1.offsetX = (short)this.seatPoints[0].x;
            item1.offsetY = (short)this.seatPoints[0].y;
            item1.imageId = this.handImageIds[0];
            seats[0].slots.add(item1);
            item1 = new Tile((short) (screen.player1InhandLeft - screen.player1InhandXwidth*i),
                    (short) (screen.player1InhandTop+ screen.player1InhandYheight*i));
            item1.visible = false;
            item1.offsetX = (short)this.seatPoints[1].x;
            item1.offsetY = (short)this.seatPoints[1].y;
            item1.imageId = this.handImageIds[1];
            seats[1].slots.add(item1);
            item1 = new Tile((short) (screen.player2InhandLeft - screen.player2InhandWidth * i),
                    screen.player2InhandTop);
            item1.visible = false;
            item1.offsetX = (short)this.seatPoints[2].x;
            item1.offsetY = (short)this.seatPoints[2].y;
            item1.imageId = this.handImageIds[2];
            seats[2].slots.add(item1);
            item1 = new Tile((short) (screen.player3InhandLeft - screen.player3InhandXwidth*i),
                    (short) (screen.player3InhandTop- screen.player3InhandYheight*i));
            item1.visible = false;
            item1.offsetX = (short)this.seatPoints[3].x;
            item1.offsetY = (short)this.seatPoints[3].y;
            item1.imageId = this.handImageIds[3];
            seats[3].slots.add(item1);
        }

        //outhand cells
        for (byte i = 0; i < 34; i++) {
             // 34 discard cells per seat in rows of nine. The column is i % 9 and the row is i /
             // 9, so i = 20 lands in column 2, row 2. Rows run 0 to 3, and the last row holds
             // cells 27 to 33, seven cells. Seat 0 moves each new row up by OuthandHeight, and
             // seat 2 moves it down.
             Tile item = new Tile((short) (screen.player0OuthandLeft +screen.player0OuthandWidth*(i%9)), (short) (screen.player0OuthandTop-screen.player0OuthandHeight*(i/9)));
            item.visible = false;
            seats[0].cells.add(item);

            // For the side seat the roles swap. The column index moves y by OuthandYheight and
            // shifts x back by OuthandXwidth, while each new row adds OuthandWidth to x.
            item = new Tile((short) (screen.player1OuthandLeft-screen.player1OuthandXwidth*(i%9) + screen.player1OuthandWidth*(i/9)), (short) (screen.player1OuthandTop+ screen.player1OuthandYheight*(i%9)));
            item.visible = false;
            seats[1].cells.add(item);

             item = new Tile((short) (screen.player2OuthandLeft -screen.player2OuthandWidth*(i%9)), (short) (screen.player2OuthandTop + screen.player2OuthandHeight*(i/9)));
             item.visible = false;
             seats[2].cells.add(item);

             // Mirror of seat 1. The column index subtracts from both x and y, and each new row
             // subtracts OuthandWidth from x.
             item = new Tile((short) (screen.player3OuthandLeft -screen.player3OuthandXwidth*(i%9)- screen.player3OuthandWidth*(i/9)), (short) (screen.player3OuthandTop- screen.player3OuthandYheight*(i%9)));
             item.visible = false;
             seats[3].cells.add(item);
        }

        //peng gang doors
        EffectGroup effectGroup;
        for (byte i = 0; i <4; i++) {
            // Four meld groups per seat. For seats 0 and 2 group i is offset by OptWidth * 3 * i
            // plus 10 * i pixels, three tile widths and a 10-pixel gap per group. For example,
            // with OptWidth = 40 the offsets are 0, 130, 260 and 390, added for seat 0 and
            // subtracted for seat 2. Seats 1 and 3 step along both axes with no extra gap.
            effectGroup = new EffectGroup((short) (screen.player0Opt1Left+screen.player0OptWidth*3*i+i*10), screen.player0OptTop);
            seats[0].doors.add(effectGroup);
            effectGroup = new EffectGroup((short) (screen.player1Opt1Left+screen.player1OptXwidth*3*i), (short) (screen.player1Opt1Top+screen.player1OptHeight*3*i));
            seats[1].doors.add(effectGroup);
            effectGroup = new EffectGroup((short) (screen.player2Opt1Left-screen.player2OptWidth*3*i-i*10), screen.player2OptTop);
            seats[2].doors.add(effectGroup);
            effectGroup = new EffectGroup((short) (screen.player3Opt1Left-screen.player3OptXwidth*3*i), (short) (screen.player3Opt1Top-screen.player3OptYheight*3*i));
            seats[3].doors.add(effectGroup);
        }

        //gangbar exitkey
        for ( byte i = 0; i <4; i++) {
            // Four exit/key pairs per seat, one pair per row. Each key is one GangWidth or
            // GangXwidth beside its exit. For seat 1 the key is also shifted by +GangHeight in y,
            // and for seat 3 by -GangHeight.
            Tile ex = new Tile(screen.player0GangLeft, (short) (screen.player0GangTop+screen.player0GangYheight*i));
            ex.visible = false;
            seats[0].exits.add(ex);
            Tile key = new Tile( (short) (screen.player0GangLeft+ screen.player0GangWidth), (short) (screen.player0GangTop+screen.player0GangYheight*i));
            key.visible = false;
            seats[0].keys.add(key);

            ex = new Tile(screen.player1GangLeft, (short) (screen.player1GangTop-screen.player1GangYheight*i));
            ex.visible = false;
            seats[1].exits.add(ex);
            key = new Tile( (short) (screen.player1GangLeft - screen.player1GangXwidth), (short) (screen.player1GangTop-screen.player1GangYheight*i + screen.player1GangHeight));
            key.visible = false;
            seats[1].keys.add(key);

            ex = new Tile(screen.player2GangLeft, (short) (screen.player2GangTop-screen.player2GangHeight*i));
            ex.visible = false;
            seats[2].exits.add(ex);
            key = new Tile( (short) (screen.player2GangLeft - screen.player2GangWidth*1), (short) (screen.player2GangTop-screen.player2GangHeight*i));
            key.visible = false;
            seats[2].keys.add(key);

            ex = new Tile(screen.player3GangLeft, (short) (screen.player3GangTop-screen.player3GangYheight*i));
            ex.visible = false;
            seats[3].exits.add(ex);
            key = new Tile( (short) (screen.player3GangLeft-screen.player3GangXwidth), (short) (screen.player3GangTop-screen.player3GangYheight*i - screen.player3GangHeight));
            key.visible = false;
            seats[3].keys.add(key);
        }

        //霸王 冲关 下精位置
        Tile pic = new Tile(screen.player0BawangLeft, (short) (screen.player0BawangTop));
        // Each seat's prizes list is filled in a fixed order: index 0 from the Bawang coordinates,
        // index 1 from the Chongguan coordinates, then six tiles from the Xiajing coordinates,
        // eight in all.
        pic.visible = false;
        seats[0].info.prizes.add(pic);
        pic = new Tile(screen.player0ChongguanLeft, (short) (screen.player0ChongguanTop));
        pic.visible = false;
        seats[0].info.prizes.add(pic);

        pic = new Tile(screen.player1BawangLeft, (short) (screen.player1BawangTop));
        pic.visible = false;
        seats[1].info.prizes.add(pic);
        pic = new Tile(screen.player1ChongguanLeft, (short) (screen.player1ChongguanTop));
        pic.visible = false;
        seats[1].info.prizes.add(pic);

        pic = new Tile(screen.player2BawangLeft, (short) (screen.player2BawangTop));
        pic.visible = false;
        seats[2].info.prizes.add(pic);
        pic = new Tile(screen.player2ChongguanLeft, (short) (screen.player2ChongguanTop));
        pic.visible = false;
        seats[2].info.prizes.add(pic);

        pic = new Tile(screen.player3BawangLeft, (short) (screen.player3BawangTop));
        pic.visible = false;
        seats[3].info.prizes.add(pic);
        pic = new Tile(screen.player3ChongguanLeft, (short) (screen.player3ChongguanTop));
        pic.visible = false;
        seats[3].info.prizes.add(pic);

        // j runs 2 to 7, so j equals the list index each new tile lands at, while j - 2 gives the
        // step 0 to 5. For example, j = 4 is stored at index 4 with x = XiajingLeft + 2 *
        // playerXiajingWidth. All seats share one width.
        for (byte j = 2; j < 8 ; j++) {
            pic = new Tile((short)(screen.player0XiajingLeft+ screen.playerXiajingWidth*(j-2)), (short) (screen.player0XiajingTop));
            pic.visible = false;
            seats[0].info.prizes.add(pic);
            pic = new Tile((short)(screen.player1XiajingLeft+ screen.playerXiajingWidth*(j-2)), (short) (screen.player1XiajingTop));
            pic.visible = false;
            seats[1].info.prizes.add(pic);
            pic = new Tile((short)(screen.player2XiajingLeft+ screen.playerXiajingWidth*(j-2)), (short) (screen.player2XiajingTop));
            pic.visible = false;
            seats[2].info.prizes.add(pic);
            pic = new Tile((short)(screen.player3XiajingLeft+ screen.playerXiajingWidth*(j-2)), (short) (screen.player3XiajingTop));
            pic.visible = false;
            seats[3].info.prizes.add(pic);
        }
    }

    /**
     * Sets up image ids and the base sprites. gameBackground, scaleMatrix, diceImages and chatBox
     * are created only when null, while seatPoints gets four new Points on every call, which
     * resets any offsets held there.
     */
    private void initBitmaps() {
          Log2.a("initbitmap111");
        if (this.gameBackground == null) {
            this.gameBackground = new Sprite((short)0,(short)0,R.drawable.gamebg);
        }

        if (this.scaleMatrix == null) {
            this.scaleMatrix = new Matrix();
            Log2.a("initBitmap xZoom="+ AppConfig.widthScale+" yZoom="+AppConfig.heightScale);
            // The scale uses the AppConfig factors as they are when the matrix is first created.
            this.scaleMatrix.setScale(AppConfig.widthScale, AppConfig.heightScale);
        }

        // New Points start at (0,0). initSeats copies these values into the hand slots.
        for (byte i = 0; i < 4; i++) {
           this.seatPoints[i] = new Point();
        }
        // Both id arrays are indexed by seat. reset writes the same eight drawables again after
        // zeroing them.
        this.handImageIds[0] = R.drawable.player0_handin;
        this.handImageIds[1] = R.drawable.player1_handin;
        this.handImageIds[2] = R.drawable.player2_handin;
        this.handImageIds[3] = R.drawable.player3_handin;
        this.backImageIds[0] = R.drawable.player0_back;
        this.backImageIds[1] = R.drawable.player1_back;
        this.backImageIds[2] = R.drawable.player2_back;
        this.backImageIds[3] = R.drawable.player3_back;
        if(outImageIds == null){
            outImageIds = new int[2];
        }
        outImageIds[0] = R.drawable.out1;
        outImageIds[1] = R.drawable.out2;
        // outImageIds is dropped after the frame sprite takes it. A later call sees null and
        // allocates a new two-element array before diceImages exists check.
        if(diceImages == null){
            diceImages = new FrameSprite(outImageIds);
            outImageIds = null;
        }
        Log2.a("initbitmap222");
        if (this.chatBox == null) {
            this.chatBox = new Sprite((short)0,(short)0,R.drawable.chatkuang);
        }
    }

    /**
     * Creates the info bar, two sets of four compass sprites and all 136 wall sprites, hidden. For
     * each seat it positions the first two wall tiles from MapDimens anchors and derives the other
     * 32 from them.
     */
    private void initWalls(MapDimens dimens) { //配置四个方向的边墙
        if(this.infoBar == null) {
            this.infoBar = new Sprite(dimens.compassLeft, dimens.compassTop,0);
        }
        // One short counter is reused across the compass and wall loops. Each loop sets its own
        // start value.
        short i;
        for (i = 0; i < 4; i++) {
            // topTiles and compassB are both placed at the same per-seat CompassA coordinates with
            // image id 0, so they overlap when shown.
            this.topTiles[i] =new Sprite((short)0,(short)0, 0);
            topTiles[i].visible = false;
        }
        this.topTiles[0].posX = dimens.player0CompassaLeft;
        this.topTiles[0].posY = dimens.player0CompassaTop;
        this.topTiles[1].posX = dimens.player1CompassaLeft;
        this.topTiles[1].posY = dimens.player1CompassaTop;
        this.topTiles[2].posX = dimens.player2CompassaLeft;
        this.topTiles[2].posY = dimens.player2CompassaTop;
        this.topTiles[3].posX = dimens.player3CompassaLeft;
        this.topTiles[3].posY = dimens.player3CompassaTop;

        for ( i = 0; i < 4; i++) {
            compassB[i] =new Sprite((short)0,(short)0,0);
            compassB[i].visible = false;
        }
        this.compassB[0].posX = dimens.player0CompassaLeft;
        this.compassB[0].posY = dimens.player0CompassaTop;
        this.compassB[1].posX = dimens.player1CompassaLeft;
        this.compassB[1].posY = dimens.player1CompassaTop;
        this.compassB[2].posX = dimens.player2CompassaLeft;
        this.compassB[2].posY = dimens.player2CompassaTop;
        this.compassB[3].posX = dimens.player3CompassaLeft;
        this.compassB[3].posY = dimens.player3CompassaTop;

        // All 136 sprites are replaced on each call. Any earlier positions or images are lost.
        for (short i2 = 0; i2 < 136; i2++) {
            wallTiles[i2] =new Sprite();
        }
        // Anchors: index 34*s is the Up row and index 34*s + 1 is the Down row of column 0 for
        // seat s. The loops below place every other tile of that seat relative to these two.
        this.wallTiles[1].posX = dimens.player0WallDownLeft;
        this.wallTiles[1].posY = dimens.player0WallDownTop;
        this.wallTiles[0].posX = dimens.player0WallUpLeft;
        this.wallTiles[0].posY = dimens.player0WallUpTop;
        this.wallTiles[0].visible = false;
        this.wallTiles[0].imageId = R.drawable.player0_wall;

        this.wallTiles[1].visible = false;
        this.wallTiles[1].imageId = R.drawable.player0_wall;
        Log2.a("x0 ="+dimens.player0WallDownLeft+" y0 = "+dimens.player0WallDownTop);
        this.wallTiles[35].posX = dimens.player1WallDownLeft;
        this.wallTiles[35].posY = dimens.player1WallDownTop;
        this.wallTiles[34].posX = dimens.player1WallUpLeft;
        this.wallTiles[34].posY = dimens.player1WallUpTop;
        this.wallTiles[34].visible = false;
        this.wallTiles[34].imageId = R.drawable.player1_wall;

        this.wallTiles[35].visible = false;
        this.wallTiles[35].imageId = R.drawable.player1_wall;

        this.wallTiles[69].posX = dimens.player2WallDownLeft;
        this.wallTiles[69].posY = dimens.player2WallDownTop;
        this.wallTiles[68].posX = dimens.player2WallUpLeft;
        this.wallTiles[68].posY = dimens.player2WallUpTop;
        this.wallTiles[68].visible = false;
        this.wallTiles[68].imageId = R.drawable.player2_wall;

        this.wallTiles[69].visible = false;
        this.wallTiles[69].imageId = R.drawable.player2_wall;

        this.wallTiles[103].posX = dimens.player3WallDownLeft;
        this.wallTiles[103].posY = dimens.player3WallDownTop;
        this.wallTiles[102].posX = dimens.player3WallUpLeft;
        this.wallTiles[102].posY = dimens.player3WallUpTop;
        this.wallTiles[102].visible = false;
        this.wallTiles[102].imageId = R.drawable.player3_wall;

        this.wallTiles[103].visible = false;
        this.wallTiles[103].imageId = R.drawable.player3_wall;

        // Odd indices follow the Down anchor and even indices follow the Up anchor. The column is
        // i % 34 / 2, so i = 7 gives column 3 at x = Down.x - 3 * player0WallWidth. Columns run 0
        // to 16, 17 per row.
        for ( i = 2; i < 34; i++) { //player0_wall
            if(i%2 != 0){
                this.wallTiles[i].posX = (short)(this.wallTiles[1].posX - dimens.player0WallWidth*(i%34/2));
                this.wallTiles[i].posY = this.wallTiles[1].posY;
            }else {
                this.wallTiles[i].posX = (short)(this.wallTiles[0].posX - dimens.player0WallWidth*(i%34/2));
                this.wallTiles[i].posY = this.wallTiles[0].posY;
            }
            this.wallTiles[i].visible = false;
            this.wallTiles[i].imageId = R.drawable.player0_wall;
        }

        // i % 34 maps 36..67 back to 2..33, giving the same column numbering as seat 0. For
        // example, i = 41 gives 7 / 2 = 3, so x = anchor35.x + 3 * Xwidth and y = anchor35.y - 3 *
        // Yheight, a diagonal run.
        for (i = 36; i < 68; i++) { //player1_wall
            if(i%2 != 0){
                this.wallTiles[i].posX = (short)(this.wallTiles[35].posX + dimens.player1WallXwidth*(i%34/2));
                this.wallTiles[i].posY = (short)(this.wallTiles[35].posY - dimens.player1WallYheight*(i%34/2));
            }else {
                this.wallTiles[i].posX = (short)(this.wallTiles[34].posX + dimens.player1WallXwidth*(i%34/2));
                this.wallTiles[i].posY = (short)(this.wallTiles[34].posY - dimens.player1WallYheight*(i%34/2));
            }
            this.wallTiles[i].visible = false;
            this.wallTiles[i].imageId = R.drawable.player1_wall;
        }

        // Same pairing as seat 0, but each column adds player2WallWidth to x instead of
        // subtracting it. y stays at the anchor's row.
        for (i = 70; i < 102; i++) { //player2_wall
            if(i%2 != 0){
                this.wallTiles[i].posX = (short)(this.wallTiles[69].posX + dimens.player2WallWidth*(i%34/2));
                this.wallTiles[i].posY = this.wallTiles[69].posY;
            }else {
                this.wallTiles[i].posX = (short)(this.wallTiles[68].posX + dimens.player2WallWidth*(i%34/2));
                this.wallTiles[i].posY = this.wallTiles[68].posY;
            }

            this.wallTiles[i].visible = false;
            this.wallTiles[i].imageId = R.drawable.player2_wall;
        }

        // Like seat 1, but both x and y grow with the column, so i = 109 (i % 34 = 7, column 3) is
        // 3 * Xwidth and 3 * Yheight past anchor 103.
        for (i = 104; i < 136; i++) { //player3_wall
            if(i%2 != 0){
                this.wallTiles[i].posX = (short)(this.wallTiles[103].posX + dimens.player3WallXwidth*(i%34/2));
                this.wallTiles[i].posY = (short)(this.wallTiles[103].posY + dimens.player3WallYheight*(i%34/2));
            }else {
                this.wallTiles[i].posX = (short)(this.wallTiles[102].posX + dimens.player3WallXwidth*(i%34/2));
                this.wallTiles[i].posY = (short)(this.wallTiles[102].posY + dimens.player3WallYheight*(i%34/2));
            }

            this.wallTiles[i].visible = false;
            this.wallTiles[i].imageId = R.drawable.player3_wall;
        }
    }

    /**
     * Frees the dice bitmaps loaded by loadDice. release calls it before recycling the bitmap
     * cache.
     */
    private void recycleDice()
    {
        try{
            byte k;
            Log2.a("releaseSezi!");
            // Skips null and already-recycled entries, and nulls each entry it recycles, so a
            // second call recycles nothing. An entry that was already recycled stays in the array
            // as it is.
            for(k =0; k < diceFaces.length; k++)
            {
                if(diceFaces[k] != null && !diceFaces[k].isRecycled())
                {
                    diceFaces[k].recycle();
                    diceFaces[k] = null;
                }
            }

            for(k =0; k < diceAnimFrames.length; k++)
            {
                if(diceAnimFrames[k] != null && !diceAnimFrames[k].isRecycled())
                {
                    diceAnimFrames[k].recycle();
                    diceAnimFrames[k] = null;
                }
            }
        }catch(Exception ex){
            Log2.a("Exception in releaseSezi err:" + ex.toString());
        }
    }

 /**
  * Loads the gang panel background and creates seven hidden WallTile slots in one row. Each call
  * appends seven more slots to the panel's items.
  */
 private void initGangPanel(MapDimens screen) {
        if (this.gangPanel == null) {
            this.gangPanel = new TileGroup();
        }
      // The bitmap is scaled to a fixed 720 x 174. The frame size from MapDimens is stored
      // separately in width and height.
      this.gangPanel.bitmap = Utils.loadScaledBitmap(this.resources, R.drawable.showgang_bg, 720, 174);
      this.gangPanel.x = screen.showGangFrameLeft;
      this.gangPanel.y = screen.showGangFrameTop;
      this.gangPanel.width = screen.showGangFrameWidth;
      this.gangPanel.height = screen.showGangFrameHeight;
      this.gangPanel.dirty = false;

        // Slot i is at showGangLeft + (showGangWidth + showGangDistance) * i. For example, with
        // width 60 and distance 5 the slots are offset by 0, 65, 130 and so on, up to 390 for the
        // seventh.
        for (byte i = 0; i < 7; i++) {
            app.mahjong.wall.WallTile item = new app.mahjong.wall.WallTile((short)(screen.showGangLeft + (screen.showGangWidth + screen.showGangDistance) * i), screen.showGangTop);
            item.visible = false;
            this.gangPanel.items.add(item);
        }
    }

    /**
     * Sets up three chi choice panels. They share one background bitmap, and each holds three
     * tiles in a row: frameUp at the panel's left, frameDown one showChiWidth + showChiDistance to
     * the right, and frameSide two such steps to the right. For example, with width 50 and
     * distance 4 the tiles sit at left, left + 54 and left + 108.
     */
    private void initChiPanels(MapDimens screen) { //初始化吃牌MC相关参数
        // Loaded once and assigned to all three panels, so they share the same Bitmap object.
        Bitmap img = Utils.loadBitmap(this.resources, R.drawable.showchi_bg);
        if (this.chiPanels == null) {
            // The initial capacity of 3 matches the three panels added below.
            this.chiPanels = new ArrayList(3); //预留3个吃牌选择位置
        }

        // Three new entries are appended on each call. The code below configures indices 0 to 2.
        for (byte i = 0; i < 3; i++) {
            ImageInfo item = new ImageInfo();
            this.chiPanels.add(item);
        }

        //吃组一
        ((ImageInfo) this.chiPanels.get(0)).image = img;
        ((ImageInfo) this.chiPanels.get(0)).x = screen.showChi1FrameLeft;
        ((ImageInfo) this.chiPanels.get(0)).y = screen.showChi1FrameTop;
        ((ImageInfo) this.chiPanels.get(0)).width = screen.showChiFrameWidth;
        ((ImageInfo) this.chiPanels.get(0)).height = screen.showChiFrameHeight;
        //吃组一牌
        ((ImageInfo) this.chiPanels.get(0)).frameUp = new Tile();
        ((ImageInfo) this.chiPanels.get(0)).frameUp.posX = screen.showChi1Left;
        ((ImageInfo) this.chiPanels.get(0)).frameUp.posY = screen.showChi1Top;
        ((ImageInfo) this.chiPanels.get(0)).frameDown = new Tile();
        ((ImageInfo) this.chiPanels.get(0)).frameDown.posX = (short)(screen.showChi1Left + screen.showChiWidth + screen.showChiDistance);
        ((ImageInfo) this.chiPanels.get(0)).frameDown.posY = screen.showChi1Top;
        ((ImageInfo) this.chiPanels.get(0)).frameSide = new Tile();
        ((ImageInfo) this.chiPanels.get(0)).frameSide.posX = (short)(screen.showChi1Left + screen.showChiWidth * 2 + screen.showChiDistance * 2);
        ((ImageInfo) this.chiPanels.get(0)).frameSide.posY = screen.showChi1Top;
        ((ImageInfo) this.chiPanels.get(0)).selected = false;

        //吃组二
        ((ImageInfo) this.chiPanels.get(1)).image = img;
        ((ImageInfo) this.chiPanels.get(1)).x = screen.showChi2FrameLeft;
        ((ImageInfo) this.chiPanels.get(1)).y = screen.showChi2FrameTop;
        ((ImageInfo) this.chiPanels.get(1)).width = screen.showChiFrameWidth;
        ((ImageInfo) this.chiPanels.get(1)).height = screen.showChiFrameHeight;
        //吃组二 牌
        ((ImageInfo) this.chiPanels.get(1)).frameUp = new Tile();
        ((ImageInfo) this.chiPanels.get(1)).frameUp.posX = screen.showChi2Left;
        ((ImageInfo) this.chiPanels.get(1)).frameUp.posY = screen.showChi2Top;
        ((ImageInfo) this.chiPanels.get(1)).frameDown = new Tile();
        ((ImageInfo) this.chiPanels.get(1)).frameDown.posX = (short)(screen.showChi2Left + screen.showChiWidth + screen.showChiDistance);
        ((ImageInfo) this.chiPanels.get(1)).frameDown.posY = screen.showChi2Top;
        ((ImageInfo) this.chiPanels.get(1)).frameSide = new Tile();
        ((ImageInfo) this.chiPanels.get(1)).frameSide.posX = (short)(screen.showChi2Left + screen.showChiWidth * 2 + screen.showChiDistance * 2);
        ((ImageInfo) this.chiPanels.get(1)).frameSide.posY = screen.showChi2Top;
        ((ImageInfo) this.chiPanels.get(1)).selected = false;

        //吃组三
        ((ImageInfo) this.chiPanels.get(2)).image = img;
        ((ImageInfo) this.chiPanels.get(2)).x = screen.showChi3FrameLeft;
        ((ImageInfo) this.chiPanels.get(2)).y = screen.showChi3FrameTop;
        ((ImageInfo) this.chiPanels.get(2)).width = screen.showChiFrameWidth;
        ((ImageInfo) this.chiPanels.get(2)).height = screen.showChiFrameHeight;
        //吃组三 牌
        ((ImageInfo) this.chiPanels.get(2)).frameUp = new Tile();
        ((ImageInfo) this.chiPanels.get(2)).frameUp.posX = screen.showChi3Left;
        ((ImageInfo) this.chiPanels.get(2)).frameUp.posY = screen.showChi3Top;
        ((ImageInfo) this.chiPanels.get(2)).frameDown = new Tile();
        ((ImageInfo) this.chiPanels.get(2)).frameDown.posX = (short)(screen.showChi3Left + screen.showChiWidth + screen.showChiDistance);
        ((ImageInfo) this.chiPanels.get(2)).frameDown.posY = screen.showChi3Top;
        ((ImageInfo) this.chiPanels.get(2)).frameSide = new Tile();
        ((ImageInfo) this.chiPanels.get(2)).frameSide.posX = (short)(screen.showChi3Left + screen.showChiWidth * 2 + screen.showChiDistance * 2);
        ((ImageInfo) this.chiPanels.get(2)).frameSide.posY = screen.showChi3Top;
        ((ImageInfo) this.chiPanels.get(2)).selected = false;
    }

    /**
     * Loads the six dice faces and ten animation frames into the arrays in the same index order as
     * the id lists. diceReady is false while loading and true afterwards.
     */
    public final void loadDice(){
        try {
            byte k;
            // Cleared first, so anything polling it sees false until the loops finish.
            diceReady = false;
            int[] faceIds = { //骰子静止图
                    R.drawable.dice_1,R.drawable.dice_2,R.drawable.dice_3
                    ,R.drawable.dice_4,R.drawable.dice_5,R.drawable.dice_6
            };
            int[] animIds = { //骰子动画图
                    R.drawable.dice_anim1,R.drawable.dice_anim2,R.drawable.dice_anim3
                    ,R.drawable.dice_anim4,R.drawable.dice_anim5,R.drawable.dice_anim6,
                    R.drawable.dice_anim7,R.drawable.dice_anim8,R.drawable.dice_anim9,
                    R.drawable.dice_anim10
            };
            // Index k loads faceIds[k]; k = 0 is the dice_1 image. The loop bounds come from the
            // bitmap arrays, whose lengths (6 and 10) match the id arrays.
            for(k =0; k < diceFaces.length; k++)
            {
                diceFaces[k] = Utils.loadBitmap(resources, faceIds[k]);
            }
            for(k =0; k < diceAnimFrames.length; k++)
            {
                diceAnimFrames[k] = Utils.loadBitmap(resources, animIds[k]);
            }
            diceReady = true;
        }catch (Exception ex){
            // diceReady ends true even when a load throws. In that case entries not yet loaded
            // keep whatever they held before.
            diceReady = true;
        }
    }

    /**
     * Depends on the seats, lists, wall tiles and cursors built by the constructor and still
     * present, since release sets them to null. Flags and counters go back to their starting
     * values. Hand slots are repositioned from the given MapDimens; everything else is only hidden
     * and blanked.
     */
    public final void reset(MapDimens screen) { //重置位置信息 参数不同于 init 不初始化bitmap
        Log2.a("reInit");
        this.canOut = true;
        this.turnIndex = 1;
        this.seatFlags = null;
        this.dealCount = 0;
        this.drawCount = 0;
        this.discardCount = 0;
        this.dealMode = 0;
        this.deskFlag2 = 0;
        this.chiEnabled = false;
        this.buildingWall = false;
        this.gangEnabled = false;
        this.finished = false;
        this.tingFlag = false;
        this.waitingAction = false;
        this.chiFlag = false;
        this.animating = false;
        this.touchState = 0;
        this.selectedCount = -1;
        this.huEnabled = false;
        this.showHint = false;
        this.lastDiscard = -1;
        this.discardY = -1;
        this.lastSeat = -1;
        this.dealerFlag = -1;
        this.discardX = 0;
        this.selectedPos = -1;
        this.outCardIndex = -1;
        this.sourceSeat = -1;
        // Set to 0 here, while the field starts at -1.
        this.pendingAction = 0;
        this.bottomY = 0;
        this.pendingState = 0;
        // Same -1 value the constructor uses.
        for (byte i = 0; i < 4; i++) {
            this.daoPuState[i] = -1;
        }

        // Each cursor is hidden, and both its packed value and its image id are cleared.
        this.discardCursor.visible = false;
        this.discardCursor.setPacked((short) 0);
        this.discardCursor.imageId = 0;

        this.discardCursor2.visible = false;
        this.discardCursor2.imageId = 0;
        this.discardCursor2.setPacked((short) 0);

        this.wallBaseX2 = 0;
        this.wallStepY = -1;
        this.wallStartX = 0;
        this.wallStepX = -1;
        this.wallBaseX = 0;
        this.shaiziState = 0;
        Log2.a("reInit deskInfo.shaizistate = " + shaiziState);

        // Every seat is marked shown again.
        for (byte i = 0 ; i < 4; i++) {
            seats[i].hidden = false;
        }
        cursorPos.visible = false;
        cursorPos.setPacked((short) 0);
        cursorPos.imageId = 0;

        // Before hiding all walls, the tile at currentPos gets its seat's wall image back, found
        // by name. currentPos / 34 gives the seat, so 70 gives 2 and the name "player2_wall". The
        // bounds check skips values below 0 or at or past 136.
        if (this.wallTiles != null) {
            short length = (short) wallTiles.length;
            if (currentPos >= 0 && currentPos < length) {
                short mjFirst = (short)(currentPos / 34);
                Log2.a("reInit mjFirst = " + mjFirst + "..position =" + currentPos);
                String name = "player" + mjFirst + "_wall"; //模版(0-3)
                Log2.a("reInit mjFirst..name =" + name);
                int resId = Utils.getDrawableId(context,name );
                this.wallTiles[currentPos].imageId = resId;
            }
            for (short i = 0; i < length; i++) {
                this.wallTiles[i].visible = false;
            }

        }
        // Set back to 0 after the wall image has been restored.
        this.currentPos = 0;

        // The two extra sprites are hidden but keep their images.
        if(this.extraTiles !=null){
            short length = (short) extraTiles.size();
            for (short i = 0; i < length; i++) {
                Sprite item = (Sprite)this.extraTiles.get(i);
                item.visible = false;
            }
        }
        Log2.a("reinit 222");
        // Every hand slot's image is cleared here. The loop below assigns it again.
        for (byte i = 0; i < 14; i++) {
            ((Tile)this.seats[0].slots.get(i)).imageId =0;
            ((Tile)this.seats[1].slots.get(i)).imageId =0;
            ((Tile)this.seats[2].slots.get(i)).imageId =0;
            ((Tile)this.seats[3].slots.get(i)).imageId =0;
        }
        // The hand and back ids are zeroed, then the same drawables are written back below, so
        // their values after reset match those set in initBitmaps.
        for (byte i = 0; i < 4; i++) { //将基点全部归零
            handImageIds[i] = 0;
        }
        for (byte i = 0; i < 4; i++) {
            backImageIds[i] = 0;
        }
        // Offsets are zeroed before the loop below copies them into the hand slots, so every slot
        // ends with zero offsets.
        for (byte i = 0; i < 4; i++) {
            this.seatPoints[i].x = 0;
            this.seatPoints[i].y = 0;
        }
        Log2.a("reinit 333");
        this.handImageIds[0] = R.drawable.player0_handin;
        this.handImageIds[1] = R.drawable.player1_handin;
        this.handImageIds[2] = R.drawable.player2_handin;
        this.handImageIds[3] = R.drawable.player3_handin;
        this.backImageIds[0] = R.drawable.player0_back;
        this.backImageIds[1] = R.drawable.player1_back;
        this.backImageIds[2] = R.drawable.player2_back;
        this.backImageIds[3] = R.drawable.player3_back;
        Log2.a("reinit 444");
        // Uses the same position formulas as initSeats, so a different MapDimens moves the hand
        // slots. Discard cells, meld groups, exits and keys keep their positions and are only
        // blanked.
        for (byte i = 0; i < 14; i++) {
            ((Tile)seats[0].slots.get(i)).visible = false;
            ((Tile)seats[0].slots.get(i)).posX = (short) (screen.player0InhandLeft + screen.player0InhandWidth * i);
            ((Tile)seats[0].slots.get(i)).posY = screen.player0InhandTop;
            ((Tile)seats[0].slots.get(i)).offsetX = (short)this.seatPoints[0].x;
            ((Tile)seats[0].slots.get(i)).offsetY = (short)this.seatPoints[0].y;
            ((Tile)seats[0].slots.get(i)).imageId = this.handImageIds[0];
            ((Tile)seats[1].slots.get(i)).visible = false;
            ((Tile)seats[1].slots.get(i)).posX = (short) (screen.player1InhandLeft - screen.player1InhandXwidth * i);
            ((Tile)seats[1].slots.get(i)).posY = (short) (screen.player1InhandTop+ screen.player1InhandYheight*i);
            ((Tile)seats[1].slots.get(i)).offsetX = (short)this.seatPoints[1].x;
            ((Tile)seats[1].slots.get(i)).offsetY = (short)this.seatPoints[1].y;
            ((Tile)seats[1].slots.get(i)).imageId = this.handImageIds[1];
            ((Tile)seats[2].slots.get(i)).visible = false;
            ((Tile)seats[2].slots.get(i)).posX = (short) (screen.player2InhandLeft - screen.player2InhandWidth * i);
            ((Tile)seats[2].slots.get(i)).posY = screen.player2InhandTop;
            ((Tile)seats[2].slots.get(i)).offsetX = (short)this.seatPoints[2].x;
            ((Tile)seats[2].slots.get(i)).offsetY = (short)this.seatPoints[2].y;
            ((Tile)seats[2].slots.get(i)).imageId = this.handImageIds[2];
            ((Tile)seats[3].slots.get(i)).visible = false;
            ((Tile)seats[3].slots.get(i)).posX = (short) (screen.player3InhandLeft - screen.player3InhandXwidth*i);
            ((Tile)seats[3].slots.get(i)).posY = (short) (screen.player3InhandTop-screen.player3InhandYheight*i);
            ((Tile)seats[3].slots.get(i)).offsetX = (short)this.seatPoints[3].x;
            ((Tile)seats[3].slots.get(i)).offsetY = (short)this.seatPoints[3].y;
            ((Tile)seats[3].slots.get(i)).imageId = this.handImageIds[3];
        }
        // The per-seat counts go to zero along with the blanked objects.
        this.seats[0].slotCount = 0;
        this.seats[1].slotCount = 0;
        this.seats[2].slotCount = 0;
        this.seats[3].slotCount = 0;
        Log2.a("reinit 555");
        // All 34 discard cells of every seat are hidden and their images cleared.
        for (byte i = 0; i < 34; i++) { //outhand cells
           ((Sprite)this.seats[0].cells.get(i)).visible = false;
            ((Sprite)this.seats[0].cells.get(i)).imageId = 0;
           ((Sprite)this.seats[1].cells.get(i)).visible = false;
            ((Sprite)this.seats[1].cells.get(i)).imageId = 0;
           ((Sprite)this.seats[2].cells.get(i)).visible = false;
            ((Sprite)this.seats[2].cells.get(i)).imageId = 0;
           ((Sprite)this.seats[3].cells.get(i)).visible = false;
            ((Sprite)this.seats[3].cells.get(i)).imageId = 0;
        }
        this.seats[0].cellCount = 0;
        this.seats[1].cellCount = 0;
        this.seats[2].cellCount = 0;
        this.seats[3].cellCount = 0;
        Log2.a("reinit 6666");
        // Each meld group's own reset is called.
        for (byte i = 0; i < 4; i++) {
            ((EffectGroup)this.seats[0].doors.get(i)).reset();
            ((EffectGroup)this.seats[1].doors.get(i)).reset();
            ((EffectGroup)this.seats[2].doors.get(i)).reset();
            ((EffectGroup)this.seats[3].doors.get(i)).reset();
        }
        this.seats[0].doorCount = 0;
        this.seats[1].doorCount = 0;
        this.seats[2].doorCount = 0;
        this.seats[3].doorCount = 0;

        // Each exit and key tile is hidden and its image cleared. The counts are zeroed just
        // below.
        for (byte i = 0; i < 4; i++) { //gangbar cells
            ((Sprite)seats[0].exits.get(i)).visible = false;
            ((Sprite)seats[0].exits.get(i)).imageId = 0;
            ((Sprite)seats[0].keys.get(i)).visible = false;
            ((Sprite)seats[0].keys.get(i)).imageId = 0;
            ((Sprite)seats[1].exits.get(i)).visible = false;
            ((Sprite)seats[1].exits.get(i)).imageId = 0;
            ((Sprite)seats[1].keys.get(i)).visible = false;
            ((Sprite)seats[1].keys.get(i)).imageId = 0;
            ((Sprite)seats[2].exits.get(i)).visible = false;
            ((Sprite)seats[2].exits.get(i)).imageId = 0;
            ((Sprite)seats[2].keys.get(i)).visible = false;
            ((Sprite)seats[2].keys.get(i)).imageId = 0;
            ((Sprite)seats[3].exits.get(i)).visible = false;
            ((Sprite)seats[3].exits.get(i)).imageId = 0;
            ((Sprite)seats[3].keys.get(i)).visible = false;
            ((Sprite)seats[3].keys.get(i)).imageId = 0;
        }
        Log2.a("reinit 7777");
        for (byte i = 0; i < 4; i++) {
            seats[i].exitCount = 0;
            seats[i].keyCount = 0;
        }
        // The cache's recycleExcept runs last, after every sprite above has had its image id
        // zeroed or reassigned.
        BitmapCache.getInstance().recycleExcept();
        Log2.a("reinit over");
    }

    /**
     * Tears the desk down: zeroes image ids, empties lists, drops references, recycles bitmaps
     * held directly, then frees the dice and the whole bitmap cache. After it, reset, initSeats
     * and the public lists are unusable, because seats, handImageIds, seatPoints and wallTiles are
     * null.
     */
    public final void release() { //释放资源
        // The tip overlay is cleared before any desk objects are dropped.
        TipOverlay.getInstance().clear();
        if(this.seats != null){
            // Counts are held in bytes. The largest list here has 34 entries, well within the byte
            // range.
            byte seatsCount = (byte)this.seats.length;
            for (byte i = 0; i < seatsCount; i++) {
                if(this.seats[i] !=null){
                    MapData item = this.seats[i];
                    item.slotCount = 0;
                    if(item.slots !=null){
                        byte slotCnt = (byte)item.slots.size();
                        for (byte j = 0; j < slotCnt; j++) {
                           // Each element is null-checked before its image id is cleared, so a
                           // list with null holes is still walked to its end.
                           if(item.slots.get(j) !=null){
                               ((Tile)item.slots.get(j)).imageId = 0;
                           }
                        }
                        item.slots.clear();
                        item.slots = null;
                    }
                    item.cellCount = 0;
                    if(item.cells !=null){
                        byte cellCnt = (byte)item.cells.size();
                        for (byte j = 0; j < cellCnt; j++) {
                            if(item.cells.get(j) !=null){
                                ((Sprite)item.cells.get(j)).imageId = 0;
                            }
                        }
                        item.cells.clear();
                        item.cells = null;
                    }
                    item.doorCount = 0;
                    if(item.doors !=null){
                        byte doorCnt = (byte)item.doors.size();
                        for (byte j = 0; j < doorCnt; j++) {
                            // Meld groups have their layers cleared instead of an image id.
                            if(item.doors.get(j) !=null){
                                ((EffectGroup)item.doors.get(j)).clearLayers();
                            }
                        }
                        item.doors.clear();
                        item.doors = null;
                    }
                    item.exitCount = 0;
                    if(item.exits !=null){
                        byte exitCnt = (byte)item.exits.size();
                        for (byte j = 0; j < exitCnt; j++) {
                           if(item.exits.get(j) !=null){
                               ((Sprite)item.exits.get(j)).imageId = 0;
                           }
                        }
                        item.exits.clear();
                        item.exits = null;
                    }
                    item.keyCount = 0;
                    if(item.keys !=null){
                        byte keyCnt = (byte)item.keys.size();
                        for (byte j = 0; j < keyCnt; j++) {
                           if(item.keys.get(j) !=null){
                               ((Sprite)item.keys.get(j)).imageId = 0;
                           }
                        }
                        item.keys.clear();
                        item.keys = null;
                    }
                    // The seat slot itself is nulled after all five of its lists are cleared and
                    // dropped.
                    this.seats[i] =null;
                }
            }
            this.seats = null;
        }
        if(this.chatBox !=null){
            this.chatBox.imageId = 0;
            this.chatBox =null;
        }


        // The hand ids are zeroed and the array dropped. Any later read of handImageIds gets null.
        if(this.handImageIds !=null){
            for (byte i = 0; i <4; i++) {
                this.handImageIds[i] = 0;
            }
            this.handImageIds = null;
        }
        if(this.seatPoints !=null){
            for (byte i = 0; i <4; i++) {
                this.seatPoints[i].x = 0;
                this.seatPoints[i].y = 0;
                this.seatPoints[i] = null;
            }
            this.seatPoints = null;
        }
        // The back ids are zeroed, but the array itself is kept.
        if(this.backImageIds !=null){
            for (byte i = 0; i <4; i++) {
                this.backImageIds[i] = 0;
            }
        }

        if(this.topTiles != null){
            byte count = (byte)this.topTiles.length;
            for (byte i = 0; i < count; i++) {
                if(this.topTiles[i] != null){
                    this.topTiles[i].imageId = 0;
                    this.topTiles[i] = null;
                }
            }
            this.topTiles = null;
        }
        if(this.compassB != null){
            byte count = (byte)this.compassB.length;
            for (byte i = 0; i < count; i++) {
                if(this.compassB[i] != null){
                    this.compassB[i].imageId = 0;
                    this.compassB[i] = null;
                }
            }
            this.compassB =null;
        }

        // The wall tile at currentPos gets its seat's wall image, as in reset. Then every tile has
        // its image zeroed and is dropped.
        if(this.wallTiles != null){
            short length = (short) wallTiles.length;
            if (this.currentPos >= 0 && this.currentPos < length) {
                short mjFirst = (short)(this.currentPos / 34);
                Log2.a("reInit mjFirst = " + mjFirst + "..position =" + this.currentPos);
                String name = "player" + mjFirst + "_wall"; //模版(0-3)
                Log2.a("reInit mjFirst..name =" + name);
                int resId = Utils.getDrawableId(context,name );
                this.wallTiles[this.currentPos].imageId = resId;
            }

            for (short i = 0; i < length; i++) {
                if(this.wallTiles[i] != null){
                    this.wallTiles[i].imageId = 0;
                    this.wallTiles[i] = null;
                }
            }
            this.wallTiles = null;
        }
        this.currentPos = 0;
        // Bitmaps held directly are recycled only if present and not already recycled, then
        // nulled.
        if(this.bgBitmap !=null&& !this.bgBitmap.isRecycled()){
            this.bgBitmap.recycle();
            this.bgBitmap = null;
        }
        if(this.overlayBitmap !=null&& !this.overlayBitmap.isRecycled()){
            this.overlayBitmap.recycle();
            this.overlayBitmap = null;
        }
        if(this.infoBar !=null){
            this.infoBar.imageId = 0;
            this.infoBar = null;
        }
        if(this.gameBackground != null){
            this.gameBackground.imageId = 0;
            this.gameBackground = null;
        }
        if(this.discardCursor2 !=null){
            this.discardCursor2.imageId = 0;
            this.discardCursor2 = null;
        }
        if(this.discardCursor !=null){
            this.discardCursor.imageId = 0;
            this.discardCursor = null;
        }

        if(this.tableBackground !=null){
            this.tableBackground.imageId = 0;
            this.tableBackground = null;
        }
        // These fields hold no bitmaps, so they are only dropped.
        if(this.scaleMatrix !=null){
            this.scaleMatrix = null;
        }
        if(this.suitChars !=null){
            this.suitChars = null;
        }
        if(this.scores !=null){
            this.scores = null;
        }
        if(this.slotIds !=null){
            this.slotIds = null;
        }
        // Only actionButtons have their frames cleared. Buttons in tuoguanButtons and the
        // standalone buttons are only dereferenced.
        if(this.actionButtons !=null){
            // The count fits a byte, since the list holds five buttons.
            byte actionButtonCount = (byte)this.actionButtons.size();
            for (byte i = 0; i < actionButtonCount; i++) {
                if(this.actionButtons.get(i) != null){
                    ((SpriteEffect)this.actionButtons.get(i)).clearFrames();
                }
            }
            this.actionButtons.clear();
            this.actionButtons = null;
        }
        if(cursorPos !=null){
            cursorPos.imageId = 0;
            cursorPos = null;
        }
        if(this.nickname !=null){
            this.nickname = null;
        }
        if(this.wallSlots !=null){
            this.wallSlots = null;
        }
        // Each panel's three tiles have their image ids zeroed and are dropped. The shared
        // background stays on each entry until the list is cleared.
        if(this.chiPanels !=null){
            byte count = (byte)this.chiPanels.size();
            for (byte i = 0; i < count; i++) {
                if(this.chiPanels.get(i) != null){
                    ImageInfo item = (ImageInfo)this.chiPanels.get(i);
                    if(item.frameUp != null){
                        item.frameUp.imageId = 0;
                        item.frameUp= null;
                    }
                    if(item.frameDown != null){
                        item.frameDown.imageId = 0;
                        item.frameDown = null;
                    }
                    if(item.frameSide != null){
                        item.frameSide.imageId = 0;
                        item.frameSide = null;
                    }
                }
            }
            this.chiPanels.clear();
            this.chiPanels = null;
        }
        if(this.gangPanel != null){
            // The gang panel releases its own contents before the reference is dropped.
            this.gangPanel.release();
            this.gangPanel = null;
        }
        // The show-time image was loaded directly, so it is recycled here and not left to the
        // cache.
        if(this.showTimeView != null){
            Cell showTimeView = this.showTimeView;
            if(showTimeView.image != null && !showTimeView.image.isRecycled()){
                showTimeView.image.recycle();
                showTimeView.image = null;
            }
            this.showTimeView = null;
        }
        // The standalone button fields are only dropped. Their frames are not cleared.
        if(this.chiButton !=null){
            this.chiButton = null;
        }
        if(this.pengButton !=null){
            this.pengButton = null;
        }
        if(this.gangButton !=null){
            this.gangButton = null;
        }

        if(this.jingdiaoButton !=null){
            this.jingdiaoButton = null;
        }
        if(this.guoButton2 !=null){
            this.guoButton2 = null;
        }
        if(this.huButton !=null){
            this.huButton = null;
        }
        if(this.guoButton !=null){
            this.guoButton = null;
        }
        // The extra sprites have their image ids zeroed before the list is cleared and dropped.
        if(this.extraTiles !=null){
            byte count = (byte)this.extraTiles.size();
            for (byte i = 0; i < count; i++) {
                if(this.extraTiles.get(i) != null){
                    ((Sprite)this.extraTiles.get(i)).imageId = 0;
                }
            }
            this.extraTiles.clear();
            this.extraTiles = null;
        }
        if(this.extraTiles !=null){
            this.extraTiles = null;
        }
        if(this.signUpButton !=null){
            this.signUpButton = null;
        }
        if (this.cancelTuoguanButton != null){
            this.cancelTuoguanButton = null;
        }
        // Dice bitmaps are recycled first, and the cache's recycleAll comes last, after every
        // sprite above has released its image id.
        recycleDice();
        BitmapCache.getInstance().recycleAll();
    }
}
