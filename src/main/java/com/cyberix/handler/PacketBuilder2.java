package com.cyberix.handler;

import com.cyberix.layout.GameMessage;
import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

import java.io.UnsupportedEncodingException;

/**
 * Static builders for seat, chat, room-list and table messages; each returns the bytes from
 * NetworkUtils.buildPacket.
 */
public final class PacketBuilder2 {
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
		msg.index = (short) (GameConfig.slotIndex++ % 65536);

		String affixFouString=message;
		// Characters in the range U+0391 to U+FFE5 count as two bytes and all others as one, which
		// gives the GB2312 length; "ab" followed by one Chinese character counts 4.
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
			// Copies k encoded bytes into the message's content buffer; if GB2312 is unsupported,
			// nothing is copied and the packet is still built.
			NetworkUtils.copyBytes(byAffixFou, 0, buffer, 0, k);
		} catch (UnsupportedEncodingException e) {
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
		// Reads slotIndex without advancing it, so the next message built gets the same index.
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
		// Reads slotIndex without advancing it, like buildQuickChat.
		msg.index = (short) (GameConfig.slotIndex % 65535);

		msg.data = NetworkUtils.copyBytes(content.toString().getBytes(), 0, msg.data, 0, content.toString().getBytes().length);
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
