/*
 * Builds outgoing match-hall request packets as byte arrays, one static method per request. Each
 * method fills a fresh Packet in the same steps: kind -1, sub 12, and the flag/code command pair;
 * then it writes the payload into data at fixed offsets, adds the payload length to sub, logs, and
 * returns Utils.buildPacket's bytes. No state is kept between calls, so the methods can be called
 * in any order.
 */
package app.desk.message;

import app.timer.Log2;
import app.timer.Utils;
import net.Packet;

public final class MatchPacketBuilder {

    /**
     * Query with command pair 10/5. Token, game id, match id and start time go in as four ints at
     * offsets 0, 4, 8 and 12, a 16-byte payload, so sub ends at 12 + 16 = 28.
     */
    public static byte[] buildMatchQuery(int tmpToken, int tmpGameid,
                                         int tmpMatchid, int tmpStartTime) {
        Packet packet = new Packet();
        packet.kind = -1;
        packet.sub = 12;
        packet.flag = 10;
        packet.code = 5;
        // The array returned by writeInt is stored back into packet.data, so each later write goes
        // to the array the previous call returned.
        packet.data = Utils.writeInt(packet.data, 0, tmpToken);
        packet.data = Utils.writeInt(packet.data, 4, tmpGameid);
        packet.data = Utils.writeInt(packet.data, 8, tmpMatchid);
        packet.data = Utils.writeInt(packet.data, 12, tmpStartTime);
        packet.sub += 16;
        Log2.log("SendMsgMatch--cmd=" + packet.flag + " value=" + packet.code);
        return Utils.buildPacket(packet);
    }


    /** The bag request (3/1) with the token, as MatchHall sends it after an apply. */
    public static byte[] buildPackRequest(int tmpToken) {
        Packet packet = new Packet();
        packet.kind = -1;
        packet.sub = 12;
        packet.flag = 3;
        packet.code = 1;
        packet.data = Utils.writeInt(packet.data, 0, tmpToken);
        // The payload is only the 4-byte token, so sub ends at 16.
        packet.sub += 4;
        Log2.log("SendMsgMatch--cmd=" + packet.flag + " value=" + packet.code);
        return Utils.buildPacket(packet);
    }

    /**
     * Apply request with command pair 10/4. It carries the same four ints as the 10/5 query, then
     * the cost byte at offset 16: a 17-byte payload, so sub ends at 29.
     */
    public static byte[] buildMatchApply(int tmpToken, int tmpGameid, int tmpMatchid, int tmpStartTime, byte tmpApplyCost) {
        Packet packet = new Packet();
        packet.kind = -1;
        packet.sub = 12;
        packet.flag = 10;
        packet.code = 4;
        packet.data = Utils.writeInt(packet.data, 0, tmpToken);
        packet.data = Utils.writeInt(packet.data, 4, tmpGameid);
        packet.data = Utils.writeInt(packet.data, 8, tmpMatchid);
        packet.data = Utils.writeInt(packet.data, 12, tmpStartTime);
        packet.data[16] = tmpApplyCost;
        packet.sub += 17;
        Log2.log("SendMsgMatch--cmd=" + packet.flag + " value=" + packet.code);
        Log2.log("10-4 sendApplyMsg token=" + tmpToken + " gameid=" + tmpGameid + " matchid=" + tmpMatchid + " starttime=" + tmpStartTime + "applyCost=" + tmpApplyCost);
        return Utils.buildPacket(packet);
    }

    /**
     * Login with command pair 1/1 and a 48-byte payload: token at 0, game id at 4, name bytes from
     * 8, match id at 40 and start time at 44.
     */
    public static byte[] buildLoginPacket(int tmpToken, int tmpGameid,
                                          String name, int tmpMatchid, int tmpStartTime) {
        Log2.log("SendLoginMsg");
        Packet packet = new Packet();
        packet.kind = -1;
        packet.sub = 12;
        packet.flag = 1;
        packet.code = 1;
        packet.data = Utils.writeInt(packet.data, 0, tmpToken);
        packet.data = Utils.writeInt(packet.data, 4, tmpGameid);
        // The copy length is the encoded byte count, which can differ from the character count
        // when a name is not ASCII.
        packet.data = Utils.copyBytes(name.getBytes(), 0, packet.data, 8, name.getBytes().length);
        // The name field spans offsets 8 to 39, and the match id starts right after those 32
        // bytes.
        packet.data = Utils.writeInt(packet.data, 40, tmpMatchid);
        packet.data = Utils.writeInt(packet.data, 44, tmpStartTime);
        // sub ends at 12 + 48 = 60, the value logged as size below.
        packet.sub += 48;
        Log2.log("SendMsgMatch--cmd=" + packet.flag + " value=" + packet.code + " size=" + packet.sub + " token=" + tmpGameid + " matchid=" + tmpMatchid + " matchindex=" + tmpStartTime);
        return Utils.buildPacket(packet);
    }


    /**
     * Account login with command pair 10/1 and a 148-byte payload of fixed-width fields. User id
     * starts at 0, user name at 16, password at 48 and IMEI at 112; offset 144 holds a zero byte,
     * 145 the match id byte and 146 a short 1.
     */
    public static byte[] buildUserLoginPacket(String tmpUserID, String tmpUserName,
                                              String tmpPwd, String tmpIMEI, byte mMatchID) {
        Packet packet = new Packet();
        packet.kind = -1;
        packet.sub = 12;
        packet.flag = 10;
        packet.code = 1;
        // The password is printed as *** in this log line.
        Log2.log("10-1 userID=" + tmpUserID + " userName=" + tmpUserName + " pwd=***" + " imei=" + tmpIMEI);
        Utils.copyBytes(tmpUserID.getBytes(), 0, packet.data, 0, tmpUserID.length());
        Utils.copyBytes(tmpUserName.getBytes(), 0, packet.data, 16, tmpUserName.getBytes().length);
        Utils.copyBytes(tmpPwd.getBytes(), 0, packet.data, 48, tmpPwd.getBytes().length);
        Utils.copyBytes(tmpIMEI.getBytes(), 0, packet.data, 112, tmpIMEI.length());
        packet.data[144] = 0;
        packet.data[145] = mMatchID;
        packet.data = Utils.writeShort(packet.data, 146, (short) 1);
        packet.sub += 148;
        Log2.log("SendMsgMatch--cmd=" + packet.flag + " value=" + packet.code);
        return Utils.buildPacket(packet);
    }
}
