package cyberix.tv.mahjong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import stubs.ExchangeServiceStandIn;
import stubs.HallServer;
import stubs.MatchServerStandIn;
import stubs.PortalStandIn;
import stubs.SmsStandIn;
import stubs.VersionStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app in its host, Robolectric, as the TV would. It starts the stand-ins,
 * lets Android create MyApp, launches LoginActivity, then plays the remote control from standard
 * input (DPAD_UP/DOWN/LEFT/RIGHT, CENTER, BACK, MENU, "type text", "wait ms", and the hall server's
 * "server tip text", "server notice text", "server stop"). After each line it
 * prints the foreground activity, the focused view, the visible texts, dialogs and toasts, and
 * saves the screen as a PNG (folder: system property session.dir, default target/session).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", application = StartSession.KeptDataApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {
    /** The TV's kept app data: the saved preferences, in session.data (default target/session-data) across starts. */
    static final File KEPT = new File(System.getProperty("session.data", "target/session-data")).getAbsoluteFile();

    /** The app as the TV runs it: its preferences folder is the kept one, so MyApp reads and writes it there. */
    public static class KeptDataApp extends TestMyApp {
        /**
         * Runs before super.onCreate, so that MyApp's first use of its preferences already goes to
         * the kept folder.
         */
        @Override
        public void onCreate() {
            File prefs = new File(getDataDir(), "shared_prefs");
            // The link's target must exist before the link points at it.
            KEPT.mkdirs();
            // delete removes the folder only when it is empty; if it still holds files, the link
            // cannot be created, and the resulting IOException stops the start as an
            // IllegalStateException.
            prefs.delete();
            try {
                java.nio.file.Files.createSymbolicLink(prefs.toPath(), KEPT.toPath());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /**
     * The controllers of the activities shown, oldest first with the foreground one last; follow
     * adds and removes them.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Index into the app's shown toasts of the first one not yet printed, so each toast is
     * reported once.
     */
    private int shownToasts;
    /**
     * Numbers the PNGs: the first report writes 000.png.
     */
    private int step;
    /**
     * The window that last got window focus, compared in each settle step with the current top
     * window.
     */
    private View focusedWindow;
    /**
     * The surface drawDesk paints the game engine onto; null while there is no running game.
     */
    private Bitmap deskSurface;

    /**
     * Runs the test class through JUnitCore outside a build tool, prints each failure's trace and
     * exits with 0 on success, else 1.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartSession.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        android.app.Application app = startDevice();
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
        // Not in touch mode, so the remote's arrows move a visible focus as on a TV; the login
        // screen is then started from a launcher intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoginActivity.class);
        stack.add(Robolectric.buildActivity(LoginActivity.class, launcher).setup());
        File dir = new File(System.getProperty("session.dir", "target/session"));
        dir.mkdirs();
        settle(1500);
        report("start", dir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so the input can carry notes.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("wait ")) {
                settle(Long.parseLong(line.substring(5).trim()));
            } else if (line.startsWith("server ")) {
                server(line.substring(7).trim());
                settle(1500);
            } else if (line.startsWith("type ")) {
                // Text goes into the focused EditText of the top window at its cursor; Math.max
                // turns a missing selection of -1 into position 0. Focus on anything else drops
                // the text.
                View focus = topWindow().findFocus();
                if (focus instanceof EditText) {
                    EditText edit = (EditText) focus;
                    edit.getText().insert(Math.max(edit.getSelectionStart(), 0), line.substring(5));
                }
                settle(300);
            } else {
                key(line);
                settle(800);
            }
            report(line, dir);
            // An empty stack means every activity has finished, so no later line could reach the
            // app.
            if (stack.isEmpty()) {
                break;
            }
        }
    }

    /** The stand-ins and the device as the start runs them (PhoneScreensTest starts the same): the app, with its permissions and device id. */
    static android.app.Application startDevice() throws Exception {
        VersionStandIn.start();
        PortalStandIn.start();
        SmsStandIn.start();
        HallServer.start();
        MatchServerStandIn.start(9696);
        MatchServerStandIn.serveConfig();
        ExchangeServiceStandIn.start();
        ExchangeServiceStandIn.putUser("player1", 30000, 1, 0, 0, 0, 0);
        // The device plays every sound file: a minute long each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Granted to the app before any activity is built.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        return app;
    }

    /** The hall server's side: "tip TEXT" and "notice TEXT" push to every client, "stop" drops them all. */
    private static void server(String command) throws Exception {
        // Each prefix's length, space included, is cut off, so "tip hello" passes "hello"; an
        // unknown command does nothing.
        if (command.startsWith("tip ")) {
            HallServer.tip(command.substring(4));
        } else if (command.startsWith("notice ")) {
            HallServer.notice(command.substring(7));
        } else if (command.equals("stop")) {
            HallServer.stop();
        }
    }

    /** Presses and releases one remote-control key in the top window, as the device's input stage does. */
    private void key(String name) {
        // "CENTER" is mapped to DPAD_CENTER, and other names take the KEYCODE_ prefix, so "BACK"
        // gives KEYCODE_BACK; an unknown name gives KEYCODE_UNKNOWN.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + (name.equals("CENTER") ? "DPAD_CENTER" : name));
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            System.out.println("unknown line: " + name);
            return;
        }
        View root = topWindow();
        long now = SystemClock.uptimeMillis();
        boolean handled = root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        // Only the four arrows map to a focus direction; every other key gets 0.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // Dispatching to the root view does not run the focus moving that follows an unhandled
        // arrow on a device, so it is done here: from the focused view by focusSearch or, when
        // nothing is focused, into the window. When focusSearch finds nothing, focus stays where
        // it is.
        if (!handled && direction != 0) {
            View focused = root.findFocus();
            View next = focused == null ? null : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            } else if (focused == null) {
                root.requestFocus(direction);
            }
        }
        // The up carries the current time as its event time, after the down's handlers have run.
        root.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
    }

    /** Runs the main looper and the app's threads for about ms, in step with real time, and follows started or finished activities. */
    private void settle(long ms) throws InterruptedException {
        // do-while runs at least one step even for 0 ms; 800 ms gives about 16 steps of 50 ms.
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            // With an empty stack the window is null, and focus on null does nothing.
            View window = stack.isEmpty() ? null : topWindow();
            if (window != focusedWindow) {
                // The window manager moves window focus to the new top window, as on the device.
                focus(focusedWindow, false);
                focus(window, true);
                focusedWindow = window;
            }
            surfaces();
            drawDesk();
        } while (System.currentTimeMillis() < end);
    }

    private static void focus(View window, boolean hasFocus) {
        // Only an attached window has a ViewRootImpl to deliver the focus change through.
        if (window != null && window.getViewRootImpl() != null) {
            ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(hasFocus);
        }
    }

    /** The match desks' surfaces: created once shown, as the device does, and drawn a frame a step as FlushThread would. */
    private final java.util.Map<app.mahjong.GameView, Bitmap> desks = new java.util.HashMap<>();

    private void surfaces() {
        if (stack.isEmpty()) {
            return;
        }
        // Only the foreground activity's window is searched, so a desk under a dialog is still
        // drawn while one behind another activity is dropped.
        List<app.mahjong.GameView> shown = new ArrayList<>();
        find(top().get().getWindow().getDecorView(), shown);
        // Desks no longer shown lose their bitmaps; one shown again later gets a new bitmap and a
        // new surfaceCreated.
        desks.keySet().retainAll(shown);
        for (app.mahjong.GameView view : shown) {
            if (!desks.containsKey(view)) {
                // A new desk's bitmap is sized once, from the view's size when first found, and
                // each registered callback is told once that its surface exists.
                desks.put(view, Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
                for (android.view.SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(view.getHolder());
                }
            }
            // The holder is locked while the scene is drawn, so code that also synchronizes on the
            // holder does not run during drawScene.
            synchronized (view.getHolder()) {
                if (view.game != null) {
                    view.game.drawScene(new Canvas(desks.get(view)));
                }
            }
        }
    }

    private static void find(View view, List<app.mahjong.GameView> out) {
        // Width 0 is left out because a bitmap cannot be made 0 px wide; the search does not look
        // inside a desk.
        if (view instanceof app.mahjong.GameView && view.isShown() && view.getWidth() > 0) {
            out.add((app.mahjong.GameView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void follow() {
        Intent next;
        // Drains every intent the app started since the last step; one with no component names no
        // activity here, so it is printed and skipped.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("intent (no screen here): " + next);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if (!stack.isEmpty()) {
                    // The current foreground activity is paused and stopped before the new one is
                    // built on top of it.
                    top().pause().stop();
                }
                stack.add(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("no activity " + next.getComponent());
            }
        }
        // Walks from the top down, so removing an entry never skips the next one. With [Login,
        // Hall, Exchange] and Exchange finishing, Exchange is destroyed and Hall is restarted and
        // resumed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                controller.pause().stop().destroy();
                stack.remove(i);
                if (wasTop && !stack.isEmpty()) {
                    top().restart().resume();
                }
            }
        }
    }

    /**
     * The device's part of a GameView: Robolectric's surface holder gives no canvas, so the desk is
     * drawn here every tick, as GameView's render thread draws it, onto a surface the screen shows.
     */
    private void drawDesk() {
        // Looks for this package's GameView in the foreground activity, which is separate from the
        // desks drawn by surfaces.
        GameView game = stack.isEmpty() ? null : gameView(top().get().getWindow().getDecorView());
        // Without a game, an engine, or when the desk is paused, the surface is dropped so screen
        // overlays nothing.
        if (game == null || game.engine == null || game.engine.deskInfo.paused) {
            deskSurface = null;
            return;
        }
        if (deskSurface == null) {
            // Created once with at least 1 by 1 px, so a view not yet measured still gets a
            // bitmap; it keeps that size until it is dropped.
            deskSurface = Bitmap.createBitmap(Math.max(1, game.getWidth()), Math.max(1, game.getHeight()), Bitmap.Config.ARGB_8888);
        }
        game.engine.draw(new Canvas(deskSurface));
    }

    private static GameView gameView(View view) {
        // Depth first, returning the first GameView found, shown or not.
        if (view instanceof GameView) {
            return (GameView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GameView found = gameView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> top() {
        // Needs a non-empty stack; callers check isEmpty first.
        return stack.get(stack.size() - 1);
    }

    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog's list keeps dismissed dialogs too, so only those still showing are
            // kept.
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The shown popup windows' roots, oldest first (PopupWindow keeps no list of its own). */
    @SuppressWarnings("unchecked")
    private static List<View> popups() throws ReflectiveOperationException {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> shown = new ArrayList<>();
        // Copies the window manager's list before walking it, and picks the popup roots by their
        // class's simple name, in the order they were added.
        for (View view : new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()))) {
            if (view.getClass().getSimpleName().equals("PopupDecorView") && view.isShown()) {
                shown.add(view);
            }
        }
        return shown;
    }

    /** The top window: the last added of the shown dialogs and popups, else the activity's. */
    @SuppressWarnings("unchecked")
    private View topWindow() {
        // Dialogs and popups are sorted together by their place in the window manager's list, so
        // the one added last is on top; a root missing from that list gets index -1 and sorts
        // first.
        List<View> overlays = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            overlays.add(dialog.getWindow().getDecorView());
        }
        try {
            overlays.addAll(popups());
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> order = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
            overlays.sort(java.util.Comparator.comparingInt(order::indexOf));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // With no dialog or popup, the foreground activity's window is the top one; this needs a
        // non-empty stack.
        return overlays.isEmpty() ? top().get().getWindow().getDecorView() : overlays.get(overlays.size() - 1);
    }

    private void report(String line, File dir) throws Exception {
        System.out.println("> " + line);
        if (stack.isEmpty()) {
            System.out.println("activity: none (the app has ended)");
            return;
        }
        Activity activity = top().get();
        System.out.println("activity: " + activity.getClass().getSimpleName());
        View focus = topWindow().findFocus();
        System.out.println("focus: " + describe(focus));
        // Only shown texts of the activity's window are listed; dialogs and popups each get a line
        // of their own.
        System.out.println("texts: " + texts(activity.getWindow().getDecorView(), new ArrayList<>(), true));
        for (Dialog dialog : dialogs()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>(), true));
        }
        for (View popup : popups()) {
            System.out.println("popup: " + texts(popup, new ArrayList<>(), true));
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Prints only the toasts added since the last report; a toast without a view is given by
        // the text of the latest toast.
        for (; shownToasts < toasts.size(); shownToasts++) {
            View view = toasts.get(shownToasts).getView();
            System.out.println("toast: " + (view == null ? ShadowToast.getTextOfLatestToast() : texts(view, new ArrayList<>(), false)));
        }
        // Three-digit numbers keep the files in order: step 12 writes 012.png.
        File png = new File(dir, String.format("%03d.png", step++));
        try (OutputStream out = new FileOutputStream(png)) {
            screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
        System.out.flush();
    }

    private static String describe(View view) {
        if (view == null) {
            return "none";
        }
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        // Takes the view's first text, hidden or not, the same way texts renders it.
        String text = view instanceof TextView ? " " + texts(view, new ArrayList<>(), false).stream().findFirst().orElse("") : "";
        return view.getClass().getSimpleName() + id + text;
    }

    private static List<String> texts(View view, List<String> out, boolean shownOnly) {
        // A hidden view is skipped with its whole subtree when only shown texts are asked for.
        if (shownOnly && !view.isShown()) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                // A password field shows one asterisk per character, so six characters give
                // "******".
                CharSequence shown = text.getTransformationMethod() instanceof PasswordTransformationMethod
                        ? "*".repeat(text.length()) : text.getText();
                // Input fields are bracketed, and an empty one shows its hint as "[(hint)]", so
                // they stand apart from labels.
                out.add(view instanceof EditText ? "[" + shown + "]" : shown.toString());
            } else if (view instanceof EditText && text.getHint() != null) {
                out.add("[(" + text.getHint() + ")]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out, shownOnly);
            }
        }
        return out;
    }

    /** The screen: the foreground activity's window (over the one below when it is smaller) and the shown dialogs. */
    private Bitmap screen(Activity activity) {
        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The bitmap has the display's pixel size, 1920 by 1080 under this class's qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int first = stack.size() - 1;
        // Steps down the stack while the activity's window is narrower than the screen, so a
        // smaller activity is drawn over the one below it. With three activities and an 800 px
        // wide top on a 1920 px screen, drawing starts at index 1; it never goes below 0.
        while (first > 0 && stack.get(first).get().getWindow().getDecorView().getWidth() < screen.widthPixels) {
            first--;
        }
        List<View> windows = new ArrayList<>();
        for (int i = first; i < stack.size(); i++) {
            windows.add(stack.get(i).get().getWindow().getDecorView());
        }
        // Dialogs and then popups are drawn after the activities, so they end up on top.
        for (Dialog dialog : dialogs()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        try {
            windows.addAll(popups());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            // A window with CENTER gravity is shifted by half the free space: an 800 by 600 window
            // on 1920 by 1080 moves by 560 and 240.
            if ((((WindowManager.LayoutParams) window.getLayoutParams()).gravity & Gravity.CENTER) == Gravity.CENTER) {
                at[0] += (screen.widthPixels - window.getWidth()) / 2;
                at[1] += (screen.heightPixels - window.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
            // A view's draw does not carry a surface's content, so each desk bitmap is drawn over
            // its window at the desk's place.
            for (java.util.Map.Entry<app.mahjong.GameView, Bitmap> desk : desks.entrySet()) {
                if (desk.getKey().getRootView() == window) {
                    desk.getKey().getLocationOnScreen(at);
                    canvas.drawBitmap(desk.getValue(), at[0], at[1], null);
                }
            }
            GameView game = gameView(window);
            if (game != null && deskSurface != null) {
                game.getLocationOnScreen(at);
                canvas.drawBitmap(deskSurface, at[0], at[1], null);
            }
        }
        return bitmap;
    }
}
