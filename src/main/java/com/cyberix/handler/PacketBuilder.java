/*
 * Every builder fills a new GameMessage with a command code, a target of -1 and packed values,
 * stamps it with a sequence index from the shared counter GameConfig.slotIndex, and returns the
 * bytes of NetworkUtils.getMessage. The pass, discard and action builders also copy the instance's
 * token, which callers set beforehand. buildQuickChat and buildChatMsg read the counter without
 * advancing it, so the next message gets the same index.
 */
package com.cyberix.handler;

import com.cyberix.layout.GameMessage;
import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

import java.io.UnsupportedEncodingException;

/**
 * Builders for the room game's ready, pass, discard, chi and action messages, and static
 * builders for seat, chat, room-list and table messages; each returns the bytes from
 * NetworkUtils.buildPacket.
 */
public final class PacketBuilder {
    /**
     * Copied into messages by buildPass, buildDiscard and buildAction only.
     */
    public byte token = 0;

    public static byte[] buildReady(byte seatIndex) {
        GameMessage msg = new GameMessage();
        msg.cmd = 16;
        msg.target = -1;
        msg.seat = seatIndex;
        msg.valueB = 1;
        // Post-increment advances the shared counter; a remainder above 32767 wraps negative in
        // the short cast, e.g. 40000 becomes -25536.
        msg.index = (short) (GameConfig.slotIndex++ % 65535);
        Logger.log("send.index = " + msg.index, false);
        return NetworkUtils.getMessage(msg);
    }

    public final byte[] buildPass(byte seatIndex) {
        GameMessage msg = new GameMessage();
        msg.cmd = 7;
        msg.target = -1;
        msg.seat = seatIndex;
        msg.token = this.token;
        // 65536 is 1 << 16, the same layout buildAction gives for type 1 with a zero tile.
        msg.valueA = 65536;
        msg.index = (short) (GameConfig.slotIndex++ % 65535);
        Logger.log("send.index = " + msg.index, false);
        return NetworkUtils.getMessage(msg);
    }

    public final byte[] buildDiscard(byte seatIndex, short tileValue) {
        GameMessage msg = new GameMessage();
        msg.cmd = 2;
        msg.target = -1;
        msg.seat = seatIndex;
        msg.token = this.token;
        // Keeps the tile's low 12 bits and sets bit 14: tile 0x25 becomes 0x4025, i.e. 16421.
        msg.valueB = (tileValue & 4095) | 16384;
        msg.index = (short) (GameConfig.slotIndex++ % 65535);
        Logger.log("send.index = " + msg.index, false);
        Logger.log("发送出牌指令:牌值为 " + msg.valueB + " mj = " + tileValue + "  座位号为:" + seatIndex, false);
        return NetworkUtils.getMessage(msg);
    }

    public static byte[] buildChi(byte pos, short mj1, short mj2, short mj3, short value) {
        GameMessage msg = new GameMessage();
        Logger.log("发送吃牌消息,吃的3张牌为: mj1 = " + mj1 + "  mj2 = " + mj2 + "  mj3 = " + mj3, false);
        // 取出被吃的牌之外的两张牌
        if (value == mj1) {
            mj1 = mj2;
        } else if (value != mj2) {
            if (value == mj3) {
                mj3 = mj2;
            } else {
                mj3 = 0;
                mj1 = 0;
            }
        }
        // Each tile keeps 12 bits and gets bit 13 (8192) set; being static, this builder sends no
        // token.
        int valueAD = (mj1 & 4095) | 8192;
        msg.cmd = 7;
        msg.target = -1;
        msg.seat = pos;
        // valueA holds 4 in its upper half (262144 is 4 << 16) with the first tile; valueB puts
        // the second tile above the claimed one. For 0x11, 0x12, 0x13 claiming 0x13: valueA
        // 0x42011, valueB 0x20122013.
        msg.valueA = 262144 | valueAD;
        msg.valueB = ((mj3 & 4095) | 8192) << 16 | ((value & 4095) | 8192);
        msg.index = (short) (GameConfig.slotIndex++ % 65535);
        Logger.log("send.index = " + msg.index, false);
        Logger.log("发送吃牌消息  valueA = " + msg.valueA + "  valueB = " + msg.valueB, false);
        return NetworkUtils.getMessage(msg);
    }

    public final byte[] buildAction(byte pos, byte type, short mj) {
        int valueAD = (mj & 4095) | 8192;
        GameMessage msg = new GameMessage();
        msg.cmd = 7;
        msg.target = -1;
        msg.seat = pos;
        msg.token = this.token;
        // Type goes in valueA's upper half and the tile in its lower half and in both halves of
        // valueB: type 2, tile 0x21 gives valueA 0x22021 and valueB 0x20212021.
        msg.valueA = type << 16;
        msg.valueA |= valueAD;
        msg.valueB = (valueAD << 16) | valueAD;
        msg.index = (short) (GameConfig.slotIndex++ % 65535);
        Logger.log("send.index = " + msg.index, false);
        Logger.log("SendOptMsg7: type = " + type + " mj = " + mj + "  seat = " + pos + " valueA = " + msg.valueA + " valueB = " + msg.valueB, false);
        return NetworkUtils.getMessage(msg);
    }

	public static byte[] buildSeatQuery(byte mySeatIndex) {
		GameMessage msg = new GameMessage();

		msg.cmd = 0x10;
		msg.target = -1;
		msg.seat = mySeatIndex;

		msg.index = (short) (GameConfig.slotIndex++ % 65535);

		return NetworkUtils.getMessage(msg);
	}

	public static byte[] buildChatText(byte mySeatIndex, String message, int msgid) {
		GameMessage msg = new GameMessage();

		msg.cmd = 0x13;
		msg.target = -1;
		msg.seat = mySeatIndex;
		msg.valueA = 1 << 16;
		msg.valueB = msgid; // 表情
		// This remainder is 65536, so a counter of 65535 yields index -1 after the short cast.
		msg.index = (short) (GameConfig.slotIndex++ % 65536);

		String affixFouString=message;
		// Each character from U+0391 to U+FFE5 counts two bytes and any other one, estimating the
		// GB2312 length: one full-width character plus "a" gives k = 3, and that many bytes are
		// copied into msg.data from offset 0.
		String m ="[\u0391-\uffe5]";
		try {
			byte[] byAffixFou=affixFouString.getBytes("GB2312");
			int k=0 ;
			byte[] buffer = msg.data;
			// 全角字符按两个字节计算
			for(int i =0;i<affixFouString.length();i++){
				if(affixFouString.substring(i, i+1).matches(m)){
					k+=2;
				}else
				   k++;	
			}
			NetworkUtils.copyBytes(byAffixFou, 0, buffer, 0, k);
		} catch (UnsupportedEncodingException e) {
			// If GB2312 is unsupported the trace prints and the message is still sent with
			// msg.data as created.
			e.printStackTrace();
		}
		Logger.log("发送聊天消息 index=" + msg.index +" cmd="+ msg.cmd + " seat=" +  msg.seat + " valueA=" + msg.valueA + " valueB=" + msg.valueB);

		return NetworkUtils.getMessage(msg);
	}

	// 快捷语
	public static byte[] buildQuickChat(int quickChatId) {
		GameMessage msg = new GameMessage();
		msg.cmd = 0x364;
		msg.target = -1;
		msg.valueA = quickChatId;
		msg.index = (short) (GameConfig.slotIndex % 65535);
		Logger.log("发送聊天消息 index=" + msg.index +" cmd="+ msg.cmd + " valueA=" + msg.valueA);

		return NetworkUtils.getMessage(msg);
	}
	
	public static byte[] buildAction857(int valueA, int valueB) {
		GameMessage msg = new GameMessage();
		msg.cmd = 0x359;
		msg.target = -1;
		msg.valueA = valueA;
		msg.valueB = valueB;
		msg.index = (short) (GameConfig.slotIndex++ % 65535);
		
		return NetworkUtils.getMessage(msg);
	}

	public static byte[] buildChatMsg(int roomId, int seatIndex, String content) {
		GameMessage msg = new GameMessage();

		msg.cmd = (short) 0x365;
		msg.target = -1;
		msg.valueA = roomId;
		msg.valueB = seatIndex;
		msg.index = (short) (GameConfig.slotIndex % 65535);

		// getBytes uses the platform default charset, and the return of copyBytes replaces
		// msg.data.
		msg.data = NetworkUtils.copyBytes(content.getBytes(), 0, msg.data, 0, content.getBytes().length);
		Logger.log("发送聊天消息 index=" + msg.index +" cmd="+ msg.cmd + " valueA=" + msg.valueA);

		return NetworkUtils.getMessage(msg);
	}

	/**
	 * 发送获取房间列表消息
	 */
	public static byte[] buildRoomListRequest(int roomId) {
		
		Logger.log("发送请求房间列表!");
		GameMessage msg = new GameMessage();

		msg.cmd = (short) 0x358;
		msg.target = -1;
		msg.valueA = roomId;
		msg.index = (short) (GameConfig.slotIndex++ % 65535);

		return NetworkUtils.getMessage(msg);
	}
	
	/**
	 * 获取场次信息请求
	 */
	public static byte[] buildTableRequest(int gameId){
		
		GameMessage msg = new GameMessage();

		msg.cmd = 0x0342;
		msg.target = -1;
		msg.valueA = gameId;
		msg.index = (short) (GameConfig.slotIndex++ % 65535);

		return NetworkUtils.getMessage(msg);
	}
}
