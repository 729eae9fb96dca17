/*
 * Builds in-game packets under command flag 8, using the same Packet steps as the match builders:
 * kind -1, sub 12 plus payload length, then Utils.buildPacket. The code value picks the message:
 * 13 for a lone command byte, 7 for the out-card message and 5 for an action.
 */
package app.desk.message;

import app.timer.Log2;
import app.timer.Utils;
import net.Packet;

public final class MjPacketBuilder {
    public static byte[] buildCommandPacket(byte command) {
        Packet packet = new Packet();
        packet.kind = -1;
        packet.sub = 12;
        packet.flag = 8;
        packet.code = 13;
        packet.data[0] = command;
        packet.sub++;
        return Utils.buildPacket(packet);
    }

    /**
     * Three-byte payload: the tile short at 0, then the check byte at 2, so sub ends at 15.
     */
    public static byte[] buildOutCardPacket(byte CheckData, short mj) {
        Packet packet = new Packet();
        packet.kind = -1;
        packet.sub = 12;
        packet.flag = 8;
        packet.code = 7;
        packet.data = Utils.writeShort(packet.data, 0, mj);
        packet.data[2] = CheckData;
        Log2.log("check-->SendOutCardMsg--check=" + CheckData + " mj: " + mj);
        packet.sub += 3;
        return Utils.buildPacket(packet);
    }

    /**
     * Ten-byte payload: action short at 0, check byte at 2, the constant 3 at byte 3, then the
     * three tile shorts at 4, 6 and 8. sub ends at 22.
     */
    public static byte[] buildActionPacket(short action, byte CheckData, short mj, short mj2, short mj3) {
        Packet packet = new Packet();
        packet.kind = -1;
        packet.sub = 12;
        packet.flag = 8;
        packet.code = 5;
        packet.data = Utils.writeShort(packet.data, 0, action);
        packet.data[2] = CheckData;
        Log2.log("check-->SendOptMsg--check=" + CheckData + " opt=" + action + " mj1=" + mj + " mj2=" + mj2 + " mj3=" + mj3);
        packet.data[3] = 3;
        packet.data = Utils.writeShort(packet.data, 4, mj);
        packet.data = Utils.writeShort(packet.data, 6, mj2);
        packet.data = Utils.writeShort(packet.data, 8, mj3);
        packet.sub += 10;
        return Utils.buildPacket(packet);
    }
}
