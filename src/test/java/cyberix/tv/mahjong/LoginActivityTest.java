/*
 * Drives LoginActivity under Robolectric against VersionStandIn, PortalStandIn and SmsStandIn,
 * with accounts read back through HallServer. It covers the update check, login with typed or
 * saved accounts, trial accounts, and registration finished by an SMS code. start sets the version
 * offer, starts the servers and waits until loginState leaves 1. Tests check the Intent the
 * activity starts rather than running the hall. waitFor and toast both idle the main looper first,
 * so posted UI work and toasts are in place before results are read.
 */
package cyberix.tv.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenia.checkcode.CheckCodeDialog;
import com.cyberix.core.HashUtil;
import com.cyberix.prefs.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.HallServer;
import stubs.HttpStandIn;
import stubs.PortalStandIn;
import stubs.SmsStandIn;
import stubs.VersionStandIn;

/** The login screen's jobs, through LoginActivity as the launcher starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LoginActivityTest {

    /**
     * update is the version server's offer; these tests use "none" and "optional".
     */
    private LoginActivity start(String update) throws Exception {
        VersionStandIn.offer = update;
        VersionStandIn.start();
        PortalStandIn.start();
        SmsStandIn.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // loginState is 1 during the version check. The asserts show 2 when the screen is free, 4
        // while asking about an update, and 5 while updating.
        waitFor(() -> activity.loginState != 1);
        return activity;
    }

    @Test
    public void noUpdateLeavesTheScreenFreeAndANewerVersionAsksFirst() throws Exception {
        LoginActivity activity = start("none");
        assertEquals(2, activity.loginState);
        assertNull(activity.progressDialog);

        // With an optional update the ask dialog appears in state 4. Its negative button returns
        // to 2 without finishing the activity.
        activity = start("optional");
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, activity.loginState);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.loginState);
        assertTrue(!activity.isFinishing());

        // Accepting the update dialog reaches state 5 and starts a VIEW intent with the
        // package-archive MIME type to install it.
        activity.updateController.showUpdateDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity updating = activity;
        waitFor(() -> updating.loginState == 5);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A /ver_apk.php reply with two space-separated fields must still leave a fresh activity
        // in state 2 with no progress dialog.
        HttpStandIn.register(80, "/ver_apk.php", (path, fields) -> "3.2 3.1".getBytes());
        LoginActivity twoFields = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> twoFields.loginState == 2 && twoFields.progressDialog == null);
    }

    @Test
    public void typedAccountLogsInAndASavedOneIsChosenOrDeleted() throws Exception {
        PreferencesHelper store = new PreferencesHelper(RuntimeEnvironment.getApplication());
        // The saved password uses the same '0' plus double-MD5 form as a typed one. player03 is
        // saved with a single space.
        String saved = "0" + HashUtil.md5Hex(HashUtil.md5Hex("654321"));
        store.saveString("player02", saved, "uInfo");
        store.saveString("player03", " ", "uInfo");
        LoginActivity activity = start("none");
        assertEquals(View.VISIBLE, activity.loginKuang.getVisibility());

        // The account dialog lists both saved names.
        activity.accountManagerButton.performClick();
        ListView list = findList(activity.accountDialog.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        // Choosing player02 fills the password field with eight stars, while login sends the
        // stored hash.
        activity.onNameClick(activity.accountNames.indexOf("player02"));
        assertEquals("********", activity.passwordInput.getText().toString());
        activity.findViewById(R.id.login_imgButton_login1).performClick();
        Intent hall = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneMajiongActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals("player02", hall.getStringExtra("username"));
        assertEquals(saved, hall.getStringExtra("userpwd"));

        activity.accountManagerButton.performClick();
        // Deleting player03 removes it from the list and from the "uInfo" preferences.
        activity.onViewClick(activity.accountNames.indexOf("player03"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.accountNames.size());
        assertNull(store.getString("player03", "uInfo"));

        // A typed password is hashed into the same form, and tryaccount is '0'.
        activity.userNameInput.setText("player1");
        activity.passwordInput.setText("123456");
        activity.findViewById(R.id.login_imgButton_login1).performClick();
        hall = shadowOf(activity).getNextStartedActivity();
        assertEquals("player1", hall.getStringExtra("username"));
        assertEquals("0" + HashUtil.md5Hex(HashUtil.md5Hex("123456")), hall.getStringExtra("userpwd"));
        assertEquals('0', hall.getCharExtra("tryaccount", ' '));
    }

    @Test
    public void guestPlayCreatesATrialAccountOnceAndReusesIt() throws Exception {
        LoginActivity activity = start("none");
        activity.findViewById(R.id.login_imgButton_tryGame).performClick();
        // Waits for both the ready flag and the started intent. HallServer must hold the guest
        // marked as trial, with tryaccount '1' and a 33-character password, the length of '0' plus
        // a 32-character MD5 hex.
        waitFor(() -> activity.tryAccountReady && shadowOf(activity).peekNextStartedActivity() != null);
        Intent first = shadowOf(activity).getNextStartedActivity();
        String guest = first.getStringExtra("username");
        assertTrue(HallServer.account(guest).trial);
        assertEquals('1', first.getCharExtra("tryaccount", ' '));
        assertEquals(33, first.getStringExtra("userpwd").length());

        // The second click starts the hall at once with the same name and password.
        activity.findViewById(R.id.login_imgButton_tryGame).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(guest, again.getStringExtra("username"));
        assertEquals(first.getStringExtra("userpwd"), again.getStringExtra("userpwd"));
    }

    @Test
    public void registrationChecksEachFieldThenTheSmsCodeEntersTheHall() throws Exception {
        LoginActivity activity = start("none");
        activity.findViewById(R.id.login_imgButton_register).performClick();
        EditText name = activity.registerUsernameInput;
        EditText nickname = activity.registerNicknameInput;
        EditText password = activity.registerPasswordInput;

        // Each field is checked when focus leaves it. The three-character name shows a toast and
        // check1Image.
        name.setText("abc");
        nickname.requestFocus();
        assertEquals("用户名不能少于6个字符", toast());
        assertEquals(View.VISIBLE, activity.check1Image.getVisibility());
        name.requestFocus();
        // player1 already exists, so the check waits for the server's taken-name toast.
        name.setText("player1");
        nickname.requestFocus();
        waitFor(() -> "该用户名已经被人使用了,请换个试试".equals(toast()));
        // The two-character nickname is refused. "123" is refused as too simple when focus moves
        // back to the name.
        nickname.setText("小明");
        password.requestFocus();
        assertEquals("用户昵称不能少于6位", toast());
        password.setText("123");
        name.requestFocus();
        assertEquals("用户密码太过简单", toast());

        // newcomer1 is free, so registerSaved is set. The shaizi button fetches a nickname, kept
        // in given for the final check.
        name.setText("newcomer1");
        nickname.requestFocus();
        waitFor(() -> activity.registerSaved);
        activity.findViewById(R.id.shaizi).performClick();
        waitFor(() -> "获取昵称成功".equals(toast()));
        String given = nickname.getText().toString();
        password.requestFocus();
        // OK is pressed only after registerComplete, and it starts CheckCodeDialog.
        waitFor(() -> activity.registerComplete);
        password.setText("secret1");
        activity.findViewById(R.id.register_imgButton_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckCodeDialog.class.getName(), check.getComponent().getClassName());

        // The dialog runs as its own activity from the started intent. It also waits for
        // GameConfig.cachedInfo of length 2 before typing the code SmsStandIn recorded.
        CheckCodeDialog dialog = Robolectric.buildActivity(CheckCodeDialog.class, check).setup().get();
        ((EditText) dialog.findViewById(R.id.checkcode_uPhone)).setText("13900139000");
        dialog.findViewById(R.id.click_getcode).performClick();
        waitFor(() -> SmsStandIn.sentCodes.containsKey("13900139000"));
        waitFor(() -> com.cyberix.core.GameConfig.cachedInfo != null && com.cyberix.core.GameConfig.cachedInfo.length() == 2);
        ((EditText) dialog.findViewById(R.id.checkcode_ucode)).setText(SmsStandIn.sentCodes.get("13900139000"));
        // The right code makes the login activity start the hall for newcomer1 with the hashed
        // password. The server keeps the fetched nickname.
        dialog.findViewById(R.id.checkcode_btn1).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent hall = shadowOf(activity).getNextStartedActivity();
        assertEquals("newcomer1", hall.getStringExtra("username"));
        assertEquals("0" + HashUtil.md5Hex(HashUtil.md5Hex("secret1")), hall.getStringExtra("userpwd"));
        assertEquals(given, HallServer.account("newcomer1").nickname);
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Idles first so posted toasts are shown. Returns the text0 view of the custom toast layout,
     * or null when no toast exists.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text0)).getText().toString();
    }

    /**
     * Up to 400 rounds of 25 ms sleep plus 25 ms of looper time, about 10 s. The condition is then
     * asserted once more, so a timeout fails as a plain assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }
}
