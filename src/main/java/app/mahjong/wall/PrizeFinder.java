/*
 * Maps a finishing place to a prize label from a list of Header entries, where flags and length
 * bound the place range and label holds the prize text. The context field is only held and
 * released.
 */
package app.mahjong.wall;

import android.content.Context;

import java.util.List;

import model.Header;
import app.timer.Log2;

public final class PrizeFinder {
    private Context context;

    public PrizeFinder(Context context) {
        this.context = context;
    }

    /**
     * Searches from the last entry back and returns the first label whose flags is positive and
     * whose range flags..length contains myPlace; with no match it returns 无. Example: entries
     * (1,1,A) and (2,10,B) with place 5 give B.
     */
    public static String findPrize(long myPlace, List prizes) {
        Log2.log("findMyPrize myPlace=" + myPlace
                + " myMatchPrize.size()=" + prizes.size());

        byte prizeCount = (byte) prizes.size();
        for (byte i = 0; i < prizeCount; i++) {
            Log2.log("level=" + ((Header) prizes.get(i)).code
                    + " start=" + ((Header) prizes.get(i)).flags
                    + " end=" + ((Header) prizes.get(i)).length
                    + " detail=" + ((Header) prizes.get(i)).label);
        }
        int tmpPlace = -1;
        for (int i = prizes.size() - 1; i >= 0; i--) {
            if ((((Header) prizes.get(i)).flags > 0)
                    && (myPlace >= ((Header) prizes.get(i)).flags)
                    && (myPlace <= ((Header) prizes.get(i)).length)) {
                tmpPlace = i;
                break;
            }
        }
        Log2.log("findMyPrize tmpPlace=" + tmpPlace);
        if ((tmpPlace >= 0) && (tmpPlace <= prizes.size() - 1))
            return ((Header) prizes.get(tmpPlace)).label;
        else {
            return "无";
        }
    }

    public final void release() {
        context = null;
    }
}
