/*
 * Runs PhoneMajiongActivity under Robolectric with the intent extras LoginActivity sends, against
 * HallServer started before each test. logIn waits until the hall shows the account's money and
 * nickname. Each test then clicks views, sends keys or injects server events and checks views,
 * dialogs, toasts, preferences and started intents. waitFor alternates advancing the main looper
 * and sleeping, so replies handled on the hall's background thread reach the UI. endHall stops
 * that thread after each test so it cannot disturb the next one.
 */
package cyberix.tv.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberix.layout.GameFlags;
import com.cyberix.core.HashUtil;
import com.cyberix.prefs.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.HallServer;

/** The hall's jobs, through PhoneMajiongActivity started as LoginActivity starts it, against the hall server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HallActivityTest {
    private PhoneMajiongActivity hall;

    @Before
    public void logIn() throws Exception {
        // The server is started before the activity is built, so the hall's connection finds it.
        HallServer.start();
        // Every media source reports 60000 ms length and no preparation delay, so the hall's
        // background music can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission and a fixed device id let the hall read the TelephonyManager
        // device id.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // currentActivity is static, so it is cleared to keep an earlier test's activity from
        // carrying over.
        LoginActivity.currentActivity = null;
        // The password extra is '0' followed by the hex MD5 of the hex MD5, the same form
        // LoginActivityTest expects. tryaccount '0' marks a normal account.
        Intent intent = new Intent(app, PhoneMajiongActivity.class).putExtra("username", "player1")
                .putExtra("userpwd", "0" + HashUtil.md5Hex(HashUtil.md5Hex("123456")))
                .putExtra("tryaccount", '0').putExtra("rember", true);
        hall = Robolectric.buildActivity(PhoneMajiongActivity.class, intent).setup().get();
        // Login counts as finished once moneyText has text. accountText then shows the nickname
        // HallServer holds for player1.
        waitFor(() -> hall.moneyText != null && hall.moneyText.getText().length() > 0);
        assertEquals("南昌玩家", hall.accountText.getText().toString());
    }

    /** Ends this hall's message thread: the handler is shared, so its later messages would reach the next test's hall. */
    @After
    public void endHall() {
        hall.running = false;
    }

    @Test
    public void gameTypesShowTheRoomListQuickStartSitsDownAndANoticeLeavesTheGame() {
        // There are two game types. Clicking the first shows its three rooms, and the first room's
        // view flattens to the exact text asserted, padding spaces included.
        assertEquals(2, hall.parentGridView.getAdapter().getCount());
        hall.parentGridView.performItemClick(null, 0, 0);
        waitFor(() -> hall.childGridView.getVisibility() == View.VISIBLE && hall.childGridView.getAdapter() != null);
        assertEquals(3, hall.childGridView.getAdapter().getCount());
        assertEquals(0, hall.keepAliveTimer.resetValue);
        assertEquals("[新手场   100金, 0人  ]", texts(hall.childGridView.getAdapter().getView(0, null, hall.childGridView)).toString());
        // Back from the room list brings the game-type grid back.
        hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, hall.parentGridView.getVisibility());

        // Quick start sits down and creates gameView. clientState is 60 while seated and 50 after
        // leaving.
        hall.findViewById(R.id.quickbegin).performClick();
        waitFor(() -> hall.gameView != null);
        assertEquals(60, hall.clientState);

        // The server's notice appears as an AlertDialog. Its positive button leaves the game and
        // shows the grid again.
        HallServer.notice("今晚十点停服");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("今晚十点停服", shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> hall.gameView == null && hall.parentGridView.isShown());
        assertEquals(50, hall.clientState);
    }

    @Test
    public void menuSettingsAndMusicAreSavedOnSwitchAccountAndReadBackAtStart() {
        // Each click toggles GameFlags.autoPlay, so two clicks restore true.
        hall.findViewById(R.id.musicButton).performClick();
        assertFalse(GameFlags.autoPlay);
        hall.findViewById(R.id.musicButton).performClick();
        assertTrue(GameFlags.autoPlay);

        // The menu key opens the setting popup, and a second press closes it.
        hall.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(hall.settingPopup.isShowing());
        android.widget.SeekBar volume = hall.settingView.findViewById(R.id.syssetting_seekbar_volume);
        // The seek bar's progress is applied straight to soundManager's volume.
        volume.setProgress(3);
        assertEquals(3, hall.soundManager.getVolume());
        // The two buttons clear autoPlay and soundOn.
        hall.bgMusicButton.performClick();
        hall.bgEffectButton.performClick();
        assertFalse(GameFlags.autoPlay);
        assertFalse(GameFlags.soundOn);
        hall.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(hall.settingPopup.isShowing());

        // Switch account finishes the hall and saves music=false under "record". The application's
        // onCreate reads that back, turning the flags set to true here false again.
        hall.findViewById(R.id.qiehuanzhanghao).performClick();
        assertTrue(hall.isFinishing());
        assertEquals(Boolean.FALSE, new PreferencesHelper(hall).loadAll("record").get("music"));
        GameFlags.autoPlay = true;
        GameFlags.soundOn = true;
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(GameFlags.autoPlay);
        assertFalse(GameFlags.soundOn);
    }

    @Test
    public void rulesPromotionExchangeAndBackButtons() {
        View rules = hall.findViewById(R.id.hall_rulebg);
        // The rules panel shows on click, and DPAD_DOWN hides it.
        hall.findViewById(R.id.hall_rule).performClick();
        assertEquals(View.VISIBLE, rules.getVisibility());
        hall.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(rules.getVisibility() == View.VISIBLE);

        hall.findViewById(R.id.extendButton).performClick();
        assertTrue(hall.promoteWindow.isShowing());
        hall.promoteWindow.getContentView().findViewById(R.id.tuiguang_close).performClick();
        assertFalse(hall.promoteWindow.isShowing());

        // The exchange button starts ExchangeActivity with the logged-in name as uname.
        hall.findViewById(R.id.duihuanbn).performClick();
        Intent exchange = shadowOf(hall).getNextStartedActivity();
        assertEquals(com.cyberix.exchange.ExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("player1", exchange.getStringExtra("uname"));

        // The shop button only shows a toast. Back then opens the exit confirmation dialog.
        hall.findViewById(R.id.shangcheng).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确认退出游戏？", shadowOf(exit).getMessage().toString());
    }

    @Test
    public void serverTipShowsAndALostServerShowsTheReconnectMessage() throws Exception {
        // The tip is a toast with a custom view, so its text is found through texts() on each
        // shown toast.
        HallServer.tip("系统维护通知");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(toast -> texts(toast.getView()).contains("系统维护通知")));

        // With the server stopped and lastMsgTime zeroed, the hall shows the reconnect progress
        // dialog with the text checked below.
        HallServer.stop();
        hall.lastMsgTime = 0;
        waitFor(() -> hall.progressDialog != null && hall.progressDialog.isShowing());
        assertEquals("[与服务器断开连接,正在重连...]", texts(hall.progressDialog.getWindow().getDecorView()).toString());
    }

    @Test
    public void paidPurchaseIsClaimedWith854AndAFailedOneIsTold() {
        // A 10000-coin purchase is recorded for player1. Result 0 claims it, raising the shown
        // money and the server's balance from 5000 to 15000. Result 1 only shows the failure
        // toast.
        HallServer.addPurchase("player1", 10000);
        hall.onActivityResult(1000, 1000, new Intent().putExtra("result", 0));
        waitFor(() -> hall.coinAmount == 10000 && hall.progressDialog == null);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您购买的10000金币已经成功到账", shadowOf(done).getMessage().toString());
        assertEquals("15000", hall.moneyText.getText().toString());
        assertEquals(15000, HallServer.account("player1").coins);

        hall.onActivityResult(1000, 1000, new Intent().putExtra("result", 1));
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects non-empty TextView texts depth-first in child order. It is used for grid items,
     * toast views and the dialog decor.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Polls for up to 20 s of real time. Each round advances the main looper by 50 ms and sleeps
     * 20 ms so background threads can run, and fails with "timed out" once the deadline passes.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
