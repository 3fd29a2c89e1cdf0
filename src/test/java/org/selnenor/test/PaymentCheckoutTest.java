/*
 * Tests the checkout that payCfll starts, against the stub GameServer. Each test first logs
 * player1 in through the login dialog, then pays and follows what the checkout does: the dialogs
 * it shows, the cashier page it opens as an intent, and the queries it schedules on the main
 * looper. shown polls until the latest alert's title or message contains a text, retryPending
 * tells whether a query is waiting, and cashier waits for the started activity. Together they
 * check delivery, choice of payment method, queries resumed after a pause, reopening an unfinished
 * order, and refusals that must not create a second order.
 */
package org.selnenor.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.selnenor.test.GameSide.await;

import android.app.AlertDialog;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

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
        // A fresh remembered-login state, so the login dialog appears and no earlier test's login
        // is reused.
        TestLogin.remembered = new RememberedLoginState();
        game.setupuser(0);
        GameSide.typeAndLogin("player1", "secret11");
        // Login is complete once the game side has received its single onLogin callback.
        await(() -> game.calls.size() == 1);
    }

    private String pay(String product, String zone, String role) {
        // System.nanoTime makes each game order id unique, so only calls that deliberately reuse
        // an id hit the duplicate checks.
        String original = product + "-" + System.nanoTime();
        game.payCfll("10001", product, zone, "Hero", "6", original, role, "");
        return original;
    }

    private static AlertDialog shown(String text) throws Exception {
        // Joining title and message into one list string lets the text match in either of them.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && Arrays.asList(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle(),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).toString().contains(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm() throws Exception {
        shown("确认本次充值").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A 5 s query retry waits on the main looper (the checkout's only delayed task). */
    private static boolean retryPending() {
        // A scheduled task due later than now means a query is still waiting.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis();
    }

    private String cashier() throws Exception {
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda hand out the intent it took from the queue.
        await(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return opened[0].getDataString();
    }

    @Test
    public void payCfllOpensTheCashierAndReportsDelivery() throws Exception {
        long before = GameServer.diamonds(1001);
        String original = pay("d60", "1", "1001");
        AlertDialog chooser = shown("选择支付方式");
        // Two payment methods are offered. Clicking item 1 picks the second, whose cashier URL
        // then carries the matching pay_type.
        assertEquals("[微信, 支付宝]", Arrays.toString(shadowOf(chooser).getItems()));
        shadowOf(chooser).clickOnItem(1);
        confirm();
        String opened = cashier(), order = GameServer.lastOrder("player1");
        assertEquals("https://epay.tuour.com/cashier?order_no=" + order + "&pay_type=alipay", opened);
        // The order is still unpaid, so the first query's answer schedules another one.
        await(PaymentCheckoutTest::retryPending); // unpaid: queried again in 5 s
        assertTrue(GameServer.markPaid(order));
        // Advancing the clock 5 s runs that delayed query, which now sees the order paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shown("服务器已确认游戏到账。");
        // The d60 product credits 66 diamonds to role 1001.
        assertEquals(before + 66, GameServer.diamonds(1001));
        // No further query is scheduled once delivery is confirmed.
        assertFalse(retryPending());
        // The same game order cannot be paid again.
        game.payCfll("10001", "d60", "1", "Hero", "6", original, "1001", "");
        shown("订单信息不一致，请勿重复付款。");
        assertEquals(order, GameServer.lastOrder("player1"));
    }

    @Test
    public void oneMethodGoesStraightToConfirmAndResumeQueries() throws Exception {
        // With only one payment method, no chooser appears and the flow goes straight to
        // confirmation.
        pay("d300", "1", "1001");
        confirm();
        cashier();
        await(PaymentCheckoutTest::retryPending); // the create's own first query has answered
        assertTrue(GameServer.markPaid(GameServer.lastOrder("player1")));
        // Pause and resume trigger a query at once, without waiting for the 5 s retry.
        GameSide.controller.pause().resume();
        shown("服务器已确认游戏到账。");
    }

    @Test
    public void reopenedGameScreenShowsTheUnfinishedOrder() throws Exception {
        String original = pay("d300", "1", "1001");
        confirm();
        cashier();
        // Kept to show that the reopened game displays a different dialog.
        Dialog page = ShadowDialog.getLatestDialog();
        activity.finish();
        GameSide.controller.pause().stop().destroy();
        activity = GameSide.start();
        game = new GameSide(activity);
        // Paying the same game order after a restart brings up the unfinished order's page, a
        // dialog that is not an alert.
        game.payCfll("10001", "d300", "1", "Hero", "6", original, "1001", "");
        await(() -> ShadowDialog.getLatestDialog() != page);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
    }

    @Test
    public void refusalsShowTheirMessagesAndNothingIsCreatedTwice() throws Exception {
        // Role 2001 fails verification, zone 2 is closed, and product d999 is not offered. Each
        // shows its own message.
        pay("d60", "1", "2001");
        shown("账号、角色或原游戏订单未通过核验。");
        pay("d60", "2", "1002");
        shown("充值暂未开放，请稍后再试。");
        pay("d999", "1", "1001");
        shown("这个档位暂未开放，未发起付款。");
        String original = pay("d300", "1", "1001"), last = GameServer.lastOrder("player1");
        AlertDialog confirm = shown("确认本次充值");
        // With the server offline, two clicks on confirm must end in a single unconfirmed-request
        // message.
        GameServer.setOnline(false);
        try {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shown("请求未确认，请查询原订单，勿重复付款。");
        } finally {
            GameServer.setOnline(true);
        }
        // The create got no answer: paying the same game order again creates nothing.
        game.payCfll("10001", "d300", "1", "Hero", "6", original, "1001", "");
        shown("原订单结果待确认，请稍后查询，勿重新下单。");
        assertEquals(last, GameServer.lastOrder("player1"));
        // player1 logged in elsewhere: this login's token has expired.
        TestLogin.postJSON("login", new JSONObject().put("account", "player1").put("password", "secret11"));
        pay("d60", "1", "1001");
        shown("登录已过期，请重新登录后查询原订单。");
    }
}
