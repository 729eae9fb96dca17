/*
 * Parses incoming desk and match messages and applies them to the caller's objects. The static
 * parsers read fixed offsets and C-style strings from the byte array. They write into the Desk,
 * seat MapData, Header list or Item array passed in and keep no state of their own. The instance
 * holds a MatchResultListener, which must be set through setCallback before handleMatchOver
 * reports the final place and prize through it.
 */
package app.desk.message;

import android.content.Context;

import app.mahjong.Desk;
import app.mahjong.wall.PrizeFinder;
import model.Header;
import model.Item;
import app.model.MapData;
import model.MatchInfo;
import app.model.Tile;
import app.timer.Log2;
import app.timer.MapDimens;
import app.timer.Utils;

import java.util.List;

public final class RoomClient {
    Context context;
    public byte status = 0;
    MatchResultListener callback;

    public RoomClient(Context context) {
        this.context = context;
    }

    /**
     * Only seat 0 changes the desk; other seats from 1 to 3 are only logged, and indexes outside 0
     * to 3 are ignored. State 1 hides seat 0 and flips the cancel button to frame 0; any other
     * state shows the seat again and unflips the button.
     */
    public static void handleTrustee(byte[] data, Desk desk, MapDimens dims) {
        byte tmpID = Utils.remapCode(data[0]);
        byte tmpState = data[1];
        Log2.log("1-16托管： tmpId: " + tmpID + " tmpState: " + tmpState);
        if (tmpID < 0 || tmpID >= 4)
            return;
        if (tmpID == 0) {
            Log2.log("1-16自己托管：state：" + tmpState);
            if (tmpState == 1) {
                desk.seats[tmpID].hidden = true;
                desk.cancelTuoguanButton.setReversed(true);
                desk.cancelTuoguanButton.setFrameIndex((byte) 0);
                // Each of seat 0's slotCount in-hand tiles gets the same posY, lining the hand up
                // on one row.
                for (byte i = 0; i < desk.seats[0].slotCount; i++) {
                    ((Tile) desk.seats[0].slots.get(i)).posY = (short) (dims.player0InhandTop + 6);
                }
            } else {
                Log2.log("1-16自己取消托管：state：" + tmpState);
                desk.seats[tmpID].hidden = false;
                desk.cancelTuoguanButton.setReversed(false);
            }
        } else
            Log2.log("1-16其它玩家托管");
    }

    /**
     * Reads one prize band: count short at 0, start rank at 2, end rank at 4, label string from 6.
     * Bands are keyed by start rank in Header.flags. A start rank already in the list overwrites
     * that entry's label, length and code rather than adding a duplicate.
     */
    public static void updateRankList(byte[] data, List<Header> headers) {
        short num = Utils.readShort(data, 0);
        short start = Utils.readShort(data, 2);
        short end = Utils.readShort(data, 4);
        short entryIndex = 0;
        // After this loop entryIndex is the first match, or headers.size() when none matches. For
        // example, with three headers and no match it is 3, which is then turned into -1.
        for (entryIndex = 0; entryIndex < headers.size(); entryIndex++) {
            if (headers.get(entryIndex).flags == start) {
                break;
            }
        }
        // no entry with this start rank yet
        if (entryIndex >= headers.size()) {
            entryIndex = -1;
        }
        if (entryIndex >= 0) {
            (headers.get(entryIndex)).label = Utils
                    .readCString(data, 6, data.length - 6);
            (headers.get(entryIndex)).length = end;
            (headers.get(entryIndex)).code = num;

        } else {
            Header h = new Header();
            h.flags = start;
            h.label = Utils.readCString(data, 6, data.length - 6);
            h.length = end;
            h.code = num;
            headers.add(h);
        }
        String strValue = "\t名次\t\t奖励\n";
        for (entryIndex = 0; entryIndex < headers.size(); entryIndex++) {
            if ((headers.get(entryIndex)).flags > 0)
                if ((headers.get(entryIndex)).length > (headers.get(entryIndex)).flags)
                    strValue = strValue + "\t" + (headers.get(entryIndex)).flags
                            + "-" + (headers.get(entryIndex)).length + "\t\t"
                            + (headers.get(entryIndex)).label + "\n";
                else
                    strValue = strValue + "\t" + (headers.get(entryIndex)).flags
                            + "\t\t" + (headers.get(entryIndex)).label + "\n";
        }
    }

    /**
     * Layout: user id int at 0, seat byte at 4 passed through remapCode, then a name string at 5
     * whose length tmpLen comes from cStringLength. After the name come the score int at tmpLen +
     * 9, sign byte at tmpLen + 13, sex byte at tmpLen + 14 and rank int at tmpLen + 15.
     */
    public static void parsePlayerInfo(byte[] data, MapData[] seats, MatchInfo info) {
        if (data == null || data.length < 6) {
            Log2.log("error:getPlayerInfo 数据长度不足!");
            return;
        }
        int tmpID = Utils.readInt(data, 0);
        byte tmpIndex = Utils.remapCode(data[4]);
        short tmpLen = Utils.cStringLength(data, 5);
        Log2.log("tmpmsglen=" + tmpLen);
        // The rank int ends at tmpLen + 18, so tmpLen + 19 bytes are needed; with tmpLen 6, data
        // must hold at least 25.
        if (tmpLen < 0 || tmpLen + 19 > data.length) {
            Log2.log("error:getPlayerInfo 数据长度不足!");
            return;
        }
        String tmpName = Utils.readCString(data, 5, tmpLen - 1);
        int tmpScore = Utils.readInt(data, (short) (tmpLen + 9));
        if (data[(tmpLen + 13)] == 1) {
            tmpScore *= -1;
        }
        byte tmpSex = data[(tmpLen + 14)];
        int tmpRank = Utils.readInt(data, (short) (tmpLen + 15));
        byte MaxUserNum = (byte) seats.length;
        Log2.log("玩家信息--seatindex=" + tmpIndex + " userID=" + tmpID + " username=" + tmpName + " ucoin=" + tmpScore + " usex=" + tmpSex);
        if (tmpIndex < 0 || tmpIndex >= 4) {
            Log2.log("error:getPlayerInfo 没找到对应的用户!");
            return;
        }

        // The write goes to seats[tmpIndex], not the seat being scanned, and runs at most once. It
        // happens at the first seat whose index is 0 or differs from tmpID, so it is skipped only
        // when every seat already holds this user id. Score is kept in timestamp and sex in level.
        for (byte seatIndex = 0; seatIndex < MaxUserNum; seatIndex = (byte) (seatIndex + 1)) {
            if ((seats[seatIndex].index == 0) || (tmpID != seats[seatIndex].index)) {
                seats[tmpIndex].index = tmpID;
                seats[tmpIndex].name = tmpName;
                seats[tmpIndex].timestamp = tmpScore;
                seats[tmpIndex].level = tmpSex;
                // With totalPlayers 0 the text is the rank alone; otherwise it is rank over total,
                // so rank 3 of 40 gives 3/40.
                if (info.totalPlayers == 0)
                    seats[tmpIndex].text = "第" + tmpRank + "名";
                else
                    seats[tmpIndex].text = tmpRank + "/" + info.totalPlayers;
                Log2.log("tmpID=" + tmpIndex + " userID=" + tmpID + " tmpName=" + tmpName + " tmpScore=" + tmpScore + " tmpSex=" + tmpSex + " ulevelname="
                        + seats[tmpIndex].text);
                return;
            }
        }
    }

    /**
     * Fills a run of ranking entries: total short at 0, 1-based offset short at 2, entry count
     * byte at 4, entries from byte 5. Any exception, such as reading past the data or meeting a
     * null item, is logged and stops parsing. Entries already written stay as they are.
     */
    public static void parseSortList(byte[] data, Item[] items) {

        try {
            short totalNum = Utils.readShort(data, 0);
            short offset = Utils.readShort(data, 2);
            byte tmpNum = data[4];
            Log2.log("getSortList-->0000totalNum=" + (int) totalNum + " tmpoffset=" + (int) offset + " tmpNum=" + (int) tmpNum);

            // entries follow one another: name string, 4-byte score, sign byte
            short pos = 5;
            // For example, offset 11 and tmpNum 10 give last 20, filling items[10] to items[19]. A
            // count of 0 gives last = offset - 1, and the loop does nothing.
            int last = offset + tmpNum - 1;
            if (offset < 1 || last > items.length) {
                Log2.log("err in getSortList offset=" + (int) offset + " tmpNum=" + (int) tmpNum);
                return;
            }
            for (int i = offset - 1; i < last; i++) {
                short tmpLen = Utils.cStringLength(data, pos);
                items[i].text = Utils.readCString(data, pos,
                        tmpLen - 1);
                // Each entry takes tmpLen + 5 bytes: the string, the score int right after it,
                // then a sign byte. pos moves past the sign byte to the next entry.
                short scorePos = (short) (pos + tmpLen);
                items[i].count = Utils.readInt(data, scorePos);
                int signPos = (short) (scorePos + 4);
                if (data[signPos] == 1) {
                    items[i].count *= -1;
                }
                Log2.log("tSort[" + i + "].names=" + items[i].text + " jifen=" + items[i].count);
                signPos++;
                pos = (short) signPos;
            }
            Log2.log("getSortList is finished  111");

        } catch (Exception e1) {
            Log2.log("err in getSortList " + e1.toString());
        }
    }

    public final void setCallback(MatchResultListener listener) {
        this.callback = listener;
    }

    /**
     * Layout: state byte at 0, own place int at 1, entrant count int at 5, text string from 9.
     * States 0 and 1 pass the full place-and-prize message with their own status; state 2 passes
     * only the trailing text; any other state calls nothing.
     */
    public final void handleMatchOver(byte[] data, MatchInfo matchInfo, List<Header> headers) {
        try {
            matchInfo.place = Utils.readInt(data, 1);
            Log2.log("1-5 self_place=" + matchInfo.place);
            String strPlace = String.valueOf(matchInfo.place);
            Log2.log("1-5获得名次str = " + strPlace);
            String strPrize = PrizeFinder.findPrize(matchInfo.place, headers);
            Log2.log("1-5获得奖励 myPrize = " + strPrize);
            // With place 5 and 120 entrants, the message begins 5名(5/120)!, followed by the prize
            // from the headers and the trailing text.
            String strMsg = strPlace + "名(" + strPlace + "/"
                    + Utils.readInt(data, 5) + ")!\n" + "   您本场比赛获得奖励："
                    + strPrize + "\n\n"
                    + Utils.readCString(data, 9, data.length - 9);
            Log2.log("1-5 奖励---" + strMsg);
            byte matchstate = data[0];
            Log2.log("1-5 奖励--- matchstate = " + matchstate);
            if (matchstate == 0) {
                callback.onMatchResult(0, strMsg);
            } else if (matchstate == 1) {
                callback.onMatchResult(1, strMsg);
            } else if (matchstate == 2) {
                strMsg = Utils.readCString(data, 9, data.length - 9);
                callback.onMatchResult(2, strMsg);
            }
        } catch (Exception e1) {
            Log2.log("Exception err in matchover " + e1.toString());
            // This fallback also uses callback, so a null listener makes it throw out of the
            // method.
            callback.onMatchResult(2, "比赛已经结束,请退出游戏!");
        }
    }
}
