/*
 * Animates the 136-tile wall, laid out as four 34-sprite sides (indices 0–33, 34–67, 68–101,
 * 102–135), together with the dice roll and the deal. Each step method advances its animation by
 * one frame per call and keeps its own counter in a field. When an animation ends, the method
 * notifies the WallListener and zeroes its counters so the next round starts fresh. On an
 * exception the stack and roll steps jump straight to their finished state. setListener must be
 * called before the step methods, which use the listener without a null check.
 */
package cyberix.tv.mahjong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import com.cyberix.layout.ScreenLayout;
import com.cyberix.layout.Sprite;
import com.cyberix.model.SaveData;

public final class TileWall {
    private byte rollStep = 0;
    private byte[] stackCounts = new byte[4];
    private byte[] giveCounts = new byte[4];
    private byte tickCounter;
    private byte giveStep;
    private short stackEnd;
    Context context;
    private WallListener listener;

    public TileWall(Context context) {
	this.context = context;
    }

    /**
     * The first three sides are drawn from their highest index down, and the fourth is drawn in
     * pairs with the odd index before the even one, so even-index sprites end up on top.
     */
    public static void drawTiles(Canvas canvas, Sprite[] sprites) {
	try {
	    for (short a = 33; a >= 0; a--) {
		if (sprites[a].visible)
		    sprites[a].draw(canvas);
	    }
	    for (short a = 67; a > 33; a--) {
		if (sprites[a].visible)
		    sprites[a].draw(canvas);
	    }

	    for (short a = 101; a > 67; a--) {
		if (sprites[a].visible)
		    sprites[a].draw(canvas);
	    }

	    for (short a = 102; a < 136; a += 2) {
		if (sprites[a + 1].visible)
		    sprites[a + 1].draw(canvas);
		if (sprites[a].visible)
		    sprites[a].draw(canvas);
	    }
	} catch (Exception e) {
	    Logger.log("Exception in UpdateStack err:" + e.toString(), true);
	}
    }

    public final void release() {
	stackCounts = null;
	giveCounts = null;
	listener = null;
	context = null;
    }

    public final void drawRoll(Canvas canvas, int sezhi, Bitmap[] up, Bitmap[] down) {
	try {
	    // sezhi packs two 1-based die faces in its low byte and the byte above it; for example,
	    // 0x0305 selects down[4] and down[2].
	    byte checkA1 = (byte) (sezhi - 1);
	    byte checkA2 = (byte) ((sezhi >> 8) - 1);

	    Logger.log("sezhi = " + sezhi + "checkA1 = " + checkA1
		    + " checkA2 = " + checkA2);
	    // Frames 0–5 cycle the up images, with the right die offset by six; frames 6–11 show the
	    // result faces, and the twelfth call reports onRollFinished.
	    if (rollStep < 6) {
		canvas.drawBitmap(up[rollStep % up.length], 913.0F, 447.0F, null);
		canvas.drawBitmap(up[(rollStep + 6) % up.length], 957.0F, 447.0F,
			null);
	    } else if (rollStep > 5 && rollStep < 12) {
		canvas.drawBitmap(down[checkA1], 913.0F, 447.0F, null);
		canvas.drawBitmap(down[checkA2], 957.0F, 447.0F, null);
	    }

	    rollStep += 1;
	    if (rollStep >= 12) {
		listener.onRollFinished();
		rollStep = 0;
	    }
	} catch (Exception e) {
	    listener.onRollFinished();
	    rollStep = 0;
	    Logger.log("Exception in Roll err:" + e.toString(), true);
	}
    }

    public final void setListener(WallListener listener) {
	this.listener = listener;
    }

    public final void stepDealAnimation(short day, byte sez,
	    Sprite[] paiwang, SaveData[] deskPlayer, ScreenLayout screenLayout) {
	try {
	    if (giveStep < 12) {
		// The hidden range always starts at day and grows by four per step, wrapping past 135; for
		// example, day 10 at step 2 hides 10 through 21.
		short numStep = (short) (day + 4 + giveStep * 4);
		if (giveStep >= 0 && giveStep < 12) {
		    for (short a = day ; a < numStep; a++) {
			paiwang[a % 136].visible = false;
		    }
		    stackEnd = numStep;
		}
		if (giveStep > 11 && giveStep < 16) {
		    short endDis = (short) (stackEnd + (giveStep - 12) * 1);
		    if (endDis % 2 == 0) {
			paiwang[endDis + 1].visible = false;
		    } else {
			paiwang[endDis - 1].visible = false;
		    }
		}

		// Seats receive four tiles in turn (sez, sez+3, sez+2, sez+1, mod 4), each capped at 12,
		// so after twelve steps every seat shows 12.
		if (giveStep % 4 == 0) {
		    giveCounts[sez % 4] = (byte) (giveCounts[(sez % 4)] + 4);
		    if (giveCounts[sez % 4] > 12) {
			giveCounts[sez % 4] = 12;
		    }
		    for (byte a = 0; a < giveCounts[(sez % 4)]; a++) {
			deskPlayer[sez % 4].listA.get(a).visible = true;
		    }
		} else if (giveStep % 4 == 1) {
		    giveCounts[(sez + 3) % 4] += 4;
		    if (giveCounts[(sez + 3) % 4] > 12) {
			giveCounts[(sez + 3) % 4] = 12;
		    }
		    for (int a = 0; a < giveCounts[(sez + 3) % 4]; a++) {
			deskPlayer[(sez + 3) % 4].listA.get(a).visible = true;
		    }
		} else if (giveStep % 4 == 2) {
		    giveCounts[(sez + 2) % 4] = (byte) (giveCounts[(sez + 2) % 4] + 4);
		    if (giveCounts[(sez + 2) % 4] > 12) {
			giveCounts[(sez + 2) % 4] = 12;
		    }
		    for (byte a = 0; a < giveCounts[(sez + 2) % 4]; a++) {
			deskPlayer[(sez + 2) % 4].listA.get(a).visible = true;
		    }
		} else if (giveStep % 4 == 3) {
		    giveCounts[(sez + 1) % 4] = (byte) (giveCounts[(sez + 1) % 4] + 4);
		    if (giveCounts[(sez + 1) % 4] > 12) {
			giveCounts[(sez + 1) % 4] = 12;
		    }
		    for (byte a = 0; a < giveCounts[(sez + 1) % 4]; a++) {
			deskPlayer[(sez + 1) % 4].listA.get(a).visible = true;
		    }
		}
	    }

	    // Step 12 moves player 0's hand to 6 units below its in-hand top.
	    if (giveStep == 12) {
		for (byte a = 0; a < deskPlayer[0].listA.size(); a++) {
		    deskPlayer[0].listA.get(a).y = (short) (screenLayout.player0MjInhandTop + 6);
		}
	    }
	    if (giveStep == 13) {
		for (byte a = 0; a < deskPlayer[0].listA.size(); a++) {
		    // Each tile with a nonzero low byte gets the drawable named o plus value+100; for
		    // example, 5 gives o105.
		    if (deskPlayer[0].listA.get(a).getUnsignedLowByte() != 0) {
			String screenName = "o"
				+ Short.toString((short) (deskPlayer[0].listA
					.get(a).getUnsignedLowByte() + 100));

			int resId = NetworkUtils.getDrawableId(context,
				screenName);
			deskPlayer[0].listA.get(a).resId = resId;
			deskPlayer[0].listA.get(a).visible = true;
		    }
		}
	    }

	    giveStep += 1;
	    // The deal finishes on the fourteenth call, covering steps 0–13.
	    if (giveStep > 13) {
		listener.onGiveFinished();
		giveStep = 0;
		stackEnd = 0;
		for (byte a = 0; a < 4; a++) {
		    giveCounts[a] = 0;
		}
	    }
	} catch (Exception e) {
	    // An error restarts the deal at step 0 without notifying the listener.
	    giveStep = 0;
	    Logger.log("Exception in UpdataStack_Give err:" + e.toString(),
		    true);
	}
    }

    public final void stepStackAnimation(Sprite[] paiwang) {
	try {
	    // Each tick grows one wall by 8 tiles, capped at 34.
	    if (tickCounter % 4 == 0) {
		stackCounts[0] = (byte) (stackCounts[0] + 8);
		if (stackCounts[0] > 34) {
		    stackCounts[0] = 34;
		}
		// Shows the side's first stackCounts entries; side k starts at index 34k.
		for (byte a = 0; a < stackCounts[0]; a++) {
		    paiwang[a].visible = true;
		}
	    }
	    if (tickCounter % 4 == 1) {
		stackCounts[1] = (byte) (stackCounts[1] + 8);
		if (stackCounts[1] > 34) {
		    stackCounts[1] = 34;
		}
		for (int a = 34; a < stackCounts[1] + 34; a++) {
		    paiwang[a].visible = true;
		}
	    }
	    if (tickCounter % 4 == 2) {
		stackCounts[2] = (byte) (stackCounts[2] + 8);
		if (stackCounts[2] > 34) {
		    stackCounts[2] = 34;
		}
		for (int a = 68; a < stackCounts[2] + 68; a++) {
		    paiwang[a].visible = true;
		}
	    }
	    if (tickCounter % 4 == 3) {
		stackCounts[3] = (byte) (stackCounts[3] + 8);
		if (stackCounts[3] > 34) {
		    stackCounts[3] = 34;
		}
		for (int a = 102; a < stackCounts[3] + 102; a++) {
		    paiwang[a].visible = true;
		}
	    }

	    tickCounter += 1;
	    // Side 3 reaches 34 on the twentieth call, since each side grows 8, 16, 24, 32, 34, and
	    // that ends the animation.
	    if (stackCounts[3] > 33) {
		listener.onStackFinished();
		tickCounter = 0;
		for (byte a = 0; a < 4; a++) {
		    stackCounts[a] = 0;
		}
	    }

	} catch (Exception e) {
	    // On error the whole wall is shown and the animation is reported finished.
	    for (int a = 0; a < 136; a++) {
		paiwang[a].visible = true;
	    }
	    listener.onStackFinished();
	    tickCounter = 0;
	    for (byte a = 0; a < 4; a++) {
		stackCounts[a] = 0;
	    }
	    Logger.log("Exception in UpdateStack err:" + e.toString(), true);
	}
    }
}
