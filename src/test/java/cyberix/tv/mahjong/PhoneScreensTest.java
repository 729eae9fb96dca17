package cyberix.tv.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyberix.core.GameConfig;
import com.cyberix.core.HashUtil;
import com.cyberix.exchange.ExchangeActivity;
import com.cyberix.prefs.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubs.VersionStandIn;

/**
 * The screens on a phone of 360 by 740 dp, in landscape as the manifest asks: the ways in from the
 * start, each taken by a touch on the control's middle. Each screen's shown controls and texts are
 * more than 0 px, inside the window and the screen, and each text fits its box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w740dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreensTest {

    @Test
    public void eachWayInFromTheStartIsShownWholeAndReachedByATouch() throws Exception {
        VersionStandIn.offer = "none";
        android.app.Application app = StartSession.startDevice();
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Until state 2 is reached and the progress dialog is gone, the login window is not the
        // top one, so tap's top-window assertion would fail.
        waitFor(() -> first.loginState == 2 && first.progressDialog == null);
        tap(first.findViewById(R.id.login_imgButton_tryGame));
        // The started activity is only inspected, never built, so the login screen stays in front
        // for the taps below.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        // The default ' ' makes a missing extra fail the assertion instead of matching.
        assertEquals('1', shadowOf(first).getNextStartedActivity().getCharExtra("tryaccount", ' '));
        // Waits for any window opened by the try to go, so the login window is the top one again.
        waitFor(() -> topWindow() == first.getWindow().getDecorView());
        // Each tap opens or closes a panel in turn, and each tap checks the window as it stands at
        // that moment.
        tap(first.findViewById(R.id.login_imgButton_login));
        tap(first.findViewById(R.id.kuaisuBack));
        tap(first.findViewById(R.id.login_imgButton_register));
        tap(first.findViewById(R.id.register_edit_usernickname));
        tap(first.findViewById(R.id.register_imgButton_cancel));

        PreferencesHelper saved = new PreferencesHelper(app);
        // Both accounts are saved in the "uInfo" preferences with the same value, built by hashing
        // twice and prefixing "0".
        saved.saveString("player1", "0" + HashUtil.md5Hex(HashUtil.md5Hex("123456")), "uInfo");
        saved.saveString("player2", "0" + HashUtil.md5Hex(HashUtil.md5Hex("123456")), "uInfo");
        // Built after the accounts are saved, so they are already in the preferences when this
        // login screen is created.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> login.loginState == 2 && login.progressDialog == null);
        tap(login.accountManagerButton);
        // withText searches the top window, which after the account button's tap is the list of
        // saved accounts.
        tap(withText(topWindow(), "player1"));
        assertEquals("player1", login.userNameInput.getText().toString());
        tap(login.findViewById(R.id.login_imgButton_login1));

        // getNextStartedActivity removes the intent it returns; the try's intent was already
        // taken, so this is the one the login button started.
        Intent entered = shadowOf(login).getNextStartedActivity();
        PhoneMajiongActivity hall = Robolectric.buildActivity(PhoneMajiongActivity.class, entered).setup().get();
        try {
            // Waits until the money text has arrived and the match client is connected: at most
            // 400 tries of 25 ms, about 10 s.
            waitFor(() -> hall.moneyText != null && hall.moneyText.getText().length() > 0 && hall.matchClient != null && hall.matchClient.connected);
            tap(hall.parentGridView.getChildAt(0));
            waitFor(() -> hall.childGridView.isShown() && hall.childGridView.getChildCount() == 3);
            check(topWindow());
            // Sent straight to onKeyDown rather than through tap, because a key press has no
            // control to touch.
            hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            tap(hall.findViewById(R.id.extendButton));
            tap(topWindow().findViewById(R.id.tuiguang_close));
            tap(hall.parentGridView.getChildAt(1));
            AdapterView<?> matches = hall.findViewById(R.id.daymatch_hallmain_girdview);
            // The day-match grid must hold exactly two entries before the first is touched.
            waitFor(() -> matches.getChildCount() == 2);
            tap(matches.getChildAt(0));
            waitFor(() -> topWindow().findViewById(R.id.daymatch_apply) != null);
            tap(topWindow().findViewById(R.id.daymatch_apply));
            waitFor(() -> topWindow().findViewById(R.id.packclose) != null);
            tap(topWindow().findViewById(R.id.packclose));
            tap(topWindow().findViewById(R.id.daymatch_close));

            tap(hall.findViewById(R.id.duihuanbn));
            // The exchange screen must be built by hand from the hall's intent, since Robolectric
            // does not start activities by itself.
            Intent shop = shadowOf(hall).getNextStartedActivity();
            assertEquals(ExchangeActivity.class.getName(), shop.getComponent().getClassName());
            ActivityController<ExchangeActivity> shopScreen = Robolectric.buildActivity(ExchangeActivity.class, shop).setup();
            ExchangeActivity exchange = shopScreen.get();
            waitFor(() -> ((AdapterView<?>) exchange.findViewById(R.id.exchangeList)).getChildCount() > 0);
            tap(((AdapterView<?>) exchange.findViewById(R.id.exchangeList)).getChildAt(0));
            tap(topWindow().findViewById(R.id.exchange_image_delete));
            tap(exchange.findViewById(R.id.backKey));
            // The back control must finish the exchange screen.
            assertTrue(exchange.isFinishing());
            // The exchange screen is destroyed so its window no longer counts as the top one for
            // the next tap on the hall.
            shopScreen.pause().stop().destroy();

            tap(hall.findViewById(R.id.quickbegin));
            waitFor(() -> hall.gameView != null && hall.gameView.isShown());
            check(topWindow());
            // Joined with line breaks, an empty set gives "" and the assertion message lists every
            // fault found.
            assertEquals("", String.join("\n", faults));
        } finally {
            // Stops the hall's loop and closes the match connection, so they do not run on after
            // the test.
            hall.running = false;
            hall.matchClient.closeMatch();
            // The phone's scale stays in these statics; a later test's hall, started on its own, computes its screen's while they are 0.
            GameConfig.speedX = 0;
            GameConfig.speedY = 0;
        }
    }

    /** Touches the middle of a shown control as a finger does: the touch must reach that control, not one above it. */
    private static void tap(View control) throws Exception {
        // Fails at once when the control or one of its parents is hidden.
        assertTrue(name(control) + " is not shown", control.isShown());
        View window = control.getRootView();
        assertTrue(name(control) + " is under another window", window == topWindow());
        // The whole window is checked before each touch, so every screen state that is touched is
        // also checked.
        check(window);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The middle in window coordinates: a control at (100, 40) that is 80 by 30 px is touched
        // at (140, 55).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Read between the down and the up, while the framework still holds the chain of touch
        // targets.
        View reached = touchTarget(window);
        // A list takes the touch itself and picks the item, so an AdapterView that holds the
        // control counts as reaching it.
        assertTrue(name(control) + " is not reached by a touch: " + name(reached) + " takes it",
                within(reached, control) || reached instanceof AdapterView && within(control, reached));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the click handlers and any window they open 300 ms to run before the next step.
        idle(300);
    }

    /** The view that took the touch down: the framework's chain of touch targets, to its end. */
    private static View touchTarget(View view) throws ReflectiveOperationException {
        // Follows only the first target at each level, which holds for the single touch sent here.
        Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
        first.setAccessible(true);
        Object target;
        // Stops at a view that is not a group, or at a group whose touch went to no child and was
        // kept by the group itself.
        while (view instanceof ViewGroup && (target = first.get(view)) != null) {
            Field child = target.getClass().getDeclaredField("child");
            child.setAccessible(true);
            view = (View) child.get(target);
        }
        return view;
    }

    private static boolean within(View inner, View outer) {
        // Walks from inner up through its parents; it stops where the parent is not a View, as at
        // the window's root.
        for (View view = inner; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view == outer) {
                return true;
            }
        }
        return false;
    }

    /** A window, and in it each shown control and text: more than 0 px, inside the window and the screen, the text not cut by its box. */
    private static void check(View window) {
        android.util.DisplayMetrics screen = window.getResources().getDisplayMetrics();
        // The window is compared with the display's pixel size before its controls are walked from
        // the top with scrolled false.
        fault(window.getWidth() <= screen.widthPixels && window.getHeight() <= screen.heightPixels, window, "is larger than the screen");
        check(window, window, false);
    }

    /** The faults found on the way, each once: the walk goes on past them and names them all at its end. */
    private static final java.util.Set<String> faults = new java.util.LinkedHashSet<>();

    private static void fault(boolean fine, View view, String fault) {
        if (!fine) {
            faults.add(name(view) + " " + fault);
        }
    }

    private static void check(View view, View window, boolean scrolled) {
        // An invisible or gone view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView counts as text when it has text or a hint.
        boolean text = view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null);
        if (view.isClickable() || text) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            fault(view.getWidth() > 0 && view.getHeight() > 0, view, "is 0 px");
            // Inside a list, children may lie partly outside the list and are scrolled into view,
            // so only the size is checked there. Elsewhere a control at x 700 and 60 px wide in a
            // 740 px window ends at 760 and is off the screen.
            fault(scrolled || at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth()
                    && at[1] + view.getHeight() <= window.getHeight(), view, "is off the screen");
        }
        // A TextView that has not been laid out has no Layout yet and is skipped.
        if (text && ((TextView) view).getLayout() != null) {
            TextView box = (TextView) view;
            // The text's height must fit the box minus its top and bottom compound padding: a 40
            // px box with 8 px paddings leaves 24 px, so a two-line text 32 px high is cut.
            fault(box.getLayout().getHeight() <= box.getHeight() - box.getCompoundPaddingTop() - box.getCompoundPaddingBottom(),
                    view, "is cut by its box (" + box.getWidth() + "x" + box.getHeight() + " px, its text " + box.getLayout().getHeight() + " px high)");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Once any ancestor is an AbsListView, scrolled stays true for the whole subtree.
                check(((ViewGroup) view).getChildAt(i), window, scrolled || view instanceof AbsListView);
            }
        }
    }

    private static View withText(View view, String text) {
        // Depth first, in child order, with an exact match on the whole text; null when nothing
        // matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        // Builds the label used in the fault and assertion messages: the class, the id's entry
        // name when there is one, and the quoted text.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }

    /** The top window: the last shown dialog, else the last added of the shown windows (activities, popups). */
    @SuppressWarnings("unchecked")
    private static View topWindow() throws ReflectiveOperationException {
        // ShadowDialog keeps dialogs that were dismissed too, so only one still showing counts,
        // the newest first.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        // With no dialog showing, the window manager's list of roots in the order they were added
        // gives the last shown window, popups included.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> shown = (List<View>) views.get(WindowManagerGlobal.getInstance());
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShown()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void idle(long ms) throws InterruptedException {
        // Each step sleeps 25 ms of real time and advances the looper by the same amount; ms is
        // rounded up to whole steps, so 30 gives two steps and 50 ms.
        for (long waited = 0; waited < ms; waited += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /**
     * done may throw, since checks call topWindow, which uses reflection.
     */
    private interface Check {
        boolean done() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        // Up to 400 steps of 25 ms, about 10 s of looper time; the final assertion checks once
        // more, so a condition met on the last step passes.
        for (int i = 0; i < 400 && !check.done(); i++) {
            idle(25);
        }
        assertTrue(check.done());
    }
}
