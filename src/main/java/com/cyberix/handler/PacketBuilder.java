package com.cyberix.handler;

import com.cyberix.layout.GameMessage;
import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

public final class PacketBuilder {
    /**
     * Copied into seat, play-tile and typed-tile messages; the static builders never set it.
     */
    public byte token = 0;

    public static byte[] buildReady(byte seatIndex) {
        GameMessage msg = new GameMessage();
        msg.cmd = 16;
        msg.target = -1;
        msg.seat = seatIndex;
        msg.valueB = 1;
        // Each message takes the next global sequence number, wrapped to 0..65534 and cast to
        // short, so values above 32767 turn negative: 40000 is sent as -25536.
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
        // 65536 is 1 << 16, the high half of valueA.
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
        // The low 12 bits hold the tile and bit 14 is set: tile 0x1234 gives 0x0234 | 0x4000 =
        // 0x4234.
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
        int valueAD = (mj1 & 4095) | 8192;
        msg.cmd = 7;
        msg.target = -1;
        msg.seat = pos;
        // 262144 is 4 << 16 in the high half of valueA, with the first remaining tile in the low
        // half; valueB packs the second remaining tile high and the eaten tile low, each as (tile
        // & 4095) | 8192.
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
        // type goes in the high half of valueA with the tile code in the low half; valueB repeats
        // the code in both halves, so mj 5 gives code 0x2005 and valueB 0x20052005.
        msg.valueA = type << 16;
        msg.valueA |= valueAD;
        msg.valueB = (valueAD << 16) | valueAD;
        msg.index = (short) (GameConfig.slotIndex++ % 65535);
        Logger.log("send.index = " + msg.index, false);
        Logger.log("SendOptMsg7: type = " + type + " mj = " + mj + "  seat = " + pos + " valueA = " + msg.valueA + " valueB = " + msg.valueB, false);
        return NetworkUtils.getMessage(msg);
    }
}
