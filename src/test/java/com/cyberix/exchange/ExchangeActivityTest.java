/*
 * Opens ExchangeActivity for player7 with ExchangeServiceStandIn holding 25000 jade for that user,
 * then redeems prizes through the ExchangeDialog that a grid click opens. Each test clicks a
 * prize, fills the dialog's fields and presses the redeem image. It then checks the activity
 * fields, the shown jade count, toasts and the service's own balance. waitFor advances the main
 * looper and sleeps in turns, so that work outside the main looper has time to finish before the
 * condition is read again.
 */
package com.cyberix.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cyberix.tv.mahjong.R;
import stubs.ExchangeServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ExchangeActivityTest {
    private ActivityController<ExchangeActivity> controller;
    private ExchangeActivity activity;

    @Before
    public void openShopAsTheHallDoes() throws Exception {
        // The service and its user must exist before setup() creates the activity, because the
        // activity loads the user's jade while it starts.
        ExchangeServiceStandIn.start();
        ExchangeServiceStandIn.putUser("player7", 25000, 1, 0, 0, 0, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("uname", "player7");
        controller = Robolectric.buildActivity(ExchangeActivity.class, intent).setup();
        activity = controller.get();
        // Every test starts only once the initial load has shown 25000.
        waitFor(() -> "25000".equals(activity.jadeCountView.getText().toString()));
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Fails after 20 seconds of real time. Each round moves the main looper clock 50 ms on and
        // sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The grid click needs no item view. The dialog it opens is read back from softwarePopup.
     */
    private ExchangeDialog openPrize(int position) {
        ((android.widget.GridView) activity.findViewById(R.id.exchangeList)).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.softwarePopup;
    }

    private void redeem(ExchangeDialog form) {
        form.getRootView().findViewById(R.id.exchange_image_duihuan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void redeemingAnAffordablePrizeLowersTheJade() {
        // Prize 0 takes the balance from 25000 to 5000, so it costs 20000. The same phone is
        // entered twice because the form has a confirmation field.
        ExchangeDialog form = openPrize(0);
        assertTrue(form.getPopupWindow().isShowing());
        form.phoneEdit.setText("13800001111");
        form.againPhoneEdit.setText("13800001111");
        redeem(form);

        waitFor(() -> "5000".equals(activity.jadeCountView.getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the new balance shows, the loading dialog must be closed.
        assertFalse("the loading dialog is still up", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5000, activity.jadeCount);
        // The service's own record must also be debited, not just the screen.
        assertEquals(5000, ExchangeServiceStandIn.jadeOf("player7"));
    }

    @Test
    public void aSpaceAfterThePhoneShiftsNoOtherFieldOfTheRequest() {
        ExchangeDialog form = openPrize(2);
        // The trailing space stays in tel, and each other field must still hold exactly what was
        // typed. Prize 2 also ends at 5000.
        form.phoneEdit.setText("13800001111 ");
        form.addressEdit.setText("南昌市红谷滩1号");
        form.identityCardEdit.setText("36010219900101123X");
        form.nameEdit.setText("张三");
        redeem(form);

        assertEquals("南昌市红谷滩1号", activity.address);
        assertEquals("36010219900101123X", activity.idstr);
        assertEquals("张三", activity.namestr);
        assertEquals("13800001111 ", activity.tel);
        waitFor(() -> "5000".equals(activity.jadeCountView.getText().toString()));
    }

    @Test
    public void emptyOrTenDigitPhoneIsRefused() {
        ExchangeDialog form = openPrize(0);
        redeem(form);
        // An empty phone is refused with a toast before anything is sent.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        form.phoneEdit.setText("1380000111");
        form.againPhoneEdit.setText("1380000111");
        // Moving focus from phoneEdit to againPhoneEdit is what makes the ten-digit hint appear.
        form.phoneEdit.requestFocus();
        form.againPhoneEdit.requestFocus();
        assertEquals("领奖电话为11位", form.phoneHint.getText().toString());
        redeem(form);
        // The refused request opens no loading dialog and leaves both the service balance and the
        // shown count at 25000.
        assertNull(activity.mLoadingDialog);
        assertEquals(25000, ExchangeServiceStandIn.jadeOf("player7"));
        assertEquals("25000", activity.jadeCountView.getText().toString());
    }

    @Test
    public void unaffordablePrizeIsRefused() {
        ExchangeDialog form = openPrize(1);
        // Prize 1 costs more than the user has, so its dialog stays hidden and a custom toast
        // (text view text0) explains why instead.
        assertFalse(form.getPopupWindow().isShowing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text0);
        assertTrue(toast.getText().toString().startsWith("您的翡翠或道具不够"));
    }

    @Test
    public void giftPackShowsTheUsersOwnCountNotThePreviousPrizes() {
        // The first dialog is closed so that the pack's dialog starts from a form that already
        // showed another prize.
        openPrize(0).getPopupWindow().dismiss();
        int position = 0;
        // Walks to the first item of level 44.
        while (ExchangeDataCollection.getInstance(null).getItemAt(position).getLevel() != 44) {
            position++;
        }
        ExchangeDialog form = openPrize(position);
        TextView owned = form.getRootView().findViewById(R.id.exchange_txt_have);
        // The 2 here matches the last value passed to putUser, and 25000 is the user's jade.
        assertEquals("已有：88元小胡鸭礼包：2 翡翠：25000", owned.getText().toString());
    }
}
