package com.aldenia.checkcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.aldenia.checkcode.core.CheckCodeListener;
import com.aldenia.checkcode.core.CheckCodeManager;
import com.cyberix.core.GameConfig;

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

import cyberix.tv.mahjong.R;
import stubs.HallServer;
import stubs.SmsStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CheckCodeDialogTest {
    /**
     * The listener writes this from the worker thread that calls onLoginSuccess.
     */
    private String registered;

    @Test
    public void smsCodeRegistersTheAccountAndRefusesWrongCodes() throws Exception {
        SmsStandIn.start();
        GameConfig.speedX = 1;
        GameConfig.speedY = 1;
        CheckCodeManager manager = CheckCodeManager.getInstance(RuntimeEnvironment.getApplication());
        manager.listener = new CheckCodeListener() {
            public void onLoginSuccess(String name, String pwd) {
                registered = name + "/" + pwd;
            }

            public void clearRegisterInfo() {
            }
        };
        // The fields are stored before the dialog opens, because verify sends what requestCode
        // kept.
        manager.requestCode("newplayer", "新来的雀友", "secret1", GameConfig.packageId, "0", "0");
        CheckCodeDialog dialog = Robolectric.buildActivity(CheckCodeDialog.class).setup().get();
        ((EditText) dialog.findViewById(R.id.checkcode_uPhone)).setText("13800138000");
        // Clearing cachedInfo lets the wait below see only the value this code request writes.
        GameConfig.cachedInfo = null;
        dialog.findViewById(R.id.click_getcode).performClick();
        waitFor(() -> GameConfig.cachedInfo != null);
        String code = SmsStandIn.sentCodes.get("13800138000");
        // The assertion expects cachedInfo to hold the first two characters of the code that was
        // sent.
        assertEquals(code.substring(0, 2), GameConfig.cachedInfo);

        EditText codeInput = dialog.findViewById(R.id.checkcode_ucode);
        // Changing the first character fails the local check, whose toast appears at once without
        // a wait.
        codeInput.setText("x" + code.substring(1));
        dialog.findViewById(R.id.checkcode_btn1).performClick();
        assertEquals("验证码不正确,请重新输入", toast());

        // This keeps the first two characters and appends whichever of 1111 or 0000 differs from
        // the code's end. For 483920 that gives 480000, and for 120000 it gives 121111, so the
        // result always passes the local check yet is wrong.
        codeInput.setText(code.substring(0, 2) + (code.endsWith("0000") ? "1111" : "0000"));
        dialog.findViewById(R.id.checkcode_btn1).performClick();
        // The server's rejection arrives on a later main-looper pass, so the test waits for it.
        waitFor(() -> "验证码错误,请重新获取".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(HallServer.account("newplayer"));

        codeInput.setText(code);
        dialog.findViewById(R.id.checkcode_btn1).performClick();
        waitFor(dialog::isFinishing);
        assertEquals("newplayer/secret1", registered);
        assertEquals("新来的雀友", HallServer.account("newplayer").nickname);
        assertNull(dialog.userInfo.getString("register_tel", "uInfo3"));
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text0)).getText().toString();
    }

    /**
     * The wait runs up to 200 rounds of 25 ms, about 5 s, then asserts the condition one last
     * time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }
}
