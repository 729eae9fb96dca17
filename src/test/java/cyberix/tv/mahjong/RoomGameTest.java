package cyberix.tv.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.cyberix.core.HashUtil;

import stubs.HallServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The room game from the hall, as LoginActivity starts the hall, against the hall server stand-in's room table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RoomGameTest {
    PhoneMajiongActivity hall;

    /** Ends this hall's message thread: the handler is shared, so its later messages would reach the next test's hall. */
    @After
    public void endHall() {
        if (hall != null) {
            hall.running = false;
        }
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 s. Each round lets the network thread run in real
        // time, then advances the main looper by the same 50 ms.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more so a condition that never came true fails the test here.
        assertTrue(done.getAsBoolean());
    }

    void key(int code) throws InterruptedException {
        hall.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        waitFor(() -> true);
    }

    /** Hall for player1, then the first room of the room list: 857, and 838 shows the desk. */
    void sitDown() throws Exception {
        hall.onItemClick(hall.parentGridView, null, 0, 0);
        waitFor(() -> hall.childGridView.getAdapter() != null && hall.childGridView.getAdapter().getCount() > 0);
        hall.childGridView.performItemClick(null, 0, 0);
        // gameView is tested first because the desk is only reachable through it.
        waitFor(() -> hall.gameView != null && hall.gameView.engine.deskInfo.playerSeats[3].flagB);
        noSurface();
    }

    /** As when GameView's surface is gone: the desk skips its animations. */
    void noSurface() {
        hall.gameView.engine.deskInfo.quickMode = true;
        hall.gameView.engine.checkNextEvent();
    }

    /**
     * Logs player1 in to the hall, sits down and starts: the turn timer runs out on the first turn
     * and discards the drawn tile; the next discard offers peng and hu (the fixed shuffle).
     */
    MahjongTable playToTheFirstOffer() throws Exception {
        MahjongTable desk = start("1604640", "2");
        // The offer's focus goes to hu on the network thread just after optionsShown: wait for it too.
        waitFor(() -> desk.optionsShown && desk.playerSeats[0].listBCount == 1 && desk.buttons.get(3).selected);
        assertEquals(0, desk.huButton.getState());
        assertEquals(0, desk.pengButton.getState());
        return desk;
    }

    /** Player1 sits down with the given shuffle and starts; a first turn of 2 s discards its drawn tile. */
    MahjongTable start(String seed, String firstTurnSeconds) throws Exception {
        // The same seed gives the same shuffle, and the offers each test expects depend on it.
        System.setProperty("roomtable.seed", seed);
        HallServer.start();
        // Every sound file reports a minute's length, so Robolectric's MediaPlayer has media info
        // for whatever source the hall or desk plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneMajiongActivity.class)
                .putExtra("username", "player1").putExtra("rember", true)
                .putExtra("userpwd", "0" + HashUtil.md5Hex(HashUtil.md5Hex("123456"))).putExtra("tryaccount", '0');
        hall = Robolectric.buildActivity(PhoneMajiongActivity.class, intent).setup().get();
        waitFor(() -> hall.player != null && hall.gameLogo != null);
        sitDown();
        MahjongTable desk = hall.gameView.engine.deskInfo;

        System.setProperty("roomtable.seconds", firstTurnSeconds);
        key(KeyEvent.KEYCODE_DPAD_CENTER); // 开始: ready, the deal
        waitFor(() -> desk.canDiscard && desk.playerSeats[0].listACount == 14);
        // Restored once the deal has come, so only the first turn runs out; later turns wait for
        // the test's keys.
        System.setProperty("roomtable.seconds", "15");
        return desk;
    }

    @Test
    public void chiTakesTheLeftPlayersDiscard() throws Exception {
        MahjongTable desk = start("1", "2"); // the left player discards 0x26 to the own 0x27 0x28
        waitFor(() -> desk.optionsShown && desk.playerSeats[0].listBCount == 1);
        assertEquals(0, desk.chiButton.getState());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // A second CENTER is needed only when the desk asks which run to use.
        if (desk.chiSelecting) {
            key(KeyEvent.KEYCODE_DPAD_CENTER); // the first run
        }
        waitFor(() -> desk.playerSeats[0].listCCount == 1 && desk.canDiscard);
        // 14 in hand, one discarded at the time-out, two laid out for the chi: 11.
        assertEquals(11, desk.playerSeats[0].listACount);
    }

    @Test
    public void gangOnFourInHandDrawsAReplacement() throws Exception {
        MahjongTable desk = start("629", "15"); // four 0x14 in the first hand
        waitFor(() -> desk.optionsShown);
        assertEquals(0, desk.gangButton.getState());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Four laid out from 14 leaves 10, and the replacement draw makes 11.
        waitFor(() -> desk.playerSeats[0].listCCount == 1 && desk.canDiscard && desk.playerSeats[0].listACount == 11);
    }

    @Test
    public void pengTakesTheDiscardThenTheRemoteDiscards() throws Exception {
        MahjongTable desk = playToTheFirstOffer();
        key(KeyEvent.KEYCODE_DPAD_LEFT); // from hu to peng
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> desk.playerSeats[0].listCCount == 1 && desk.canDiscard);
        // 14, less the time-out discard, less two for the peng: 11.
        assertEquals(11, desk.playerSeats[0].listACount);
        key(KeyEvent.KEYCODE_DPAD_CENTER); // the focused hand tile
        // One more discard: 10 in hand and a second tile in listB.
        waitFor(() -> desk.playerSeats[0].listBCount == 2 && desk.playerSeats[0].listACount == 10);
    }

    @Test
    public void aHandPlaysFromTheSitDownToTheResultSheetAndBackToTheHall() throws Exception {
        MahjongTable desk = playToTheFirstOffer();
        key(KeyEvent.KEYCODE_DPAD_CENTER); // hu has the focus
        waitFor(() -> desk.continueShown);
        assertEquals(5030, desk.playerSeats[0].coins);

        key(KeyEvent.KEYCODE_DPAD_CENTER); // 继续: the table is reset for the next hand
        noSurface();
        waitFor(() -> desk.canDiscard && desk.playerSeats[0].listACount == 14);
        key(KeyEvent.KEYCODE_BACK);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> hall.gameView == null);
        assertEquals(50, hall.clientState);
        assertEquals("5030", hall.moneyText.getText().toString()); // 849 after the hand's scores

        sitDown();
        assertNotNull(hall.gameView);
    }
}
