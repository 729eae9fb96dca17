package cyberix.tv.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyberix.core.GameConfig;
import com.cyberix.core.NetworkUtils;
import com.cyberix.layout.GameMessage;
import com.cyberix.model.PacketHeader;
import com.cyberix.model.SaveData;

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
    static final byte OWN = 1;
    final List<byte[]> sent = new ArrayList<>();
    GameDesk desk;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        GameConfig.speedX = 1.0F; // as LoginActivity sets it on a 1920x1080 screen
        GameConfig.speedY = 1.0F;
        desk = new GameDesk(RuntimeEnvironment.getApplication());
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

    static GameMessage msg(int cmd, int seat, int valueA, int valueB) {
        GameMessage m = new GameMessage();
        m.target = -1;
        m.cmd = (short) cmd;
        m.seat = (byte) seat;
        m.valueA = valueA;
        m.valueB = valueB;
        return m;
    }

    static GameMessage named(int cmd, int seat, int offset, String name) {
        GameMessage m = msg(cmd, seat, 0, 0);
        System.arraycopy(name.getBytes(), 0, m.data, offset, name.length());
        return m;
    }

    /** Seats (own bit 1, others 8, 4, 2), dealer = own seat, three cmd 1, the 13th tiles, the 14th, then cmd 6. */
    void deal(int[] own, int options) {
        desk.handleMessage(named(20, 15, 152, "me"));
        desk.handleMessage(named(3, OWN, 0, "me"));
        desk.handleMessage(named(20, 8, 152, "left"));
        desk.handleMessage(named(20, 4, 152, "top"));
        desk.handleMessage(named(20, 2, 152, "right"));
        desk.handleMessage(msg(13, OWN, 2 << 16, 0));
        desk.deskInfo.quickMode = true;
        desk.handleMessage(msg(4, OWN, 3 | (4 << 16), 0));
        for (int i = 0; i < 12; i += 4) {
            desk.handleMessage(msg(1, OWN, own[i] << 16 | own[i + 1], own[i + 2] << 16 | own[i + 3]));
        }
        desk.handleMessage(msg(5, OWN, 0, own[12]));
        for (int bit : new int[] {8, 4, 2}) {
            desk.handleMessage(msg(5, bit, 0, 0));
        }
        desk.handleMessage(msg(5, OWN, 0, own[13]));
        GameMessage options6 = msg(6, OWN, options << 16, 0);
        options6.token = 7;
        desk.handleMessage(options6);
    }

    static final int[] HAND = {0x39, 0x01, 0x25, 0x11, 0x02, 0x33, 0x21, 0x17, 0x05, 0x29, 0x03, 0x31, 0x22, 0x06};

    @Test
    public void dealtHandIsSortedAndDrawnInPlace() throws Exception {
        deal(HAND, 1);
        SaveData own = desk.deskInfo.playerSeats[0];
        assertEquals(14, own.listACount);
        // The first 13 are sorted by suit (high nibble) descending, then rank ascending.
        for (int i = 1; i < 13; i++) {
            PacketHeader a = own.listA.get(i - 1), b = own.listA.get(i);
            assertTrue(a.getSuit() > b.getSuit() || a.getSuit() == b.getSuit() && a.getRank() <= b.getRank());
        }
        assertEquals(0x06, own.listA.get(13).getValue());

        Bitmap frame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        desk.draw(new Canvas(frame));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/desk-after-deal.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
