/*
 * Tests GameDesk's handling of hall-server messages and key presses under Robolectric, with native
 * graphics on a 1920x1080 landscape screen. setUp builds a fresh desk and records every outgoing
 * frame in sent through the callback's onData. deal feeds the message sequence that seats four
 * players, deals the own hand and offers options. Each test then injects more messages or calls
 * setState, onKey, hide or draw, as the desk's own input would. It checks desk state, the frames
 * decoded by frames(), or the private settlement sheet read by reflection.
 */
package cyberix.tv.mahjong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.cyberix.core.GameConfig;
import com.cyberix.core.NetworkUtils;
import com.cyberix.layout.GameMessage;
import com.cyberix.model.PacketHeader;
import com.cyberix.model.SaveData;
import com.fendatia.keys.ScoreSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Drives GameDesk with hall-server messages, wired as GameView wires it (new GameDesk, setSender). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GameDeskTest {
    /**
     * The own seat's bit. deal gives the other seats bits 8, 4 and 2 for left, top and right, so a
     * mask of 15 covers all four.
     */
    static final byte OWN = 1;
    /**
     * Each byte array the desk passes to onData, in send order. frames() rebuilds its view of them
     * on every call.
     */
    final List<byte[]> sent = new ArrayList<>();
    GameDesk desk;

    @Before
    public void setUp() {
        // speedX and speedY are static, so they persist across tests in one JVM and are set again
        // before each desk is built.
        GameConfig.speedX = 1.0F; // as LoginActivity sets it on a 1920x1080 screen
        GameConfig.speedY = 1.0F;
        desk = new GameDesk(RuntimeEnvironment.getApplication());
        // Only onData keeps anything. Every other callback is empty, so the desk's prompts, closes
        // and state signals have no effect here.
        desk.setSender(new GameCallback() {
            public void showMessage(String msg) { }
            public void onData(byte[] data) { sent.add(data); }
            public void onClose() { }
            public void onCode(short code) { }
            public void onStart() { }
            public void onStop() { }
            public void reset() { }
        });
    }

    /**
     * Builds a message with target -1. cmd and seat are narrowed by cast, so a seat mask up to 15
     * survives unchanged, while valueA and valueB carry full 32-bit values.
     */
    static GameMessage msg(int cmd, int seat, int valueA, int valueB) {
        GameMessage m = new GameMessage();
        m.target = -1;
        m.cmd = (short) cmd;
        m.seat = (byte) seat;
        m.valueA = valueA;
        m.valueB = valueB;
        return m;
    }

    /**
     * Copies name.length() bytes of name into data at offset, so names must be single-byte (ASCII)
     * text for the char count to equal the byte count.
     */
    static GameMessage named(int cmd, int seat, int offset, String name) {
        GameMessage m = msg(cmd, seat, 0, 0);
        System.arraycopy(name.getBytes(), 0, m.data, offset, name.length());
        return m;
    }

    /**
     * The hall server's deal: seats (own bit 1, then 8, 4, 2 = left, top, right), the dealer (cmd 4,
     * dice 3 and 4), three cmd 1 with the own 12 tiles, the 13th tiles, the dealer's 14th, and cmd 6
     * to the dealer.
     */
    void deal(int[] own, int dealer, int options) {
        // The first cmd 20 uses seat mask 15, all four bits 1|2|4|8, with the own name at offset
        // 152. cmd 3 then names the own seat.
        desk.handleMessage(named(20, 15, 152, "me"));
        desk.handleMessage(named(3, OWN, 0, "me"));
        for (String name : new String[] {"left", "top", "right"}) {
            // Maps each name to its seat bit: left 8, top 4, right 2. The next line also puts the
            // name at offset 0.
            GameMessage m = named(20, name.equals("left") ? 8 : name.equals("top") ? 4 : 2, 152, name);
            System.arraycopy(name.getBytes(), 0, m.data, 0, name.length()); // the nickname
            desk.handleMessage(m);
        }
        desk.handleMessage(msg(13, OWN, 2 << 16, 0));
        desk.deskInfo.quickMode = true; // no render thread here, as when GameView's surface is gone
        // Dice are packed two per int: 3 in the low half and 4 in the high half, giving
        // 0x00040003.
        desk.handleMessage(msg(4, dealer, 3 | (4 << 16), 0));
        // i runs 0, 4 and 8, so three messages carry tiles 0 to 11, two per int. With HAND the
        // first one sends valueA 0x00390001 and valueB 0x00250011.
        for (int i = 0; i < 12; i += 4) {
            desk.handleMessage(msg(1, OWN, own[i] << 16 | own[i + 1], own[i + 2] << 16 | own[i + 3]));
        }
        // The own 13th tile goes in valueB. The three cmd 5 messages that follow give each other
        // seat its 13th tile with value 0.
        desk.handleMessage(msg(5, OWN, 0, own[12]));
        for (int bit : new int[] {8, 4, 2}) {
            desk.handleMessage(msg(5, bit, 0, 0));
        }
        // A second cmd 5 to the dealer is the 14th tile. Only an own deal sends own[13], so own
        // needs 14 entries then and 13 otherwise.
        desk.handleMessage(msg(5, dealer, 0, dealer == OWN ? own[13] : 0));
        // The deal's offer always carries token 7, which ownDiscard later expects to see echoed in
        // both sent frames.
        options(dealer, options, 7);
    }

    /** cmd 6: valueA carries the option mask in its high half (bit 0 of the low half: fan too low). */
    void options(int seat, int valueA, int token) {
        // msg leaves token at its default, so it is set here. The desk echoes it back in its reply
        // frames.
        GameMessage m = msg(6, seat, valueA, 0);
        m.token = (byte) token;
        desk.handleMessage(m);
    }

    /** One frame as the render thread draws it on the 1920x1080 design screen. */
    Bitmap drawFrame() {
        // The frame is fresh for each call. Drawing also changes desk state, since the first frame
        // after the deal lifts a hand tile.
        Bitmap frame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        desk.draw(new Canvas(frame));
        return frame;
    }

    /** The frames sent so far, each checked for the marker, as [cmd, token, valueA, valueB]. */
    List<int[]> frames() {
        // Every frame must be 272 bytes and start with the big-endian short -1, or the test fails
        // here. cmd is read at offset 2, the token byte at 5, and valueA and valueB as big-endian
        // ints at 8 and 12. The token byte is signed, so tokens above 127 would read negative.
        List<int[]> out = new ArrayList<>();
        for (byte[] f : sent) {
            assertEquals(272, f.length);
            assertEquals(-1, NetworkUtils.readShortBE(f, 0));
            out.add(new int[] {NetworkUtils.readShortBE(f, 2), f[5], NetworkUtils.readIntBE(f, 8), NetworkUtils.readIntBE(f, 12)});
        }
        return out;
    }

    /**
     * Fourteen tiles in deal order, unsorted. Suit 0 holds ranks 1, 2, 3 and 5, and 0x06 is the
     * 14th, which only the own dealer receives.
     */
    static final int[] HAND = {0x39, 0x01, 0x25, 0x11, 0x02, 0x33, 0x21, 0x17, 0x05, 0x29, 0x03, 0x31, 0x22, 0x06};

    @Test
    public void dealtHandIsSortedAndDrawnInPlace() throws Exception {
        deal(HAND, OWN, 1 << 16);
        SaveData own = desk.deskInfo.playerSeats[0];
        // 14 because the own seat dealt.
        assertEquals(14, own.listACount);
        // The first 13 are sorted by suit (high nibble) descending, then rank ascending.
        for (int i = 1; i < 13; i++) {
            PacketHeader a = own.listA.get(i - 1), b = own.listA.get(i);
            assertTrue(a.getSuit() > b.getSuit() || a.getSuit() == b.getSuit() && a.getRank() <= b.getRank());
        }
        // The 14th tile, 0x06, stays last rather than being sorted into the first 13.
        assertEquals(0x06, own.listA.get(13).getValue());

        Bitmap frame = drawFrame();
        // The frame is saved as target/desk-after-deal.png for inspection by eye. No pixel is
        // asserted.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/desk-after-deal.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void ownDiscardSendsPassThenTheTileWithTheToken() {
        deal(HAND, OWN, 1 << 16);
        SaveData own = desk.deskInfo.playerSeats[0];
        drawFrame(); // the first frame after the deal puts the key focus on a hand tile and lifts it
        // The raised tile is the one with the smallest y. On a tie, the earliest index is kept.
        int raised = 0;
        for (int i = 1; i < own.listACount; i++) {
            if (own.listA.get(i).y < own.listA.get(raised).y) {
                raised = i;
            }
        }
        short tile = own.listA.get(raised).getValue();

        // The centre key discards the raised tile with two frames. First comes cmd 7 echoing token
        // 7 with 0x00010000, the offered mask's pass bit 1 in the high half. Then comes cmd 2 with
        // the tile ORed with 0x4000 in valueB.
        desk.onKey(KeyEvent.KEYCODE_DPAD_CENTER);
        List<int[]> f = frames();
        assertEquals(2, f.size());
        assertArrayEquals(new int[] {7, 7, 0x00010000, 0}, f.get(0));
        assertArrayEquals(new int[] {2, 7, 0, tile | 0x4000}, f.get(1));

        // The server's echo of the own discard removes the tile, taking the hand from 14 to 13.
        desk.handleMessage(msg(2, OWN, 0, tile));
        assertEquals(13, own.listACount);
    }

    @Test
    public void chiOffersEachRunWithTheLeftDiscardAndSendsTheChosenOne() {
        deal(HAND, 8, 0); // the left seat deals, so the own hand holds 1 2 3 5 of suit 0
        // The left seat discards 0x04, suit 0 rank 4.
        desk.handleMessage(msg(2, 8, 0, 0x04));
        options(OWN, (4 | 1) << 16, 9);
        desk.setState((short) 1);

        assertTrue(desk.deskInfo.chiSelecting);
        List<String> runs = new ArrayList<>();
        byte chosen = -1;
        // Each visible bubble holds one run as three tile values. With 1 2 3 5 in hand and 4
        // discarded, only 2,3,4 and 3,4,5 contain the 4. chosen ends on the last visible index,
        // and the sort makes the comparison independent of bubble order.
        for (byte i = 0; i < desk.deskInfo.chiBubbles.size(); i++) {
            ImageSlot slot = desk.deskInfo.chiBubbles.get(i);
            if (slot.visible) {
                runs.add(slot.frameNormal.getValue() + "," + slot.frameSelected.getValue() + "," + slot.frameDisabled.getValue());
                chosen = i;
            }
        }
        runs.sort(null);
        assertEquals(java.util.Arrays.asList("2,3,4", "3,4,5"), runs);

        // The choice is set directly instead of moving key focus.
        desk.deskInfo.selectedChi = chosen;
        desk.hide(); // what the centre key calls on a chi choice
        // frames() is called twice, and each call rebuilds the same list from sent.
        int[] chi = frames().get(frames().size() - 1);
        assertEquals(7, chi[0]);
        // The chosen run is sent under the chi bit 4 from the offered mask.
        assertEquals(4, chi[2] >> 16);
        assertFalse(desk.deskInfo.chiSelecting);
    }

    @Test
    public void pengAndKongAreCheckedAgainstTheHand() {
        // Three 0x03 allow both peng and kong on a discarded 0x03. 0x21 appears once, so it gives
        // no peng.
        int[] hand = {0x03, 0x03, 0x03, 0x11, 0x12, 0x13, 0x21, 0x22, 0x25, 0x31, 0x33, 0x35, 0x37};
        deal(hand, 8, 0);
        SaveData own = desk.deskInfo.playerSeats[0];
        assertTrue(TableController.canPeng((short) 0x03, own));
        assertTrue(TableController.canGang((short) 0x03, own));
        assertFalse(TableController.canPeng((short) 0x21, own));

        desk.handleMessage(msg(2, 8, 0, 0x03));
        // The mask offers peng 8, kong 16 and pass 1, with token 5.
        options(OWN, (8 | 16 | 1) << 16, 5);
        desk.setState((short) 3); // kong on the discard
        int[] kong = frames().get(frames().size() - 1);
        // For the kong, valueA has high half 16 and low half 0x2003. valueB repeats 0x2003 in both
        // halves, so each slot is tile 0x03 with 0x2000 set.
        assertArrayEquals(new int[] {7, 5, 16 << 16 | 0x2003, 0x2003 << 16 | 0x2003}, kong);

        // The top seat discards 0x21, which the hand holds only once.
        desk.handleMessage(msg(2, 4, 0, 0x21));
        options(OWN, (8 | 1) << 16, 6);
        desk.setState((short) 2); // peng offered without a pair: the desk passes
        assertArrayEquals(new int[] {7, 6, 0x00010000, 0}, frames().get(frames().size() - 1));
    }

    @Test
    public void huIsSentOnlyWhenTheFanIsEnough() {
        // The high half offers hu 0x80 and pass 1. Low bit 1 marks the fan as too low, so setState
        // 4 sends nothing and only sets the pending message.
        deal(HAND, OWN, (0x80 | 1) << 16 | 1); // hu offered, fan too low
        desk.setState((short) 4);
        assertTrue(sent.isEmpty());
        assertEquals("您的番数不够,不能胡牌", desk.deskInfo.pendingMessage);

        // The same offer without the low bit lets hu through: token 8 with 0x00800000. get(0)
        // works because the first attempt sent nothing.
        options(OWN, (0x80 | 1) << 16, 8);
        desk.setState((short) 4);
        assertArrayEquals(new int[] {7, 8, 0x00800000, 0}, frames().get(0));
        assertFalse(desk.deskInfo.optionsShown);
    }

    @Test
    public void twoQuittersAreNamedWithoutHangingTheMessageThread() {
        deal(HAND, OWN, 1 << 16);
        // Seat 15 - 12 = 3 keeps bits 1 and 2, so the missing bits 8 and 4 are the quitters. The
        // expected text names top before left, and the test finishes only if handleMessage
        // returns.
        desk.handleMessage(msg(16, 15 - (8 | 4), 0, 1)); // the left and top players left
        assertEquals("用户top,left,退出了游戏", desk.deskInfo.pendingMessage);
    }

    @Test
    public void resultSheetTakesEachSeatsAmounts() throws Exception {
        deal(HAND, OWN, 1 << 16);
        // bits is in playerSeats index order, own, left, top, right, so index i in the sheet
        // matches win[i].
        int[] bits = {OWN, 8, 4, 2};
        long[] win = {300, -100, -120, -80};
        for (int i = 0; i < 4; i++) {
            // valueA is 1 for a win and 0 for a loss, with the magnitude as a little-endian long
            // at data[0]. For example, -120 is sent as 120 with valueA 0, and the sheet must still
            // show -120.
            GameMessage m = msg(9, bits[i], win[i] > 0 ? 1 : 0, 5);
            putLongLE(m.data, 0, Math.abs(win[i]));
            desk.handleMessage(m);
        }
        for (int i = 0; i < 4; i++) {
            // data[12] = 200 must read back unsigned as cards[14] = 200, not -56. The long at 20
            // holds the magnitude times ten, and data[28] is 2 for losers. The sheet and the
            // seat's coins must both show the signed result: -100 becomes -1000.
            GameMessage m = msg(17, bits[i], 20, 0);
            m.data[12] = (byte) 200; // an amount byte past 0x7F
            putLongLE(m.data, 20, Math.abs(win[i] * 10));
            m.data[28] = (byte) (win[i] < 0 ? 2 : 0);
            desk.handleMessage(m);
        }
        // settlement is private, so it is read by reflection. Renaming the field breaks this test.
        java.lang.reflect.Field field = GameDesk.class.getDeclaredField("settlement");
        field.setAccessible(true);
        ScoreSheet sheet = (ScoreSheet) field.get(desk);
        assertTrue(sheet.visible);
        for (int i = 0; i < 4; i++) {
            assertEquals(win[i], sheet.players[i].score);
            assertEquals(win[i] * 10, sheet.players[i].startTime);
            assertEquals(win[i] * 10, desk.deskInfo.playerSeats[i].coins);
            assertEquals(20, sheet.players[i].cards[0]);
            assertEquals(200, sheet.players[i].cards[14]);
        }

        // After the prompt, the centre key sends cmd 16 with valueB 1.
        desk.handleMessage(msg(16, OWN, 0, 0)); // the continue prompt
        desk.onKey(KeyEvent.KEYCODE_DPAD_CENTER); // the remote's centre key on the sheet: continue
        int[] ready = frames().get(frames().size() - 1);
        assertEquals(16, ready[0]);
        assertEquals(1, ready[3]);
    }

    /**
     * Writes value low byte first into eight bytes. For example, 300 = 0x12C gives 0x2C, 0x01 and
     * six zeros.
     */
    static void putLongLE(byte[] data, int offset, long value) {
        for (int i = 0; i < 8; i++) {
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
