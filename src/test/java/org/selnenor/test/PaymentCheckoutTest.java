package org.selnenor.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.selnenor.test.GameSide.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.ralvevia.llyt.tw.tw.ZLPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentCheckoutTest {
    private ZLPlayerActivity activity;
    private GameSide game;

    @Before
    public void login() throws Exception {
        activity = GameSide.start();
        game = new GameSide(activity);
        TestLogin.remembered = new RememberedLoginState();
        game.setupuser(0);
        GameSide.typeAndLogin("player1", "secret11");
        await(() -> game.calls.size() == 1);
    }

    /** The game's payCfll for role 1001 in zone 1 and a new game order of the product. */
    private String pay(String product, String zone, String role) {
        String original = product + "-" + System.nanoTime();
        game.payCfll("10001", product, zone, "Hero", "6", original, role, "");
        return original;
    }

    private static AlertDialog dialog(String title) throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void notice(String message) throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** A query retry waits on the main looper (the only delayed task the checkout posts). */
    private static boolean retryPending() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis();
    }

    private Intent cashier() throws Exception {
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void payCfllOpensTheCashierAndReportsDelivery() throws Exception {
        long before = GameServer.diamonds(1001);
        String original = pay("d60", "1", "1001");
        AlertDialog chooser = dialog("选择支付方式");
        assertEquals("[微信, 支付宝]", Arrays.toString(shadowOf(chooser).getItems()));
        shadowOf(chooser).clickOnItem(1);
        dialog("确认本次充值").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = cashier();
        String order = GameServer.lastOrder("player1");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://epay.tuour.com/cashier?order_no=" + order + "&pay_type=alipay", intent.getDataString());
        // Unpaid until the stand-in's pay call; the query every 5 s then sees the delivery.
        await(PaymentCheckoutTest::retryPending);
        assertTrue(GameServer.markPaid(order));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        notice("服务器已确认游戏到账。");
        assertEquals(before + 66, GameServer.diamonds(1001));
        // Delivered: no further query is scheduled.
        assertFalse(retryPending());
        // The same game order cannot be paid again.
        game.payCfll("10001", "d60", "1", "Hero", "6", original, "1001", "");
        notice("订单信息不一致，请勿重复付款。");
        assertEquals(order, GameServer.lastOrder("player1"));
    }

    @Test
    public void oneMethodGoesToConfirmAndARepeatTapNeverCreatesAgain() throws Exception {
        String original = pay("d300", "1", "1001");
        AlertDialog confirm = dialog("确认本次充值");
        GameServer.setOnline(false);
        try {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            notice("请求未确认，请查询原订单，勿重复付款。");
        } finally {
            GameServer.setOnline(true);
        }
        String last = GameServer.lastOrder("player1");
        // The create got no answer: tapping pay again for the same game order creates nothing.
        game.payCfll("10001", "d300", "1", "Hero", "6", original, "1001", "");
        notice("原订单结果待确认，请稍后查询，勿重新下单。");
        assertEquals(last, GameServer.lastOrder("player1"));
    }

    @Test
    public void resumeOfTheGameActivityQueriesTheOrder() throws Exception {
        pay("d300", "1", "1001");
        dialog("确认本次充值").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        cashier();
        assertTrue(GameServer.markPaid(GameServer.lastOrder("player1")));
        GameSide.controller.pause().resume();
        notice("服务器已确认游戏到账。");
    }

    @Test
    public void serverRefusalsShowTheirMessages() throws Exception {
        pay("d60", "1", "2001");
        notice("账号、角色或原游戏订单未通过核验。");
        pay("d60", "2", "1002");
        notice("充值暂未开放，请稍后再试。");
        pay("d999", "1", "1001");
        notice("这个档位暂未开放，未发起付款。");
        GameServer.setOnline(false);
        try {
            pay("d60", "1", "1001");
            notice("请求未确认，请查询原订单，勿重复付款。");
        } finally {
            GameServer.setOnline(true);
        }
        // The same account logged in elsewhere: this login's token has expired.
        TestLogin.postJSON("login", new JSONObject().put("account", "player1").put("password", "secret11"));
        pay("d60", "1", "1001");
        notice("登录已过期，请重新登录后查询原订单。");
    }

    @Test
    public void payCfllWithoutACurrentLoginAsksForOne() throws Exception {
        // A new login screen ends the old login's payments.
        game.setupuser(0);
        assertNull(TestLogin.paymentAuth());
        pay("d60", "1", "1001");
        assertEquals("请先重新登录账号。", ShadowToast.getTextOfLatestToast());
    }
}
