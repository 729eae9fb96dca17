/*
 * Turns server messages, each a byte array read at fixed offsets through Utils.readShort and
 * Utils.readInt, into the drawing state held in a shared Desk and its seats: button frames, tile
 * images, positions and visibility flags. handleDealerSeat and handleDealOptions handle live play,
 * and handleShaiResult handles the dice roll for the wild tiles. resumeDeskState and
 * resumeGameCard rebuild a table after reconnecting. resumeDeskState writes actionMask,
 * selectedIndex, selectedCount, discardX and the two wild-tile cursors, and resumeGameCard reads
 * them, so it should come first. handleShaiResult blocks its calling thread until another thread
 * clears deskInfo.chiEnabled, then sleeps two seconds. dealCards and handleDealerSeat call the
 * listener, so setListener must be called first.
 */
package app.desk.message;

import android.content.Context;

import app.mahjong.Desk;
import app.mahjong.wall.MahjongTableLogic;
import app.model.MapData;
import app.scoreboard.KeyController;
import app.timer.MapDimens;
import app.timer.Log2;
import app.timer.Utils;

import cyberix.tv.mahjong.R;

/**
 * 牌桌网络消息处理器，负责解析和处理各种服务器消息
 */
public final class DeskMessageHandler {
    
    // 消息处理所需的上下文引用
    Context context;
    /**
     * Stays null until setListener runs; dealCards and handleDealerSeat call it without a null
     * check, so a message reaching either one earlier throws NullPointerException.
     */
    SocketListener listener;

    /**
     * The context is used only to look up drawable ids by resource name through
     * Utils.getDrawableId.
     */
    public DeskMessageHandler(Context ctx) {
        this.context = ctx;
    }

    /**
     * 处理操作选项消息（dealMsg6）
     * 解析操作按钮状态并更新UI
     * 
     * @param data 网络消息数据
     * @param deskInfo 牌桌数据引用
     */
    public static void handleDealOptions(byte[] data, Desk deskInfo, KeyController keyController){
        // Message layout: byte 0 is the seat code, passed through Utils.remapCode; bytes 1 and 2
        // are the option bit mask; byte 4 is the timer step. Buttons are enabled only when the
        // remapped seat is 0, but the wall fields and the stopwatch below are updated for any
        // seat.
        byte seatindex = Utils.remapCode(data[0]);
        short opt = Utils.readShort(data, 1);
        Log2.log("dealMsg6--> seatindex="+seatindex+" opt="+opt);


        // Every action button is first put on frame 2 and reversed, so options from an earlier
        // prompt do not stay lit; the bit loops below then switch only the offered buttons to
        // frame 0. The index is a byte, so this relies on there being fewer than 128 buttons.
        for (byte k = 0; k < deskInfo.actionButtons.size(); k++) {
            deskInfo.actionButtons.get(k).setFrameIndex((byte)2);
            deskInfo.actionButtons.get(k).setReversed(true);
        }

        // These three wall fields are reset to -1 on every options message, before the seat check,
        // whichever seat it names.
        deskInfo.wallStepY2 = -1;
        deskInfo.wallBaseX = -1;
        deskInfo.wallStepX = -1;

        Log2.log("dealmsg6-->seat="+deskInfo.seats[0].subtype);
        if (seatindex == 0) {
            Log2.log("dealmsg6-->1111");
            byte i;
            boolean exceptpass = false;
            boolean bExistCPG = false;
            // Only the low eight bits are examined, least significant first, by taking the
            // remainder by 2 and then halving. Example: opt 137 (binary 10001001) has bits 0, 3
            // and 7 set, which enables the guo, peng and hu buttons, adds 3 to selectIndex, sets
            // bExistCPG, and sets pendingAction to 1.
            short tmpbitvalue = opt;
            byte tmpbyte = 0;
            // 按位解析可用的操作
            for (i = 0; i < 8; i++) {
                tmpbyte = (byte) (tmpbitvalue % 2);
                tmpbitvalue /= 2;
                if (1 == tmpbyte)
                    switch (i) {
                        case 0:
                            deskInfo.guoButton.setFrameIndex((byte) 0);
                            // selectIndex is incremented once per offered option and never reset
                            // in this method, so the caller has to start it at the value it
                            // expects before the message arrives.
                            keyController.selectIndex++;
                            break;
                        case 2:
                            deskInfo.chiButton.setFrameIndex((byte) 0);
                            keyController.selectIndex++;
                            bExistCPG = true;
                            exceptpass = true;
                            break;
                        case 3:
                            deskInfo.pengButton.setFrameIndex((byte) 0);
                            keyController.selectIndex++;
                            bExistCPG = true;
                            exceptpass = true;
                            break;
                        case 4:
                            deskInfo.gangButton.setFrameIndex((byte) 0);
                            keyController.selectIndex++;
                            bExistCPG = true;
                            exceptpass = true;
                            break;
                        case 5:
                            deskInfo.gangButton.setFrameIndex((byte) 0);
                            keyController.selectIndex++;
                            bExistCPG = true;
                            exceptpass = true;
                            break;
                        case 6:
                            deskInfo.gangButton.setFrameIndex((byte) 0);
                            keyController.selectIndex++;
                            bExistCPG = true;
                            exceptpass = true;
                            break;
                        case 7:
                            deskInfo.huButton.setFrameIndex((byte) 0);
                            keyController.selectIndex++;
                            deskInfo.pendingAction = 1;
                            exceptpass = true;
                            break;
                    }
            }
            Log2.log("dealmsg6-->222");
            // The same two bytes are read again; data has not changed, so opt ends up with the
            // same value as before.
            opt = Utils.readShort(data, 1);

            tmpbitvalue = opt;
            for (i = 0; i < 8; i++) {
                tmpbyte = (byte) (tmpbitvalue % 2);
                tmpbitvalue /= 2;
                if (1 == tmpbyte)
                    switch (i) {
                        // Bit 1 lights the hu button as well. It overwrites any pendingAction set
                        // by bit 7: 3 when chi, peng or gang is also offered, otherwise 2.
                        // Example: mask 0x0A (bits 1 and 3) gives pendingAction 3; mask 0x02 gives
                        // 2.
                        case 1:
                            if (bExistCPG) {
                                deskInfo.pendingAction = 3;
                                deskInfo.huButton.setFrameIndex((byte) 0);
                            }
                            else {
                                deskInfo.pendingAction = 2;
                                deskInfo.huButton.setFrameIndex((byte) 0);
                            }
                            exceptpass = true;
                            break;
                        default:
                            break;
                    }
            }

            Log2.log("dealmsg6-->3333 exceptpass="+exceptpass);
            // exceptpass is set by every option except pass (bit 0). Focus goes to the hu button
            // when bit 1 or bit 7 put it on frame 0, and to the general option focus otherwise.
            // When only pass, or nothing at all, was offered, huEnabled is cleared and lastDiscard
            // is reset to 0.
            if (exceptpass) {
                deskInfo.huEnabled = true;
                if(deskInfo.huButton.getFrameIndex() == 0)
                    keyController.setHuOptFocus();
                else
                    keyController.setOptFocus();
            }else{
                deskInfo.huEnabled = false;
                deskInfo.lastDiscard = 0;
            }

            Log2.log("dealmsg6-->4444 inhandcount="+deskInfo.seats[0].slotCount);
            // A hand size of the form 3n+2 gives true. Example: 14 gives (14-2)%3 = 0, so true; 13
            // gives 11%3 = 2, so false. Because Java's % keeps the sign, a count of 0 gives -2 and
            // so false.
            if ((deskInfo.seats[0].slotCount - 2) % 3 == 0) {
                deskInfo.roundOver = true;
                Log2.log("can outmj");
            } else {
                deskInfo.roundOver = false;
                Log2.log("can't outmj");
            }
        }
        // When touchState is above 1, the timer step is fixed at 2. Otherwise it is taken from byte
        // 4 of the message. The stopwatch is shown for every seat, not only seat 0.
        if (deskInfo.touchState > 1) {
            deskInfo.showTimeView.state = 2;
        } else {
            deskInfo.showTimeView.state = data[4];
            Log2.log("操作步长：= "+deskInfo.showTimeView.state);
        }
        deskInfo.showTimeView.enabled = true; // 开始显示秒表

    }


    /**
     * Has to be called before any 8-1 or 8-2 message is handled, because those handlers call the
     * listener directly.
     */
    public final void setListener(SocketListener listener1) {
        listener = listener1;
    }

    /**
     * 处理掷骰结果消息（消息9）
     * 设置精牌并显示各玩家的精牌与金币
     * 
     * @param data 网络消息数据
     * @param deskInfo 牌桌数据引用
     */
    public final void handleShaiResult(byte[] data, Desk deskInfo, MahjongTableLogic tableLogic) {
        // Message layout: bytes 0 and 1 are the two dice; 2-3 and 4-5 are tile values of which
        // only the low byte is kept; 6-7 and 8-9 are packed tile codes for the two cursors; byte
        // 14 is the player count; from byte 15 come 11-byte records, one per player. A single try
        // wraps the whole method, so a short array or a bad seat index is only logged, and fields
        // written before the failure keep their new values.
        try {
            byte sezi1 = data[0];
            byte sezi2 = data[1];
            short lz = (short) (Utils.readShort(data, 2) & 0xff);
            short lzp2 = (short) (Utils.readShort(data, 4) & 0xff);
            short lzp1 = Utils.readShort(data, 6);
            short lzp3 = Utils.readShort(data, 8);
            Log2.log("上正精    = " + lzp1 + "上副精    = " + lzp3 + "下正精    = " + lz + "下副精    = "
                    + lzp2);

            deskInfo.seatFlags[0] = sezi1;
            deskInfo.seatFlags[1] = sezi2;

            Log2.log("dealmsg9: deskInfo.sezhi[0]: " + deskInfo.seatFlags[0]
                    + " deskInfo.sezhi[1]: " + deskInfo.seatFlags[1]);

            // This is the wall position from the drawCount end, moved back by (dice sum - 1) * 2,
            // wrapped by 136 (four sides of 34) and rounded up to an even index. Example:
            // drawCount 10 with dice 3 and 4 gives 10 - 12 = -2, which wraps to 134. Another:
            // drawCount 21 with dice 2 and 3 gives 13, which is rounded up to 14.
            int tempLong = (short) (deskInfo.drawCount - ((sezi1 + sezi2) - 1) * 2);
            if (tempLong < 0) {
                tempLong = (short)(tempLong + 34 * 4);
            }
            if (tempLong % 2 == 1) {
                tempLong++;
            }

            deskInfo.currentPos = (short) tempLong;
            // In the background branch, chiEnabled is set false and state 3, so the wait loop
            // below ends at once and the cursor block runs. In the foreground branch, chiEnabled
            // is set true and state 2, and the method then waits until some other code clears
            // chiEnabled.
            if (deskInfo.inBackground) {

                deskInfo.chiEnabled = false;
                deskInfo.shaiziState = 3;
            } else {

                deskInfo.diceReady = false;
                deskInfo.dealing = false;
                deskInfo.chiEnabled = true;
                deskInfo.shaiziState = 2; // 摇哨子

                Log2.log("dealmsg9 deskInfo.shaizistate = " + deskInfo.shaiziState);
            }
            Log2.log("DealMsg9:deskInfo.rollFlag =" + deskInfo.chiEnabled);
            // 等待掷骰动画结束
            while (deskInfo.chiEnabled) {
                try {
                    // The wait polls every 20 ms and has no timeout. An interrupt is only printed
                    // and the polling goes on, so a thread that is itself responsible for clearing
                    // chiEnabled must never call this method.
                    Thread.sleep(20L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            Log2.log("DealMsg9:后deskInfo.rollFlag =" + deskInfo.chiEnabled + " shaizistate = "
                    + deskInfo.shaiziState);
            // The cursor block only runs when shaiziState is 3 after the wait. In the foreground
            // path, that value has to be set by whatever cleared chiEnabled. If it is not, the
            // cursors keep their previous tiles, but showJingTiles below still runs.
            if ((!deskInfo.chiEnabled) && (deskInfo.shaiziState == 3)) {
                deskInfo.discardCursor.setPacked(lzp1);
                deskInfo.discardCursor2.setPacked(lzp3);
                deskInfo.dragOffsetX = lz;
                deskInfo.dragOffsetY = lzp2;
                // The image name is "o" followed by the unsigned tile byte plus 100. Example: tile
                // 17 gives "o117", which is looked up by name. Both cursors use a 65 by 98 source
                // size.
                String tmpStr = "o" + Short.toString((short)(deskInfo.discardCursor.getUnsignedByte() + 100));
                int tmpInteger = Utils.getDrawableId(context, tmpStr);
                deskInfo.discardCursor.sourceWidth = 65;
                deskInfo.discardCursor.sourceHeight = 98;
                deskInfo.discardCursor.imageId = tmpInteger;
                tmpStr = "o" + Short.toString((short)(deskInfo.discardCursor2.getUnsignedByte() + 100));
                tmpInteger = Utils.getDrawableId(context, tmpStr);
                deskInfo.discardCursor2.sourceWidth = 65;
                deskInfo.discardCursor2.sourceHeight = 98;
                deskInfo.discardCursor2.imageId = tmpInteger;
                deskInfo.tableBackground.visible = true;
                deskInfo.discardCursor.visible = true;
                deskInfo.discardCursor2.visible = true;
            }

            // The wait loop only ends once chiEnabled reads false, so this block runs unless
            // another thread sets the flag again in between. takeFrontTile runs before the hand is
            // sorted by the two wild-tile values.
            if (deskInfo.chiEnabled == false) {
                tableLogic.showJingTiles(deskInfo);

                MahjongTableLogic.takeFrontTile(deskInfo);

                MahjongTableLogic.sortWildTiles(deskInfo.seats[0], deskInfo.discardCursor.getUnsignedByte(), deskInfo
                        .discardCursor2.getUnsignedByte());
            }

            // These copies hold lz and lzp2 only if the cursor block above ran. Otherwise they
            // still hold the values from an earlier message.
            short f_zhengjing = deskInfo.dragOffsetX;
            short f_fujing = deskInfo.dragOffsetY;

            byte playnum = data[14];
            Log2.log("playerNum = " + playnum);
            // An out-of-range count is only logged, and the loop below uses it as given; a
            // negative count runs the loop zero times.
            if ((playnum < 0) || (playnum > 4))
                Log2.log("8-9 发送玩家数目出错：playerNum = " + playnum);
            for (byte j = 0; j < playnum; j++) {
                // Record j starts at 15 + 11j: seat code, mode, level, count, a four-byte score,
                // isLost, end, start. Example: j = 1 takes bytes 26 through 36, with its score at
                // 30-33.
                byte localseat = Utils.remapCode(data[j * 11 + 15]);
                deskInfo.seats[localseat].info.mode = (byte) data[j * 11 + 16];
                deskInfo.seats[localseat].info.level = (byte) data[j * 11 + 17];
                deskInfo.seats[localseat].info.count = (byte) data[j * 11 + 18];
                deskInfo.seats[localseat].info.score = Utils.readInt(data, j * 11 + 19);

                byte isLost = data[j * 11 + 23];
                // The score is negated only when isLost is exactly 1, but any value above 0
                // switches the digit images to "red". A value of 2 therefore shows red digits for
                // a positive score.
                if (isLost == 1) {
                    deskInfo.seats[localseat].info.score *= -1;
                }

                deskInfo.seats[localseat].info.end = (byte) data[j * 11 + 24];
                deskInfo.seats[localseat].info.start = (byte) data[j * 11 + 25];

                Log2.log("m_jingnum = " + deskInfo.seats[localseat].info.mode
                        + " f_jingnum = " + deskInfo.seats[localseat].info.level
                        + " high_jing = " + deskInfo.seats[localseat].info.end
                        + " king_jing = " + deskInfo.seats[localseat].info.start);
                String type;
                if (isLost > 0) {
                    type = "red";
                }
                else {
                    type = "gold";
                }

                // One image id, for the main wild tile (f_zhengjing), is fetched per seat and
                // repeated mode times in exits. The second one (f_fujing) is repeated level times
                // in keys. Both counters are reset to 0 first, so a repeated message overwrites
                // the list rather than appending to it.
                int drawIndex = tableLogic.getTileResourceId(deskInfo, localseat, f_zhengjing);

                deskInfo.seats[localseat].exitCount = 0;
                for (byte l = 0; l < (deskInfo.seats[localseat].info.mode); l++) {
                    deskInfo.seats[localseat].exits
                            .get((int) deskInfo.seats[localseat].exitCount).imageId = drawIndex;
                    deskInfo.seats[localseat].exits
                            .get((int) deskInfo.seats[localseat].exitCount).visible = true;
                    deskInfo.seats[localseat].exitCount++;

                }

                drawIndex = tableLogic.getTileResourceId(deskInfo, localseat, f_fujing);
                deskInfo.seats[localseat].keyCount = 0;
                for (byte l = 0; l < (deskInfo.seats[localseat].info.level); l++) {
                    deskInfo.seats[localseat].keys
                            .get((int) deskInfo.seats[localseat].keyCount).imageId = drawIndex;
                    deskInfo.seats[localseat].keys
                            .get((int) deskInfo.seats[localseat].keyCount).visible = true;
                    deskInfo.seats[localseat].keyCount++;

                }
                // The prize slots are fixed: index 0 is the bawang badge, 1 the chongguan badge, 2
                // the gold or red coin, and 3 to 7 the score digits.
                if (deskInfo.seats[localseat].info.start == 1) {
                    deskInfo.seats[localseat].info.prizes.get(0).imageId = R.drawable.bawang;
                    deskInfo.seats[localseat].info.prizes.get(0).visible = true;
                }

                if (deskInfo.seats[localseat].info.end == 1) {
                    deskInfo.seats[localseat].info.prizes.get(1).imageId = R.drawable.chongguan;
                    deskInfo.seats[localseat].info.prizes.get(1).visible = true;
                }

                if (0 != deskInfo.seats[localseat].info.score) {
                    int imgId = R.drawable.gold;
                    if (isLost > 0)
                        imgId = R.drawable.red;

                    deskInfo.seats[localseat].info.prizes.get(2).imageId = imgId;
                    deskInfo.seats[localseat].info.prizes.get(2).visible = true;

                    // The digits come from the absolute score. Example: score -305 with isLost 1
                    // gives "305", so slots 3, 4 and 5 show "red3", "red0" and "red5". Only the
                    // first five digits are drawn, so 123456 shows as 12345.
                    byte[] nums = Integer.toString(Math.abs(deskInfo.seats[localseat].info.score))
                            .getBytes();
                    Log2.log("yyq DealMsg8 nums.length = " + nums.length);
                    // 金币数逐位显示，最多5位
                    for (byte m = 0; m < nums.length && m < 5; m++) {

                        // readCString reads the single character at m, which becomes part of the
                        // drawable name.
                        String tmpname = type + Utils.readCString(nums, m, 1);
                        int tmpinteger = Utils.getDrawableId(context, tmpname);

                        deskInfo.seats[localseat].info.prizes
                                .get(m + 3).imageId = tmpinteger;
                        deskInfo.seats[localseat].info.prizes
                                .get(m + 3).visible = true;
                    }
                }
            }

            // The state is set to 8 before the two-second pause, so finishJingDraw only runs after
            // the results have been on screen for that long. The calling thread is blocked during
            // the pause.
            deskInfo.shaiziState = 8; // 摇哨子完成
            Log2.log("dealmsg8 deskInfo.shaizistate = " + deskInfo.shaiziState);
            
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            MahjongTableLogic.finishJingDraw(deskInfo);
        } catch (Exception e) {
            Log2.log("DealMsg8 err:" + e.toString());
        }
    }

    /**
     * 恢复各玩家的手牌、出牌和吃碰杠（断线重连，8-82号指令）
     * 
     * @param data 网络消息数据
     * @param deskInfo 牌桌数据引用
     */
    public final void resumeGameCard(byte[] data, Desk deskInfo, MahjongTableLogic tableLogic, MapDimens layout) {
        // Message layout: byte 0 is the own hand count, followed by one two-byte tile per tile in
        // hand; then the discard count and its tiles; then the meld count, each meld taking four
        // bytes (type, one skipped byte, two-byte tile). After that comes the number of other
        // players, each with a hand count, discards and melds in the same form. For the other
        // players only the hand count is sent, not the tiles.
        try {
            deskInfo.seats[0].slotCount = data[0];
            Log2.log("8-82 player0.inhandcount=" + deskInfo.seats[0].slotCount);
            byte handnum = data[0];
            int pos = 1;
            for (int i = 0; i < handnum; i++) {
                short card = Utils.readShort(data, pos);
                pos += 2;
                Log2.log("8-82 player0.inhandmajiong[" + i + "]=" + card);
                // Each slot is given the packed code, and its image comes from the "o" + (byte +
                // 100) name, the same one the wild-tile cursors use.
                deskInfo.seats[0].slots.get(i).setPacked(card);
                String tmpStr = "o" + Short.toString((short) (deskInfo.seats[0].slots.get(i).getUnsignedByte() + 100));
                int tmpInteger = Utils.getDrawableId(context, tmpStr);
                deskInfo.seats[0].slots.get(i).imageId = tmpInteger;
                deskInfo.seats[0].slots.get(i).visible = true;
            }
            // The sort uses whatever wild values discardCursor and discardCursor2 hold right now.
            // resumeDeskState (8-81) loads them from its own message, so the order of the two
            // calls decides which values are used.
            MahjongTableLogic.sortWildTiles(deskInfo.seats[0], deskInfo.discardCursor.getUnsignedByte(),
                    deskInfo.discardCursor2.getUnsignedByte());
            // With a 3n+2 count (for example 14, or 11 after one meld), the last tile is drawn 10
            // px further right, apart from the rest of the hand.
            if ((deskInfo.seats[0].slotCount - 2) % 3 == 0) {
                // 最后一张牌与其余手牌拉开间距
                deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).posX += 10;
            }

            // The log prints cellCount before the loop below has added the discards to it.
            byte outnum = data[pos];
            Log2.log("8-82 player0.outcount=" + deskInfo.seats[0].cellCount);
            int j = 0;
            int k = 0;
            int p = pos + 1;
            while (k < outnum) {
                short card = Utils.readShort(data, p);
                Log2.log("8-82 player0.outmajiong[" + k + "]=" + card);
                // Only the low byte of the two-byte discard value is used to pick the image.
                deskInfo.seats[0].cells.get(j).imageId = tableLogic.getTileResourceId(deskInfo, (byte) 0,
                        (short) (card & 0xff));
                deskInfo.seats[0].cells.get(j).visible = true;
                Log2.log("j=" + j);
                deskInfo.seats[0].cellCount++;
                j++;
                k++;
                p += 2;
            }

            byte daonum = data[p];
            Log2.log("8-82 player0.daonum=" + daonum);
            p++;
            // p moves four bytes per meld whatever the type, so an unknown type is skipped but
            // still consumed, and the fields after it stay aligned.
            for (int d = 0; d < daonum; d++) {
                byte lx = data[p];
                p += 2;
                short tmpmj = Utils.readShort(data, p);
                p += 2;
                // Type 4 shows three consecutive tile values (tmpmj, tmpmj+1, tmpmj+2). Type 8
                // shows three copies of one tile. Types 16 and 64 show four face-up copies. Type
                // 32 shows three backs and one face. Every type handled here moves the whole hand
                // right by player0OptWidth*3 + 8; for example, a width of 40 gives 128 px per
                // meld.
                switch (lx) {
                    case 4:
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).front.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).middle.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) ((tmpmj + 1) & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).back.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) ((tmpmj + 2) & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).active = true;
                        deskInfo.seats[0].doorCount++;
                        for (byte t = 0; t < deskInfo.seats[0].slotCount; t++) {
                            deskInfo.seats[0].slots.get(t).posX += layout.player0OptWidth * 3 + 8;
                        }
                        break;
                    case 8:
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).front.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).middle.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).back.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        // count keeps the tile value; the case-8 comment further down says an
                        // added kong finds its pung by it.
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).count = (short) (tmpmj & 0xff);
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).active = true;
                        deskInfo.seats[0].doorCount++;
                        for (byte t = 0; t < deskInfo.seats[0].slotCount; t++) {
                            deskInfo.seats[0].slots.get(t).posX += layout.player0OptWidth * 3 + 8;
                        }
                        break;
                    case 16:
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).front.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).middle.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).back.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).extra.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).count = (short) (tmpmj & 0xff);
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).active = true;
                        deskInfo.seats[0].doorCount++;
                        for (byte t = 0; t < deskInfo.seats[0].slotCount; t++) {
                            deskInfo.seats[0].slots.get(t).posX += layout.player0OptWidth * 3 + 8;
                        }
                        // actionMask is set to the gang count by resumeDeskState. Each four-tile
                        // meld takes back one wall tile while the mask is above 0, so no more
                        // tiles are taken back than that count. A type-8 meld never takes one.
                        if (deskInfo.actionMask > 0) {
                            MahjongTableLogic.takeBackTile(deskInfo);
                            deskInfo.actionMask--;
                        }
                        break;
                    case 32: {
                        // The face-down tiles use the first back image; only the extra slot shows
                        // the real tile.
                        int backImage = deskInfo.backImageIds[0];
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).front.imageId = backImage;
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).middle.imageId = backImage;
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).back.imageId = backImage;
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).extra.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).count = (short) (tmpmj & 0xff);
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).active = true;
                        deskInfo.seats[0].doorCount++;
                        for (byte t = 0; t < deskInfo.seats[0].slotCount; t++) {
                            deskInfo.seats[0].slots.get(t).posX += layout.player0OptWidth * 3 + 8;
                        }
                        if (deskInfo.actionMask > 0) {
                            MahjongTableLogic.takeBackTile(deskInfo);
                            deskInfo.actionMask--;
                        }
                        break;
                    }
                    case 64:
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).front.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).middle.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).back.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).extra.imageId =
                                tableLogic.getTileResourceId(deskInfo, (byte) 0, (short) (tmpmj & 0xff));
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).count = (short) (tmpmj & 0xff);
                        deskInfo.seats[0].doors.get(deskInfo.seats[0].doorCount).active = true;
                        deskInfo.seats[0].doorCount++;
                        for (byte t = 0; t < deskInfo.seats[0].slotCount; t++) {
                            deskInfo.seats[0].slots.get(t).posX += layout.player0OptWidth * 3 + 8;
                        }
                        if (deskInfo.actionMask > 0) {
                            MahjongTableLogic.takeBackTile(deskInfo);
                            deskInfo.actionMask--;
                        }
                        break;
                    default:
                        break;
                }
                Log2.log("8-82 lx=" + lx + " tmpmj=" + tmpmj + " player0.optcount=" + deskInfo.seats[0].doorCount);
            }
            deskInfo.seats[0].active = true;

            // Other players' records are numbered 1 to pnum and mapped to local seats through
            // Utils.remapCode.
            byte pnum = data[p];
            Log2.log("8-82 pnum=" + pnum);
            int q = p + 1;
            for (byte n = 1; n < pnum + 1; n++) {
                byte seat = Utils.remapCode(n);
                // Only the hand count is restored for this seat; its slots are made visible, but
                // their tile images are not set here.
                deskInfo.seats[seat].slotCount = data[q];
                int r = q + 1;
                Log2.log("8-82 players[" + seat + "].inhandcount=" + deskInfo.seats[seat].slotCount);
                byte count = deskInfo.seats[seat].slotCount;
                for (byte t = 0; t < count; t++) {
                    deskInfo.seats[seat].slots.get(t).visible = true;
                }
                // With a 3n+2 count, the last slot is moved 20 px in that seat's own layout
                // direction: down for seat 1, left for seat 2, up for seat 3.
                if ((deskInfo.seats[seat].slotCount - 2) % 3 == 0) {
                    switch (seat) {
                        case 1:
                            deskInfo.seats[seat].slots.get(deskInfo.seats[seat].slotCount - 1).posY += 20;
                            break;
                        case 2:
                            deskInfo.seats[seat].slots.get(deskInfo.seats[seat].slotCount - 1).posX -= 20;
                            break;
                        case 3:
                            deskInfo.seats[seat].slots.get(deskInfo.seats[seat].slotCount - 1).posY -= 20;
                            break;
                        default:
                            break;
                    }
                }

                byte seatOutnum = data[r];
                r++;
                Log2.log("8-82 players[" + seat + "].outcount=" + deskInfo.seats[seat].cellCount);
                byte read = 0;
                byte tmpj = 0;
                while (read < seatOutnum) {
                    short card = Utils.readShort(data, r);
                    deskInfo.seats[seat].cells.get(tmpj).imageId = tableLogic.getTileResourceId(deskInfo, seat,
                            (short) (card & 0xff));
                    deskInfo.seats[seat].cells.get(tmpj).visible = true;
                    deskInfo.seats[seat].cellCount++;
                    tmpj++;
                    Log2.log("tmpj--" + tmpj);
                    read++;
                    r += 2;
                }

                // After the meld loop, q points at the next player's hand-count byte, which is
                // what links one record to the next in the outer loop.
                byte seatDaonum = data[r];
                Log2.log("8-82 players[" + seat + "].daonum=" + seatDaonum);
                q = r + 1;
                for (byte d = 0; d < seatDaonum; d++) {
                    byte dlx = data[q];
                    q += 2;
                    short tmpmj = Utils.readShort(data, q);
                    q += 2;
                    Log2.log("8-82 player[" + seat + "] dlx=" + dlx + " tmpmj=" + tmpmj);
                    switch (dlx) {
                        // The amount each meld moves the hand depends on the seat. For seat 1,
                        // posY goes up by (player1OptHeight - 1) * 3. For seat 2, posX goes down
                        // by player2OptWidth*3 + 8. For seat 3, posY goes down by
                        // (player3OptYheight + 3) * 3.
                        case 4:
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).front.imageId =
                                    tableLogic.getTileResourceId(deskInfo, seat, (short) (tmpmj & 0xff));
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).middle.imageId =
                                    tableLogic.getTileResourceId(deskInfo, seat, (short) ((tmpmj + 1) & 0xff));
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).back.imageId =
                                    tableLogic.getTileResourceId(deskInfo, seat, (short) ((tmpmj + 2) & 0xff));
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).active = true;
                            deskInfo.seats[seat].doorCount++;
                            switch (seat) {
                                case 1:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posY += (layout.player1OptHeight - 1) * 3;
                                    }
                                    break;
                                case 2:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posX -= layout.player2OptWidth * 3 + 8;
                                    }
                                    break;
                                case 3:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posY -= (layout.player3OptYheight + 3) * 3;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 8:
                        case 16:
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).front.imageId =
                                    tableLogic.getTileResourceId(deskInfo, seat, (short) (tmpmj & 0xff));
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).middle.imageId =
                                    tableLogic.getTileResourceId(deskInfo, seat, (short) (tmpmj & 0xff));
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).back.imageId =
                                    tableLogic.getTileResourceId(deskInfo, seat, (short) (tmpmj & 0xff));
                            // Only type 16 gets the fourth image and can take back a wall tile;
                            // type 8 shares everything else in this branch.
                            if (dlx == 16) {
                                deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).extra.imageId =
                                        tableLogic.getTileResourceId(deskInfo, seat, (short) (tmpmj & 0xff));
                                if (deskInfo.actionMask > 0) {
                                    MahjongTableLogic.takeBackTile(deskInfo);
                                    deskInfo.actionMask--;
                                }
                            }
                            // The tile value, as seat 0's melds keep it: an added kong finds its pung by it.
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).count = (short) (tmpmj & 0xff);
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).active = true;
                            deskInfo.seats[seat].doorCount++;
                            switch (seat) {
                                case 1:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posY += (layout.player1OptHeight - 1) * 3;
                                    }
                                    break;
                                case 2:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posX -= layout.player2OptWidth * 3 + 8;
                                    }
                                    break;
                                case 3:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posY -= (layout.player3OptYheight + 3) * 3;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 32: {
                            // Unlike seat 0, another seat's concealed meld shows the back image in
                            // all four slots, and count is not set for it.
                            int backImage = deskInfo.backImageIds[0];
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).front.imageId = backImage;
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).middle.imageId = backImage;
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).back.imageId = backImage;
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).extra.imageId = backImage;
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).active = true;
                            deskInfo.seats[seat].doorCount++;
                            switch (seat) {
                                case 1:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posY += (layout.player1OptHeight - 1) * 3;
                                    }
                                    break;
                                case 2:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posX -= layout.player2OptWidth * 3 + 8;
                                    }
                                    break;
                                case 3:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posY -= (layout.player3OptYheight + 3) * 3;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (deskInfo.actionMask > 0) {
                                MahjongTableLogic.takeBackTile(deskInfo);
                                deskInfo.actionMask--;
                            }
                            break;
                        }
                        case 64:
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).front.imageId =
                                    tableLogic.getTileResourceId(deskInfo, seat, (short) (tmpmj & 0xff));
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).middle.imageId =
                                    tableLogic.getTileResourceId(deskInfo, seat, (short) (tmpmj & 0xff));
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).back.imageId =
                                    tableLogic.getTileResourceId(deskInfo, seat, (short) (tmpmj & 0xff));
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).extra.imageId =
                                    tableLogic.getTileResourceId(deskInfo, seat, (short) (tmpmj & 0xff));
                            deskInfo.seats[seat].doors.get(deskInfo.seats[seat].doorCount).active = true;
                            deskInfo.seats[seat].doorCount++;
                            switch (seat) {
                                case 1:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posY += (layout.player1OptHeight - 1) * 3;
                                    }
                                    break;
                                case 2:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posX -= layout.player2OptWidth * 3 + 8;
                                    }
                                    break;
                                case 3:
                                    for (byte t = 0; t < deskInfo.seats[seat].slotCount; t++) {
                                        deskInfo.seats[seat].slots.get(t).posY -= (layout.player3OptYheight + 3) * 3;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (deskInfo.actionMask > 0) {
                                MahjongTableLogic.takeBackTile(deskInfo);
                                deskInfo.actionMask--;
                            }
                            break;
                        default:
                            break;
                    }
                    Log2.log("8-82 player[" + seat + "].optcount=" + deskInfo.seats[seat].doorCount);
                }
                deskInfo.seats[seat].active = true;
            }

            // selectedIndex, selectedCount and discardX come from bytes 18 to 21 of the 8-81
            // message, which is why resumeDeskState has to run before this method. When
            // selectedIndex is 1, the last discard is redrawn at the outcard position of its seat.
            if (deskInfo.selectedIndex == 1) {
                deskInfo.turnIndex = deskInfo.selectedCount;
                MahjongTableLogic.takeFrontTile(deskInfo);
                deskInfo.cursorPos.setPacked(deskInfo.discardX);
                deskInfo.cursorPos.imageId = tableLogic.getTileResourceId(deskInfo, deskInfo.selectedCount,
                        deskInfo.cursorPos.getUnsignedByte());
                // If the sleep is interrupted, the outer catch logs it and the rest of this block
                // is skipped, leaving the cursor hidden and finished unset.
                Thread.sleep(90L);
                deskInfo.diceImages.slot = 0;
                deskInfo.diceImages.timestamp = System.currentTimeMillis();
                // A selectedCount outside 0 to 3 leaves the cursor at its old position and leaves
                // diceImages.flag unchanged, but the cursor is still made visible.
                switch (deskInfo.selectedCount) {
                    case 0:
                        deskInfo.cursorPos.posX = layout.player0OutcardLeft;
                        deskInfo.cursorPos.posY = layout.player0OutcardTop;
                        deskInfo.diceImages.flag = 0;
                        break;
                    case 1:
                        deskInfo.cursorPos.posX = layout.player1OutcardLeft;
                        deskInfo.cursorPos.posY = layout.player1OutcardTop;
                        deskInfo.diceImages.flag = 1;
                        break;
                    case 2:
                        deskInfo.cursorPos.posX = layout.player2OutcardLeft;
                        deskInfo.cursorPos.posY = layout.player2OutcardTop;
                        deskInfo.diceImages.flag = 2;
                        break;
                    case 3:
                        deskInfo.cursorPos.posX = layout.player3OutcardLeft;
                        deskInfo.cursorPos.posY = layout.player3OutcardTop;
                        deskInfo.diceImages.flag = 3;
                        break;
                    default:
                        break;
                }
                deskInfo.cursorPos.visible = true;
                deskInfo.finished = true;
            }
        } catch (Exception e1) {
            Log2.log("Exception err in resumeGameCard " + e1.toString());
        }
    }

    /**
     * 处理发牌消息（消息1）
     * 设置自己的手牌并通知监听器
     * 
     * @param data 网络消息数据
     * @param players 玩家数据数组
     */
    public final void dealCards(byte[] data, MapData[] players) {

        // Byte 1 is the tile count and byte 0 is not read; the tiles are two-byte values starting
        // at offset 2.
        byte cardnum = data[1];

        for (byte i = 0; i < cardnum; i++) {
            // Masking with 0xffff and casting back to short gives the same value, so card is
            // exactly the value read.
            short card = (short) ((short) (Utils.readShort(data, i * 2 + 2)) & 0xffff);
            players[0].slots.get((int) i).setPacked(card);
            Log2.log("DealMsg1-->card[" + i + "]=" + card);
        }

        // Every seat gets the same hand count and is marked active, but tile values are stored
        // only for seat 0.
        for (byte i = 0; i < 4; i++) {
            players[i].slotCount = (byte)cardnum;
            players[i].active = true;
        }

        // The listener is called only after all four seats have been updated.
        listener.onDisconnect();
    }

    /**
     * 处理8-2号指令
     * 确定庄家与各玩家方位，并把骰子点数交给监听器
     * 
     * @param data 网络消息数据
     * @param players 玩家数据数组
     */
    public final void handleDealerSeat(byte[] data, MapData[] players, Desk deskInfo) {
        // Message layout: bytes 0 to 3 are dice values, byte 4 is the dealer seat, byte 5 is this
        // client's direction, and byte 6 goes into tingStatus.
        byte tmpdrice, tmpseat;
        tmpseat = data[4];
        tmpdrice = data[5];
        // Out-of-range values are only logged. With both values in 0 to 3, the character index
        // below is 0 to 6, inside the eight-character string. Other values can throw from charAt,
        // and this method has no try block.
        if (tmpseat < 0 || tmpseat > 3) {
            Log2.log("8-2号指令中，掷2次骰子中庄家座位号出错  tmpseat=" + tmpseat);
        }
        if (tmpdrice < 0 || tmpdrice > 3) {
            Log2.log("8-2号指令中，掷2次骰子中自己的方位出错  mydrice=" + tmpdrice);
        }
        Log2.log("8-2号指令中，  tmpseat=" + tmpseat + "  mydrice=" + tmpdrice);
        // The image suffix is (tmpdrice + 3) % 4. Example: direction 0 gives "daymatch_east3", and
        // direction 2 gives "daymatch_east1".
        String name = "daymatch_east" + ((tmpdrice - 1 + 4) % 4);
        int tmpinteger = Utils.getDrawableId(context, name);
        deskInfo.infoBar.imageId = tmpinteger;

        // Example: dealer seat 1 and direction 2 give index 3, the fourth character of the string.
        deskInfo.tileText = "庄家:" + "东北西南东北西南".charAt(tmpseat + tmpdrice);

        Log2.log("dealmsg2: tmpseat: " + tmpseat + " mydrice: " + tmpdrice);

        for (byte i = 0; i < 4; i++) {
            deskInfo.topTiles[i].visible = false;
            deskInfo.compassB[i].visible = false;
        }

        // Each direction selects its own four "dmeast<d>_<i>" images. Any other value leaves the
        // images as they were, but they are still made visible below.
        switch (tmpdrice)
        {
            case 0:
                deskInfo.topTiles[0].imageId = Utils.getDrawableId(context,
                        "dmeast0_0");
                deskInfo.topTiles[1].imageId = Utils.getDrawableId(context,
                        "dmeast0_1");
                deskInfo.topTiles[2].imageId = Utils.getDrawableId(context,
                        "dmeast0_2");
                deskInfo.topTiles[3].imageId = Utils.getDrawableId(context,
                        "dmeast0_3");
                Log2.log("以player0为基准东南西北");
                break;
            case 1:
                deskInfo.topTiles[0].imageId = Utils.getDrawableId(context,
                        "dmeast1_0");
                deskInfo.topTiles[1].imageId = Utils.getDrawableId(context,
                        "dmeast1_1");
                deskInfo.topTiles[2].imageId = Utils.getDrawableId(context,
                        "dmeast1_2");
                deskInfo.topTiles[3].imageId = Utils.getDrawableId(context,
                        "dmeast1_3");
                Log2.log("以player0为基准北东南西");
                break;
            case 2:
                deskInfo.topTiles[0].imageId = Utils.getDrawableId(context,
                        "dmeast2_0");
                deskInfo.topTiles[1].imageId = Utils.getDrawableId(context,
                        "dmeast2_1");
                deskInfo.topTiles[2].imageId = Utils.getDrawableId(context,
                        "dmeast2_2");
                deskInfo.topTiles[3].imageId = Utils.getDrawableId(context,
                        "dmeast2_3");
                Log2.log("以player0为基准西北东南");
                break;
            case 3:
                deskInfo.topTiles[0].imageId = Utils.getDrawableId(context,
                        "dmeast3_0");
                deskInfo.topTiles[1].imageId = Utils.getDrawableId(context,
                        "dmeast3_1");
                deskInfo.topTiles[2].imageId = Utils.getDrawableId(context,
                        "dmeast3_2");
                deskInfo.topTiles[3].imageId = Utils.getDrawableId(context,
                        "dmeast3_3");
                Log2.log("以player0为基准南西北东");
                break;
        }
        for (byte i = 0; i < 4; i++) {
            deskInfo.topTiles[i].visible = true;
        }

        // The four cases all follow type = (tmpdrice - i + 4) % 4 for local seat i. Example:
        // direction 1 gives seats 1, 0, 3, 2 for i = 0 to 3.
        switch (tmpdrice) {
            case 0:

                deskInfo.seats[0].type = tmpdrice;
                deskInfo.seats[1].type = 3;
                deskInfo.seats[2].type = 2;
                deskInfo.seats[3].type = 1;

                break;
            case 1:
                deskInfo.seats[0].type = tmpdrice;
                deskInfo.seats[1].type = 0;
                deskInfo.seats[2].type = 3;
                deskInfo.seats[3].type = 2;
                break;
            case 2:
                deskInfo.seats[0].type = tmpdrice;
                deskInfo.seats[1].type = 1;
                deskInfo.seats[2].type = 0;
                deskInfo.seats[3].type = 3;
                break;
            case 3:
                deskInfo.seats[0].type = tmpdrice;
                deskInfo.seats[1].type = 2;
                deskInfo.seats[2].type = 1;
                deskInfo.seats[3].type = 0;
                break;
        }

        for (byte i = 0; i < 4; i++) {
            Log2.log("deskInfo.players[" + i + "].serverseat: "
                    + deskInfo.seats[i].type);
            // The dealer's local seat is the one whose type equals (tmpseat + tmpdrice) % 4, which
            // works out to i = (4 - tmpseat) % 4. Example: dealer 2 and direction 1 give target 3,
            // which seat 2 holds; compassB[2] is shown, and topTiles[2] is hidden while the others
            // are shown.
            if (deskInfo.seats[i].type == (tmpseat + tmpdrice) % 4) {
                String name1 = "zhuang" + i;
                Log2.log("name: " + name1 + "zhuang[" + i + "].draw: "
                        + deskInfo.compassB[i].visible);
                tmpinteger = Utils.getDrawableId(context, name1);
                deskInfo.compassB[i].imageId = tmpinteger;
                deskInfo.compassB[i].visible = true;
                for (byte j = 0; j < 4; j++) {
                    if (j == i) {
                        deskInfo.topTiles[j].visible = false;
                    }
                    else {
                        deskInfo.topTiles[j].visible = true;
                    }
                }
            }

        }
        deskInfo.infoBar.visible = true;

        // This writes to the players array passed in, not to deskInfo.seats as resumeDeskState
        // does. locked is set by the raw server seat tmpseat, not by the local seat found above.
        players[0].subtype = tmpdrice;

        for (byte i = 0; i < 4; i++) {
            players[i].locked = false;
        }

        players[tmpseat].locked = true;

        // Holds the four dice bytes. Unlike resumeDeskState, this method does not store them into
        // seatFlags itself.
        byte[] sezhi = new byte[4];
        for (byte h = 0; h < 4; h++)
            sezhi[h] = data[h];

        deskInfo.tingStatus = data[6];

        Log2.log("8-2 sezhi[0]=" + sezhi[0] + " sezhi[1]=" + sezhi[1] + " sezhi[2]="
                + sezhi[2] + " sezhi[3]=" + sezhi[3] + " outTimeBase="
                + deskInfo.tingStatus);

        // The listener receives a new 4-byte copy of the dice values. Its desk reset clears the
        // dealer seat, so that is set after it: the deal (8-1) breaks the wall by the dealer.
        listener.onData(sezhi);
        deskInfo.deskFlag2 = tmpseat;

    }

    /**
     * 恢复牌桌状态（断线重连，8-81号指令）
     * 重建牌墙、恢复庄家与精牌
     * 
     * @param data 网络消息数据
     * @param deskInfo 牌桌数据引用
     */
    public final void resumeDeskState(byte[] data, Desk deskInfo, MahjongTableLogic tableLogic) {
        // Message layout: byte 0 is the direction and byte 1 the dealer seat, the opposite order
        // from the 8-2 message. Then come dice at 2-5 and 6-7, the wall counts at 8 and 9, wild
        // values at 10 to 17, the last-discard fields at 18 to 21, and tingStatus at 22.
        try {
            byte tmpdrice, tmpseat;
            tmpdrice = data[0];
            tmpseat = data[1];
            if (tmpseat < 0 || tmpseat > 3) {
                Log2.log("8-81号指令中，掷2次骰子中庄家座位号出错  tmpseat=" + tmpseat);
            }
            if (tmpdrice < 0 || tmpdrice > 3) {
                Log2.log("8-81号指令中，掷2次骰子中自己的方位出错  mydrice=" + tmpdrice);
            }
            Log2.log("8-81号指令中，  tmpseat=" + tmpseat + "  mydrice=" + tmpdrice);

            Log2.log("8-81 compass111");
            String name = "daymatch_east" + ((tmpdrice - 1 + 4) % 4);
            int tmpinteger = Utils.getDrawableId(context, name);
            deskInfo.infoBar.imageId = tmpinteger;

            deskInfo.tileText = "庄家:" + "东北西南东北西南".charAt(tmpseat + tmpdrice);
            deskInfo.infoBar.visible = true;
            Log2.log("8-81 compass222");

            // deskFlag2 has to be set before computeDrawPosition is called below, because that
            // call is given it.
            deskInfo.seats[0].subtype = tmpdrice;

            for (byte i = 0; i < 4; i++) {
                deskInfo.seats[i].locked = false;
            }

            deskInfo.seats[tmpseat].locked = true;
            deskInfo.deskFlag2 = tmpseat;

            switch (tmpdrice)
            {
                case 0:
                    deskInfo.topTiles[0].imageId = Utils.getDrawableId(context,
                            "dmeast0_0");
                    deskInfo.topTiles[1].imageId = Utils.getDrawableId(context,
                            "dmeast0_1");
                    deskInfo.topTiles[2].imageId = Utils.getDrawableId(context,
                            "dmeast0_2");
                    deskInfo.topTiles[3].imageId = Utils.getDrawableId(context,
                            "dmeast0_3");
                    break;
                case 1:
                    deskInfo.topTiles[0].imageId = Utils.getDrawableId(context,
                            "dmeast1_0");
                    deskInfo.topTiles[1].imageId = Utils.getDrawableId(context,
                            "dmeast1_1");
                    deskInfo.topTiles[2].imageId = Utils.getDrawableId(context,
                            "dmeast1_2");
                    deskInfo.topTiles[3].imageId = Utils.getDrawableId(context,
                            "dmeast1_3");
                    break;
                case 2:
                    deskInfo.topTiles[0].imageId = Utils.getDrawableId(context,
                            "dmeast2_0");
                    deskInfo.topTiles[1].imageId = Utils.getDrawableId(context,
                            "dmeast2_1");
                    deskInfo.topTiles[2].imageId = Utils.getDrawableId(context,
                            "dmeast2_2");
                    deskInfo.topTiles[3].imageId = Utils.getDrawableId(context,
                            "dmeast2_3");
                    break;
                case 3:
                    deskInfo.topTiles[0].imageId = Utils.getDrawableId(context,
                            "dmeast3_0");
                    deskInfo.topTiles[1].imageId = Utils.getDrawableId(context,
                            "dmeast3_1");
                    deskInfo.topTiles[2].imageId = Utils.getDrawableId(context,
                            "dmeast3_2");
                    deskInfo.topTiles[3].imageId = Utils.getDrawableId(context,
                            "dmeast3_3");
                    break;
            }

            for (byte i = 0; i < 4; i++) {
                deskInfo.topTiles[i].visible = true;
            }

            // This is the same seat-to-direction rule as in handleDealerSeat: type = (tmpdrice - i
            // + 4) % 4.
            switch (tmpdrice) {
                case 0:

                    deskInfo.seats[0].type = tmpdrice;
                    deskInfo.seats[1].type = 3;
                    deskInfo.seats[2].type = 2;
                    deskInfo.seats[3].type = 1;

                    break;
                case 1:
                    deskInfo.seats[0].type = tmpdrice;
                    deskInfo.seats[1].type = 0;
                    deskInfo.seats[2].type = 3;
                    deskInfo.seats[3].type = 2;
                    break;
                case 2:
                    deskInfo.seats[0].type = tmpdrice;
                    deskInfo.seats[1].type = 1;
                    deskInfo.seats[2].type = 0;
                    deskInfo.seats[3].type = 3;
                    break;
                case 3:
                    deskInfo.seats[0].type = tmpdrice;
                    deskInfo.seats[1].type = 2;
                    deskInfo.seats[2].type = 1;
                    deskInfo.seats[3].type = 0;
                    break;
            }

            for (byte i = 0; i < 4; i++) {
                Log2.log("deskInfo.players[" + i + "].serverseat: "
                        + deskInfo.seats[i].type);
                if (deskInfo.seats[i].type == (tmpseat + tmpdrice) % 4) {
                    String name1 = "zhuang" + i;
                    Log2.log("name: " + name1 + "zhuang[" + i + "].draw: "
                            + deskInfo.compassB[i].visible);
                    tmpinteger = Utils.getDrawableId(context, name1);
                    deskInfo.compassB[i].imageId = tmpinteger;
                    deskInfo.compassB[i].visible = true;
                    for (byte j = 0; j < 4; j++) {
                        if (j == i) {
                            deskInfo.topTiles[j].visible = false;
                        }
                        else {
                            deskInfo.topTiles[j].visible = true;
                        }
                    }
                }

            }

            Log2.log("sezhi111");
            byte[] sezhi = { data[2], data[3], data[4], data[5] };
            Log2.log("8-81 sezhi[0]=" + sezhi[0] + " sezhi[1]=" + sezhi[1] + " sezhi[2]=" + sezhi[2] + " sezhi[3]="
                    + sezhi[3]);
            // seatFlags is replaced by a new four-byte array instead of being written into.
            // computeDrawPosition runs before the lines below that read drawCount and
            // discardCount.
            deskInfo.seatFlags = sezhi;
            MahjongTableLogic.computeDrawPosition(deskInfo.deskFlag2, deskInfo.seatFlags, deskInfo);
            deskInfo.dealing = true;
            Log2.log("sezhi222");
            byte sezhi3 = data[6];
            byte sezhi4 = data[7];
            // This uses the same formula as the dice result in handleShaiResult, with the second
            // pair of dice from bytes 6 and 7. Example: drawCount 50 with dice 1 and 2 gives 50 -
            // 4 = 46, which is already even.
            int tempLong = (short) (deskInfo.drawCount - ((sezhi3 + sezhi4) - 1) * 2);
            if (tempLong < 0) {
                tempLong = (short)(tempLong + 34 * 4);
            }
            if (tempLong % 2 == 1) {
                tempLong++;
            }
            deskInfo.currentPos = (short) tempLong;

            byte leftbacksnum = data[8];
            byte gangNum = data[9];
            // resumeGameCard counts this down by one each time a four-tile meld takes back a wall
            // tile.
            deskInfo.actionMask = gangNum;

            Log2.log("back111 leftbacksnum=" + leftbacksnum + " gangNum=" + gangNum
                    + " start_point=" + deskInfo.discardCount + " mjFirst="
                    + deskInfo.dealCount + " mjLast=" + deskInfo.drawCount);

            // The whole 136-tile wall is shown first, then the tiles already drawn are hidden.
            // Starting at discardCount, 136 - left - gang - 1 tiles are hidden, wrapping at 136.
            // Example: discardCount 130, 80 left and 2 gangs hide 53 tiles, indices 130 to 135 and
            // 0 to 46.
            for (short bm = 0; bm < 4 * 34; bm++) {
                deskInfo.wallTiles[bm].visible = true;
            }
            Log2.log("back222");
            // 隐藏已经摸走的牌
            for (short bk = 0; bk < 4 * 34 - leftbacksnum - gangNum - 1; bk++) {
                short bj = (short) ((deskInfo.discardCount + bk + 4 * 34) % (4 * 34));
                deskInfo.wallTiles[bj].visible = false;
            }
            Log2.log("back333");
            // dealCount becomes the index just after the hidden run. In the same example, (130 +
            // 54 - 1 + 136) % 136 = 47. The extra 136 keeps the sum positive before the modulo.
            deskInfo.dealCount = (short) ((deskInfo.discardCount + (4 * 34 - leftbacksnum - gangNum) - 1 + 4 * 34) % (4 * 34));

            // These have the same layout as the wild-tile fields of handleShaiResult, moved 8
            // bytes later. The first two keep only the low byte; the last two are packed codes
            // loaded into the cursors.
            short lizip2 = (short) (Utils.readShort(data, 10) & 0xff);
            short lizip3 = (short) (Utils.readShort(data, 12) & 0xff);
            short cyberix = Utils.readShort(data, 14);
            short laizipi1 = Utils.readShort(data, 16);
            Log2.log("cyberix=" + cyberix + " laizipi1=" + laizipi1 + " laizipi2=" + lizip2 + " laizipi3="
                    + lizip3);
            deskInfo.discardCursor.setPacked(cyberix);
            deskInfo.discardCursor2.setPacked(laizipi1);
            deskInfo.dragOffsetX = lizip2;
            deskInfo.dragOffsetY = lizip3;

            String tmpStr = "o" + Short.toString((short)(deskInfo.discardCursor.getUnsignedByte() + 100));
            int tmpInteger = Utils.getDrawableId(context, tmpStr);
            deskInfo.discardCursor.sourceWidth = 65;
            deskInfo.discardCursor.sourceHeight = 98;
            deskInfo.discardCursor.imageId = tmpInteger;
            tmpStr = "o" + Short.toString((short)(deskInfo.discardCursor2.getUnsignedByte() + 100));
            tmpInteger = Utils.getDrawableId(context, tmpStr);
            deskInfo.discardCursor2.sourceWidth = 65;
            deskInfo.discardCursor2.sourceHeight = 98;
            deskInfo.discardCursor2.imageId = tmpInteger;
            deskInfo.tableBackground.visible = true;
            deskInfo.discardCursor.visible = true;
            deskInfo.discardCursor2.visible = true;

            // setWildTile is called only when 2 * dice sum - 1 is greater than the gang count.
            // Example: dice 3 and 4 give 13, which is more than a gang count of 2, so it is
            // called.
            if (((sezhi3 + sezhi4) * 2 - 1) > deskInfo.actionMask) {
                tableLogic.setWildTile(deskInfo);
            }

            // These last-discard fields are only read later, by resumeGameCard.
            deskInfo.selectedIndex = data[18];
            deskInfo.selectedCount = Utils.remapCode(data[19]);
            deskInfo.discardX = Utils.readShort(data, 20);

            deskInfo.tingStatus = data[22];
        } catch (Exception e1) {
            Log2.log("Exception err in resumeGameDesk " + e1.toString());
        }
    }

}
