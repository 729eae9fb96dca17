package daymatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.timer.AppConfig;
import com.cyberix.core.HashUtil;
import cyberix.tv.mahjong.PhoneMajiongActivity;
import cyberix.tv.mahjong.PrizeDialog;
import cyberix.tv.mahjong.R;
import hall.DayMatchHallView;
import settings.Options;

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

import java.util.concurrent.Callable;

import stubs.HallServer;
import stubs.MatchServerStandIn;

/** The daily match's jobs from the hall, through PhoneMajiongActivity as the login starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DailyMatchTest {
    /**
     * Built in setUp for each test; tearDown and the key helper act on it.
     */
    private PhoneMajiongActivity hall;

    @Before
    public void setUp() throws Exception {
        // Gives every media source a 60000 ms duration, so the app's sounds can be prepared under
        // ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        HallServer.start();
        MatchServerStandIn.start(ServerConfig.port);
        MatchServerStandIn.serveConfig();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // The password extra is "0" followed by the MD5 of the MD5 of the plain password, with
        // tryaccount as the char '0'.
        Intent login = new Intent(app, PhoneMajiongActivity.class).putExtra("username", "player1")
                .putExtra("userpwd", "0" + HashUtil.md5Hex(HashUtil.md5Hex("123456"))).putExtra("tryaccount", '0');
        // setup() takes the activity through create, start and resume, which starts the login.
        hall = Robolectric.buildActivity(PhoneMajiongActivity.class, login).setup().get();
        // Every test starts from this state: the match client is connected, and the hall has two
        // match entries and two loaded templates.
        waitFor(() -> match() != null && match().connected && ServerConfig.options.size() == 2
                && AppConfig.list != null && AppConfig.list.size() == 2);
    }

    @After
    public void tearDown() throws Exception {
        // Closes this test's match client, so its connection does not stay open into the next
        // test.
        match().closeMatch();
        // Ends the hall's message thread (package-private): the handler is shared, so its later messages would reach the next test's hall.
        java.lang.reflect.Field running = PhoneMajiongActivity.class.getDeclaredField("running");
        running.setAccessible(true);
        running.setBoolean(hall, false);
    }

    /** The hall's match client (a package-private field of the hall). */
    private MatchHall match() throws Exception {
        // Reflection is needed because matchClient is package-private in another package.
        java.lang.reflect.Field field = PhoneMajiongActivity.class.getDeclaredField("matchClient");
        field.setAccessible(true);
        return (MatchHall) field.get(hall);
    }

    private android.widget.GridView grid() {
        return hall.findViewById(R.id.daymatch_hallmain_girdview);
    }

    /**
     * Polls up to 3000 times with 20 ms sleeps, which is about 60 s. Each round first idles the
     * main looper, so callbacks posted from the network threads run before the condition is
     * checked again. The final assert fails the test if the condition is still false. A Callable
     * is used so conditions may throw from reflection or press keys.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static Options entry(int i) {
        // ServerConfig.options holds untyped elements, hence the cast; index i is the grid
        // position.
        return (Options) ServerConfig.options.get(i);
    }

    /** The match detail popup's content, or null while it is not shown. */
    private static View detail() throws Exception {
        java.lang.reflect.Field field = DayMatchHallView.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        // DayMatchHallView is a singleton, so the popup can be read without any reference from the
        // hall.
        PopupWindow popup = (PopupWindow) field.get(DayMatchHallView.getInstance());
        // Returns null while the popup is hidden, so waitFor(() -> detail() != null) waits for it
        // to open.
        return popup.isShowing() ? popup.getContentView() : null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The bag's popup (pack.PackView). */
    private static PopupWindow bag() throws Exception {
        java.lang.reflect.Field field = pack.PackView.class.getDeclaredField("popup");
        field.setAccessible(true);
        return (PopupWindow) field.get(pack.PackView.getInstance());
    }

    /** The rule/rank view's popup (app.ruleview.DayMatchRuleView). */
    private static PopupWindow rule() throws Exception {
        java.lang.reflect.Field field = app.ruleview.DayMatchRuleView.class.getDeclaredField("popup");
        field.setAccessible(true);
        return (PopupWindow) field.get(app.ruleview.DayMatchRuleView.getInstance());
    }

    private void key(int code) throws Exception {
        // Calls the activity's key handler directly and idles the main looper once; anything that
        // answers on another thread needs a waitFor afterwards.
        hall.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 竞技场, then the first match of the grid. */
    private void selectFirstMatch() throws Exception {
        // The listener is set only once the match grid is built; a click before that would do
        // nothing.
        waitFor(() -> grid().getOnItemClickListener() != null);
        // Item 1 of the hall's own menu opens the arena.
        hall.onItemClick(null, null, 1, 1);
        grid().performItemClick(null, 0, 0);
        // The first match's awards arrive in a later reply; three are expected before the detail
        // is used.
        waitFor(() -> entry(0).awards != null && entry(0).awards.size() == 3);
        waitFor(() -> detail() != null);
    }

    /** Applies from the detail, closes the bag and accepts the start notice: the match desk opens. */
    private void acceptStart() throws Exception {
        selectFirstMatch();
        detail().findViewById(R.id.daymatch_apply).performClick();
        waitFor(() -> bag().isShowing());
        bag().getContentView().findViewById(R.id.packclose).performClick();
        notice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the accept handler swap the content view, after which the match's GameView is its
        // only first child.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(match().gameView, ((android.view.ViewGroup) hall.findViewById(android.R.id.content)).getChildAt(0));
        // As GameView does while its surface is gone: the desk's animations run to the end at once.
        match().gameView.game.deskInfo.inBackground = true;
    }

    /** The stand-in sends the start notice (a minute before the start): the hall shows it. */
    private static AlertDialog notice() throws Exception {
        // The second argument, 60, is the lead time before the start.
        MatchServerStandIn.startMatch(entry(0).top, 60);
        // Other dialogs can be the latest one, so the wait also checks that the dialog is showing
        // and that its title is 比赛提醒.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "比赛提醒".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The match enters and the hand is dealt. */
    private void startMatch() throws Exception {
        acceptStart();
        MatchServerStandIn.enterMatch(entry(0).top);
        // waitingAction means the desk is waiting for the user's input on the dealt hand.
        waitFor(() -> match().matchStarted && match().gameView.game.deskInfo.waitingAction);
    }

    /** Back in the hall after a match: the match is listed open again, its apply answers 报名成功, and the next notice's 取消 withdraws. */
    private void appliesAgain() throws Exception {
        // The state icon of cell 0 turns INVISIBLE again once the finished match is open for
        // applying; the adapter view is rebuilt on each poll.
        waitFor(() -> grid() != null && grid().getAdapter().getView(0, null, grid())
                .findViewById(R.id.daymatch_grid_item_state).getVisibility() == View.INVISIBLE);
        grid().performItemClick(null, 0, 0);
        waitFor(() -> detail() != null);
        detail().findViewById(R.id.daymatch_apply).performClick();
        // flagA goes to 2 on a successful apply and back to 1 after the withdrawal that the 取消
        // button sends.
        waitFor(() -> entry(0).flagA == 2);
        notice().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> entry(0).flagA == 1);
    }

    @Test
    public void arenaListsTheMatchesAndOneShowsItsDetailAwardsConditionsAndCosts() throws Exception {
        selectFirstMatch();
        assertEquals(View.VISIBLE, grid().getVisibility());
        // Cell 1 is built straight from the adapter, so the time and player count can be read
        // without the grid laying it out.
        View cell = grid().getAdapter().getView(1, null, grid());
        assertEquals("比赛时间：21:30", text(cell, R.id.daymatch_grid_item_time));
        assertEquals("报名人数：30", text(cell, R.id.daymatch_grid_item_num));
        View detail = detail();
        assertEquals("拥有日赛门票", text(detail, R.id.daymatch_tiaojian_text));
        assertEquals("日赛门票x1", text(detail, R.id.daymatch_checktxt1));
        assertEquals("金币x1000", text(detail, R.id.daymatch_checktxt2));
        // The awards text is filled in after the detail first shows, so it is polled rather than
        // read once.
        waitFor(() -> text(detail(), R.id.daymatch_hall_awardtext).contains("超级手机"));
    }

    @Test
    public void applyThenWithdrawFromTheDetail() throws Exception {
        selectFirstMatch();
        // index counts the players who have applied; the apply adds one and the withdrawal takes
        // it away again.
        int players = entry(0).index;
        detail().findViewById(R.id.daymatch_apply).performClick();
        waitFor(() -> entry(0).flagA == 2);
        assertEquals(players + 1, entry(0).index);
        // A second click on the same apply button withdraws.
        detail().findViewById(R.id.daymatch_apply).performClick();
        waitFor(() -> entry(0).flagA == 1 && entry(0).index == players);
    }

    @Test
    public void anotherMatchsDetailShowsTheTicketChosenAndItsApplyTakesTheTicket() throws Exception {
        selectFirstMatch();
        // The ticket option is chosen on the first match, and that detail is closed before the
        // second match is opened.
        detail().findViewById(R.id.daymatch_check2).performClick();
        detail().findViewById(R.id.daymatch_close).performClick();
        grid().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        detail().findViewById(R.id.daymatch_apply).performClick();
        waitFor(() -> entry(1).flagA == 2 && bag().isShowing());
        android.widget.GridView items = bag().getContentView().findViewById(R.id.packList);
        // Bag cell 1 still shows one 日赛门票 after the second match's apply.
        assertEquals("日赛门票1", text(items.getAdapter().getView(1, null, items), R.id.goodnum));
    }

    @Test
    public void applyOpensTheBagWithThePropsLeftAndItsCloseButtonClosesIt() throws Exception {
        selectFirstMatch();
        detail().findViewById(R.id.daymatch_apply).performClick();
        waitFor(() -> bag().isShowing());
        android.widget.GridView items = bag().getContentView().findViewById(R.id.packList);
        assertEquals("参赛证1", text(items.getAdapter().getView(0, null, items), R.id.goodnum));
        assertEquals("日赛门票1", text(items.getAdapter().getView(1, null, items), R.id.goodnum));
        bag().getContentView().findViewById(R.id.packclose).performClick();
        // The close button hides the bag at once, without an idle of the looper.
        assertTrue(!bag().isShowing());
    }

    /** The desk's scoreboard (8-18), or null before the hand's scores. */
    private app.scoreboard.ScoreboardPanel scoreBoard() throws Exception {
        java.lang.reflect.Field board = app.mahjong.DeskView.class.getDeclaredField("scoreBoard");
        board.setAccessible(true);
        // The field holds null until the hand's scores, so the waits below treat null as not yet
        // shown.
        return (app.scoreboard.ScoreboardPanel) board.get(match().gameView.game);
    }

    @Test
    public void theHandIsPlayedWithTheRemoteThenTheScoresAndThePrizeLeadBackToTheHall() throws Exception {
        startMatch();
        // Presses center every time the desk waits for the user, which takes the first offered
        // option, until the scoreboard is visible.
        waitFor(() -> {
            if (match().gameView.game.deskInfo.waitingAction) {
                key(KeyEvent.KEYCODE_DPAD_CENTER);
            }
            return scoreBoard() != null && scoreBoard().visible;
        });
        app.mahjong.Desk desk = match().gameView.game.deskInfo;
        // 8-8 laid down each other seat's 13 tiles, face up.
        for (int seat = 1; seat < 4; seat++) {
            for (int i = 0; i < 13; i++) {
                // A packed value of 0 would mean a hidden tile.
                assertTrue(((app.model.Tile) desk.seats[seat].slots.get(i)).getPacked() != 0);
            }
        }
        // A frame, as the render thread draws it, hands the focus to 继续; LEFT moves it to 排行榜.
        match().gameView.game.drawScene(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1920, 1080,
                android.graphics.Bitmap.Config.ARGB_8888)));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(rule().isShowing());
        // The rank list after the hand's scores: the winner first.
        assertEquals("昵称\n我\n东家机\n南家机\n西家机", text(rule().getContentView(), R.id.dmtwo_name));
        // After the hand the user's 1003 leads three 999s; the match entered with 1000 each, as
        // the rule view test shows.
        assertEquals("积分\n1003\n999\n999\n999", text(rule().getContentView(), R.id.dmtwo_jifen));
        // BACK closes the rank view; RIGHT then returns the focus to 继续, and center confirms it.
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(!rule().isShowing() && !scoreBoard().visible);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrizeDialog);
        Dialog prize = ShadowDialog.getLatestDialog();
        // The stand-in's hand offers one peng; OK takes it, and the stand-in places a peng-taker first.
        assertTrue(text(prize.getWindow().getDecorView(), R.id.daymatch_prize_text).contains("[每日快赛]中获得了第1名"));
        prize.findViewById(R.id.daymatch_prize_close).performClick();
        // clientState 10 is the same value the forfeit test reaches after leaving a match.
        waitFor(() -> grid() != null && match().clientState == 10);
        appliesAgain();
    }

    @Test
    public void aPlayerPlacedBelowTheFirstAwardIsOfferedReliveThenTheMatchEnds() throws Exception {
        startMatch();
        // 过 on the peng offer (DPAD_RIGHT from 碰): 东家机 wins the hand, and the user is placed second.
        waitFor(() -> {
            // Whenever hu is on offer, RIGHT moves the focus to 过 before center, so the user never
            // wins the hand.
            if (match().gameView.game.deskInfo.waitingAction) {
                if (match().gameView.game.deskInfo.huEnabled) {
                    key(KeyEvent.KEYCODE_DPAD_RIGHT);
                }
                key(KeyEvent.KEYCODE_DPAD_CENTER);
            }
            return ShadowDialog.getLatestDialog() instanceof relive.ReliveDialog;
        });
        // 1-13 after the scores: the seat labels show the places after the hand.
        assertEquals("第2名", match().gameView.game.deskInfo.seats[0].text);
        assertEquals("第1名", match().gameView.game.deskInfo.seats[3].text);
        Dialog relive = ShadowDialog.getLatestDialog();
        // The first OK only asks for confirmation; the second one sends the relive.
        relive.findViewById(R.id.imgOk).performClick();
        assertEquals("复活后继续比赛,确定复活?", ((TextView) relive.findViewById(R.id.text_tip)).getText().toString());
        relive.findViewById(R.id.imgOk).performClick();
        waitFor(() -> "复活成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the relive the match still ends, and the prize dialog replaces the relive dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrizeDialog);
        assertTrue(!relive.isShowing());
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(text(prize.getWindow().getDecorView(), R.id.daymatch_prize_text).contains("[每日快赛]中获得了第2名"));
    }

    @Test
    public void ruleAndRankViewOpensWithTheRemoteOnTheDeskAndBackClosesIt() throws Exception {
        // Without enterMatch the desk is open but the match has not begun, so center opens the
        // rule view.
        acceptStart();
        PopupWindow rule = rule();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(rule.isShowing());
        // The match enters: its players fill the rank columns.
        MatchServerStandIn.enterMatch(entry(0).top);
        waitFor(() -> text(rule.getContentView(), R.id.dmtwo_name).equals("昵称\n我\n东家机\n南家机\n西家机"));
        assertEquals("积分\n1000\n1000\n1000\n1000", text(rule.getContentView(), R.id.dmtwo_jifen));
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(!rule.isShowing());
        // Closing the rule view leaves the client in the match's state, 20.
        assertEquals(20, match().clientState);
    }

    @Test
    public void backDuringTheMatchOffersToForfeitOrKeepPlaying() throws Exception {
        startMatch();
        key(KeyEvent.KEYCODE_BACK);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The negative button keeps playing, so clientState stays 20.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, match().clientState);
        key(KeyEvent.KEYCODE_BACK);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, match().clientState);
        appliesAgain();
    }
}
