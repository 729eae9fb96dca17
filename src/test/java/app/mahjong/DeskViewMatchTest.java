/*
 * Drives a DeskView in Robolectric by feeding it server messages through dealGameMsg(main, sub,
 * payload) and checking the packets and match results it hands back through its GameCallback.
 * setUp builds a plain Activity, creates the rule-view singleton and a desk whose sender appends
 * each outgoing packet to sent and each match result to matchOver. The private helpers build the
 * deal (8-2 then 8-1), option (8-4) and discard (8-7) payloads. Tests then press keys or select
 * seats and decode the newest packet, mostly with assertAction.
 */
package app.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import app.model.Tile;
import app.ruleview.DayMatchRuleView;
import app.timer.AppConfig;
import app.timer.Utils;
import cyberix.tv.mahjong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** A match hand through DeskView as GameView creates it: match-server messages in, packets out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DeskViewMatchTest {
    /** Own hand: 1-2-3, 5-5 and 7-7-7 of suit 0, three winds (suit 1), 1-2 of suit 2. */
    private static final short[] HAND = {0x01, 0x02, 0x03, 0x05, 0x05, 0x07, 0x07, 0x07, 0x11, 0x12, 0x13, 0x21, 0x22};

    /**
     * Packets in the order the desk sent them, so the newest is always at sent.size() - 1.
     */
    private final List<byte[]> sent = new ArrayList<>();
    /**
     * One "result:tips" string per onMatchOver call.
     */
    private final List<String> matchOver = new ArrayList<>();
    private Activity activity;
    private DeskView desk;

    @Before
    public void setUp() {
        // Both static scales are set before the desk is built below, so the desk is not sized by a
        // value left over from an earlier test.
        AppConfig.widthScale = 1f;
        AppConfig.heightScale = 1f;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Called only to create the singleton for this activity before the desk exists; the
        // returned view is not used.
        DayMatchRuleView.getInstance(activity);
        desk = new DeskView(activity, 600, false);
        desk.setSender(new GameCallback() {
            public void onSendMessage(byte[] data) { sent.add(data); }
            public void onCommand(short command) { }
            public void onMatchOver(int result, String tips) { matchOver.add(result + ":" + tips); }
            public void onStop() { }
            public void onStart() { }
            public void onTicker(String tickerText) { }
        });
        // As GameView does while its surface is gone: the wall and deal animations run to the end at once.
        desk.deskInfo.inBackground = true;
    }

    @After
    public void tearDown() {
        // Every test gets a fresh desk in setUp, and this destroys it after each one.
        desk.destroyDesk();
    }

    private void deal() {
        deal(0);
    }

    /** 8-2 with the dice 3, 4, 2, 5 and the dealer's server seat, then 8-1 with HAND. */
    private void deal(int dealer) {
        // Dice in bytes 0 to 3 and the dealer's server seat in byte 4, followed by the bytes 0 and
        // 15.
        desk.dealGameMsg(8, 2, new byte[]{3, 4, 2, 5, (byte) dealer, 0, 15});
        // Byte 1 holds the tile count and the tiles follow as shorts from offset 2, so the 13
        // tiles of HAND need 2 + 26 = 28 bytes.
        byte[] d = new byte[2 + HAND.length * 2];
        d[1] = (byte) HAND.length;
        for (int i = 0; i < HAND.length; i++) Utils.writeShort(d, 2 + i * 2, HAND[i]);
        desk.dealGameMsg(8, 1, d);
    }

    /**
     * 8-4 payload: the option mask as a short at offset 1, the operation index at byte 3 and 15 at
     * byte 4. In the tests, bit 1 is always set and the extra bit (4, 8 or 16) comes back as the
     * action of the answer.
     */
    private void options(int mask, int operIndex) {
        byte[] d = new byte[5];
        Utils.writeShort(d, 1, (short) mask);
        d[3] = (byte) operIndex;
        d[4] = 15;
        desk.dealGameMsg(8, 4, d);
    }

    /** Server seat 1 (the local seat 3, on the left) discards a tile. */
    private void leftDiscards(int tile) {
        // Byte 0 is the discarding server seat and the tile is a short at offset 1.
        byte[] d = new byte[3];
        d[0] = 1;
        Utils.writeShort(d, 1, (short) tile);
        desk.dealGameMsg(8, 7, d);
    }

    private static short shortAt(byte[] p, int off) { return Utils.readShort(p, off); }

    /**
     * Checks an 8-5 answer: main command 8 as a short at offset 6, sub-command 5 at byte 11, the
     * action short at 12, the operation index at byte 14 and three tile shorts at 16, 18 and 20.
     */
    private void assertAction(byte[] p, int action, int operIndex, int tile1, int tile2, int tile3) {
        assertEquals(8, shortAt(p, 6));
        assertEquals(5, p[11]);
        assertEquals(action, shortAt(p, 12));
        assertEquals(operIndex, p[14]);
        assertEquals(tile1, shortAt(p, 16));
        assertEquals(tile2, shortAt(p, 18));
        assertEquals(tile3, shortAt(p, 20));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dealtHandFillsOwnSeatAndOkKeyDiscards() throws Exception {
        deal();
        // 8-3 gives the own seat its fourteenth tile, 0x23, in byte 2.
        desk.dealGameMsg(8, 3, new byte[]{0, 0, 0x23, 0});
        options(1, 7);

        // 13 dealt tiles plus the drawn one make 14 slots. Only membership is checked, because the
        // desk may order the slots differently from HAND.
        assertEquals(14, desk.deskInfo.seats[0].slotCount);
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < 14; i++) values.add((int) desk.deskInfo.seats[0].slots.get(i).getUnsignedByte());
        for (short t : HAND) assertTrue(values.contains((int) t));
        assertTrue(values.contains(0x23));

        // Turned off only so that drawScene renders a real frame. The PNG is written for viewing
        // and nothing asserts on it.
        desk.deskInfo.inBackground = false;
        Bitmap frame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        desk.drawScene(new Canvas(frame));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/match-desk-after-deal.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Android key codes: 21 is D-pad left, which lifts a tile, and 23 is D-pad centre, which
        // confirms. wallBaseX is read as the index of the lifted slot.
        desk.onKeyEvent(21);
        int lifted = desk.deskInfo.wallBaseX;
        short tile = desk.deskInfo.seats[0].slots.get(lifted).getPacked();
        desk.onKeyEvent(23);

        // The first packet answers the option (action 1, index 7, no tiles). The second is an 8-7
        // discard carrying the lifted tile as a short at 12 and the same index 7 at byte 14.
        assertEquals(2, sent.size());
        assertAction(sent.get(0), 1, 7, 0, 0, 0);
        byte[] out = sent.get(1);
        assertEquals(8, shortAt(out, 6));
        assertEquals(7, out[11]);
        assertEquals(tile, shortAt(out, 12));
        assertEquals(7, out[14]);
    }

    @Test
    public void chiOptionSendsTheOnlyRun() {
        deal();
        // With 0x21 and 0x22 in hand, a discarded 0x23 allows only the run 0x21-0x22-0x23, sent in
        // that order with action 4.
        leftDiscards(0x23);
        options(1 | 4, 3);
        desk.onSeatSelected((short) 1);
        assertAction(sent.get(sent.size() - 1), 4, 3, 0x21, 0x22, 0x23);
    }

    @Test
    public void pengOptionSendsThePair() {
        deal();
        // The hand holds the pair 0x05-0x05, so the answer carries action 8 and three copies of
        // 0x05.
        leftDiscards(0x05);
        options(1 | 8, 4);
        desk.onSeatSelected((short) 2);
        assertAction(sent.get(sent.size() - 1), 8, 4, 0x05, 0x05, 0x05);
    }

    @Test
    public void gangOptionOnDiscardSendsTheTriplet() {
        deal();
        // The hand already holds three 0x07, so the discard makes four, and the answer carries
        // action 16 and 0x07 in all three tile fields.
        leftDiscards(0x07);
        options(1 | 16, 5);
        desk.onSeatSelected((short) 3);
        assertAction(sent.get(sent.size() - 1), 16, 5, 0x07, 0x07, 0x07);
    }

    @Test
    public void matchEndReportsPlaceAndPrize() throws Exception {
        Charset gbk = Charset.forName("GBK");
        byte[] prize = "iPad".getBytes(gbk);
        // 1-19 payload: the shorts 1, 1 and 3 at offsets 0, 2 and 4, then the GBK prize name and
        // one extra zero byte that ends the string.
        byte[] p = new byte[6 + prize.length + 1];
        Utils.writeShort(p, 0, (short) 1);
        Utils.writeShort(p, 2, (short) 1);
        Utils.writeShort(p, 4, (short) 3);
        System.arraycopy(prize, 0, p, 6, prize.length);
        desk.dealGameMsg(1, 19, p);

        // 1-5 payload: the result in byte 0, an int 2 at offset 1 and an int 64 at offset 5. These
        // three values show up in the tip as "1:", "2名" and "(2/64)".
        byte[] end = new byte[10];
        end[0] = 1;
        Utils.writeInt(end, 1, 2);
        Utils.writeInt(end, 5, 64);
        desk.dealGameMsg(1, 5, end);

        assertEquals(1, matchOver.size());
        assertTrue(matchOver.get(0), matchOver.get(0).startsWith("1:2名(2/64)!"));
        assertTrue(matchOver.get(0), matchOver.get(0).contains("iPad"));
    }

    @Test
    public void reliveOfferOpensDialogAndOkTwiceSendsRevive() throws Exception {
        // The revive packet must carry this token as an int at offset 12.
        AppConfig.token = 4242;
        byte[] tip = "复活?".getBytes("GBK");
        // 20 in byte 10, then the GBK tip from offset 11, ending in a zero byte.
        byte[] d = new byte[11 + tip.length + 1];
        d[10] = 20;
        System.arraycopy(tip, 0, d, 11, tip.length);
        desk.dealGameMsg(1, 31, d);
        // The dialog is shown through the main looper, so it only appears once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // OK is clicked twice, and only the last packet is checked: main 1, sub 32, the token, and
        // 1 at byte 16.
        dialog.findViewById(R.id.imgOk).performClick();
        dialog.findViewById(R.id.imgOk).performClick();

        byte[] p = sent.get(sent.size() - 1);
        assertEquals(1, shortAt(p, 6));
        assertEquals(32, p[11]);
        assertEquals(4242, Utils.readInt(p, 12));
        assertEquals(1, p[16]);
        // The countdown thread ends within a second once its time is zero.
        Thread.sleep(1100);
        // Idled again after the wait, so anything the ended countdown posted runs before tearDown
        // destroys the desk.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDealBreaksTheWallByTheDealerThat82Names() {
        deal(2);
        // Dealer seat 2 and the dice 3, 4, 2, 5 break the wall at 28, so the deal takes 28 to 79
        // (dealer seat 0 would break it at 96).
        assertFalse(desk.deskInfo.wallTiles[28].visible);
        // Tile 100 lies outside the dealt range 28 to 79, so it stays in the wall.
        assertTrue(desk.deskInfo.wallTiles[100].visible);
    }

    @Test
    public void anotherSeatsPungRestoredByAReconnectTakesItsAddedKong() {
        // 8-82: no own tiles, one other seat (server 1, local 3) with 11 tiles and a pung of 0x05.
        desk.dealGameMsg(8, 82, new byte[]{0, 0, 0, 1, 11, 0, 1, 8, 0, 0x05, 0});
        // 8-5: that seat adds the fourth 0x05 (type 64).
        desk.dealGameMsg(8, 5, new byte[]{1, 0, 64, 0, 3, 0x05, 0, 0x05, 0, 0x05, 0});
        // Adding the fourth 0x05 to the restored pung takes one tile out of that seat's 11, which
        // leaves 10.
        assertEquals(10, desk.deskInfo.seats[3].slotCount);
    }

    @Test
    public void aReliveCountdownWithoutAnOfferShowsTheCountdownDialog() {
        // An empty 1-33 payload carries no offer, so the dialog shows only its countdown view
        // (realiving) and hides the offer view (realive).
        desk.dealGameMsg(1, 33, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof relive.ReliveDialog && dialog.isShowing());
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.realiving).getVisibility());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.realive).getVisibility());
    }
}
