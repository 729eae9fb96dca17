/*
 * Tests MatchHall's login, match list, apply, award and start handling against MatchServerStandIn,
 * plus the framing of net.SocketClient against a bare ServerSocket. The hall gets a Proxy
 * MatchCallback whose every method returns null. connect() starts the server on ServerConfig.port,
 * logs in and waits until ServerConfig.options holds two entries. frame() builds raw server
 * frames, which are written to a socket or passed straight to dealMessage so that handling can be
 * checked without a server.
 */
package daymatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

import app.timer.AppConfig;
import match.MatchListLoader;

import model.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import settings.Options;
import stubs.MatchServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MatchHallTest {
    private MatchHall hall;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MatchCallback callback = (MatchCallback) Proxy.newProxyInstance(MatchCallback.class.getClassLoader(),
                new Class<?>[] {MatchCallback.class}, (proxy, method, args) -> null);
        hall = new MatchHall(activity, callback);
    }

    @After
    public void tearDown() throws Exception {
        // Closes the hall first and then stops the server, after every test, including tests that
        // never started one.
        hall.closeMatch();
        MatchServerStandIn.stop();
    }

    private void connect() throws Exception {
        MatchServerStandIn.start(ServerConfig.port);
        hall.setUserInfo("player1", "玩家一", "secret", "0123456789abcdef0123456789abcdef");
        hall.connect();
        waitFor(() -> ServerConfig.options.size() == 2);
    }

    /**
     * Up to 250 rounds of about 20 ms, roughly 5 seconds. The final assert fails if the condition
     * still does not hold.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static Options entry(int i) {
        return (Options) ServerConfig.options.get(i);
    }

    /** A server frame: 12-byte little-endian header (length at 2, cmd at 6, value at 11), then ints and bytes. */
    private static byte[] frame(int cmd, int value, Number... parts) {
        // A Byte part takes one byte and every other Number is written as a 4-byte int. For
        // example, frame(10, 1, (byte) 1, 7, 8) has a 9-byte body and is 21 bytes long.
        ByteBuffer data = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        for (Number part : parts) {
            if (part instanceof Byte) {
                data.put((Byte) part);
            } else {
                data.putInt(part.intValue());
            }
        }
        ByteBuffer out = ByteBuffer.allocate(12 + data.position()).order(ByteOrder.LITTLE_ENDIAN);
        // The length field is the whole frame, header included: 21 in the example above.
        out.putShort((short) -1).putShort((short) out.capacity()).putShort((short) 0).putShort((short) cmd);
        out.put(new byte[] {0, 0, 0, (byte) value}).put(data.array(), 0, data.position());
        return out.array();
    }

    @Test
    public void aFrameArrivingInTwoPiecesIsReadWhole() throws Exception {
        // A fixed local port, with no MatchHall involved: only the client's reading of partial
        // frames is tested.
        try (java.net.ServerSocket server = new java.net.ServerSocket(19696)) {
            net.SocketClient client = new net.SocketClient((short) 19696, "127.0.0.1");
            assertTrue(client.connect());
            client.startThreads();
            try (java.net.Socket peer = server.accept()) {
                byte[] frame = frame(10, 1, (byte) 1, 7, 8);
                // Only 2 of the frame's bytes are sent first, so data has arrived but no whole
                // frame has.
                peer.getOutputStream().write(frame, 0, 2);
                waitFor(client::hasRecvData);
                // Polled as CheckMsgThread does: the frame is not whole yet.
                assertEquals(0, client.getMessage().length);
                peer.getOutputStream().write(frame, 2, frame.length - 2);
                // Once all bytes are buffered, getMessage returns the frame unchanged.
                waitFor(() -> client.getRecvAvailable() == frame.length);
                assertArrayEquals(frame, client.getMessage());
            } finally {
                client.disconnect();
            }
        }
    }

    @Test
    public void loginListsTheServersMatchesAsEntries() throws Exception {
        connect();
        assertTrue(hall.connected);
        // The first entry's fields as the login fills them: 1102 in left, the match id 5001 in top
        // and 20 * 3600 = 72000 in count. The second entry has id 5002 and flagA 1.
        assertEquals(1102, entry(0).left);
        assertEquals(5001, entry(0).top);
        assertEquals(20 * 3600, entry(0).count);
        assertEquals(5002, entry(1).top);
        assertEquals(1, entry(1).flagA);
    }

    @Test
    public void applyThenWithdrawSetsTheApplyState() throws Exception {
        connect();
        // index holds the entry's player count. The first onSelected applies (flagA 2, one more
        // player) and the second withdraws (flagA 1, flagB 1, count back).
        int players = entry(0).index;
        hall.setGameType(0);
        hall.onSelected((byte) 1);
        waitFor(() -> entry(0).flagA == 2);
        assertEquals(players + 1, entry(0).index);
        hall.onSelected((byte) 1);
        waitFor(() -> entry(0).flagA == 1 && entry(0).flagB == 1);
        assertEquals(players, entry(0).index);
    }

    @Test
    public void awardRowsAreSortedByLevel() throws Exception {
        connect();
        // setGameType(1) makes the hall fetch the second entry's awards, which must arrive as
        // three Header rows with codes 1, 2 and 3 in order.
        hall.setGameType(1);
        waitFor(() -> entry(1).awards != null && entry(1).awards.size() == 3);
        for (int level = 1; level <= 3; level++) {
            assertEquals(level, ((Header) entry(1).awards.get(level - 1)).code);
        }
        assertEquals("超级手机", ((Header) entry(1).awards.get(0)).label);
    }

    @Test
    public void acceptedStartNoticeThenEnterStartsTheMatch() throws Exception {
        enterMatch();
        assertEquals(5001, hall.matchId);
    }

    @Test
    public void playerCountsThatComeDuringTheMatchAreAllKept() throws Exception {
        enterMatch();
        // 10-8 layout as used here: an int 1102, a count byte, then an int id, an int time and an
        // int player count per record. Both records update their entries, to 13 and 40.
        hall.dealMessage(frame(10, 8, 1102, (byte) 2, 5001, 20 * 3600, 13, 5002, 21 * 3600 + 1800, 40));
        assertEquals(13, entry(0).index);
        assertEquals(40, entry(1).index);
    }

    private void enterMatch() throws Exception {
        // The match config must be loaded into AppConfig.list before the start notice, so that the
        // hall can find match 5001 in it.
        MatchServerStandIn.serveConfig();
        MatchListLoader.load("http://m.server.example" + MatchServerStandIn.CONFIG_PATH);
        connect();
        waitFor(() -> AppConfig.list != null && AppConfig.list.size() == 2);
        MatchServerStandIn.startMatch(5001, 60);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The start notice opens a dialog and sets clientState to 20. Accepting it creates
        // gameView before the server enters the match.
        assertEquals(20, hall.clientState);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(hall.gameView);
        MatchServerStandIn.enterMatch(5001);
        waitFor(() -> hall.matchStarted && hall.gameView.game.deskInfo.matchRunning);
    }

    @Test
    public void playerCountsUpdateOnlyTheMatchingStart() {
        // Without a login, the 10-3 message alone creates entry 0 for match 7001, with time 3600
        // and count 5.
        byte one = 1;
        hall.dealMessage(frame(10, 3, 1102, one, 7001, one, one, 3600, 5));
        // Both records name 7001, but only the one whose time 3600 matches the entry changes its
        // count, to 9.
        hall.dealMessage(frame(10, 8, 1102, (byte) 2, 7001, 7200, 40, 7001, 3600, 9));
        assertEquals(9, entry(0).index);
        // A lone 7001 record with time 7200 matches nothing, so the count stays 9.
        hall.dealMessage(frame(10, 8, 1102, one, 7001, 7200, 40));
        assertEquals(9, entry(0).index);
    }
}
