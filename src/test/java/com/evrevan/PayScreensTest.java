package com.evrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberix.core.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import cyberix.tv.mahjong.R;
import stubs.GameShopStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PayScreensTest {
    @Before
    public void startShopServer() throws Exception {
        GameShopStandIn.start();
        // Each test starts from an unpaid state.
        l.PayTask.setPaid(false);
        // as in a fresh process: no other screen has set the scale
        GameConfig.speedX = 0;
        GameConfig.speedY = 0;
    }

    private static void waitFor(BooleanSupplier done) {
        // The limit is 20 s. Each pass runs 50 ms of main-looper work, then gives background
        // threads 20 ms.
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

    @Test
    public void shopShowsTheXmlItemsAndAnUnpaidPurchaseReturnsResultOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayHallActivity.class)
                .putExtra("uname", "player7").putExtra("grade", 3);
        PayHallActivity shop = Robolectric.buildActivity(PayHallActivity.class, intent).setup().get();
        GridView grid = shop.findViewById(R.id.payhall_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid);
        assertEquals("10000金币\n1元", first.getText().toString());
        // A height of 220 means speedY was 1 by the time the cell was built, although setup set it
        // to 0.
        assertEquals(220, first.getLayoutParams().height);

        // Position 1 is the second item, and the click goes to the grid's item click listener.
        grid.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(shop);
        waitFor(shop::isFinishing);
        assertEquals(1000, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("result", -1));
    }

    @Test
    public void weiXinScreenShowsTheOrderAndItsQrPollsAndClosesOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiXinQRCPayActivity.class)
                .putExtra("uname", "player7").putExtra("orid", "T1001").putExtra("itemname", "10000金币")
                .putExtra("money", "1").putExtra("qrcurl", "http://func.gameshop.example:81/tv_51pay/qrc.png?orid=T1001");
        ActivityController<WeiXinQRCPayActivity> controller = Robolectric.buildActivity(WeiXinQRCPayActivity.class, intent).setup();
        WeiXinQRCPayActivity pay = controller.get();
        assertEquals("订单号：T1001", ((TextView) pay.findViewById(R.id.pay_tv_weixin_order)).getText().toString());
        assertEquals("商品名称：10000金币", ((TextView) pay.findViewById(R.id.pay_tv_weixin_goodname)).getText().toString());
        assertEquals("支付金额：1元", ((TextView) pay.findViewById(R.id.pay_tv_weixin_money)).getText().toString());
        ImageView qr = pay.findViewById(R.id.pay_iv_weixin_show2dCode);
        waitFor(() -> qr.getDrawable() != null && GameShopStandIn.polls("T1001") > 0);
        assertEquals(480, qr.getWidth());
        assertFalse(pay.isFinishing());

        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
        controller.pause().stop().destroy();
        // OrderStatusRunnable checks this flag between polls, so its loop ends at the next check.
        assertTrue(pay.destroyed);
    }
}
