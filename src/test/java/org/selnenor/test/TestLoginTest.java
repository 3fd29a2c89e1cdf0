/*
 * Drives the login form through Robolectric: each test starts the activity, asks for a login with
 * game.setupuser(0), types into the dialog that appears, and waits until game.calls holds the
 * onLogin answers given to the game. The tests cover four cases. A good login closes the form,
 * stores the username and sets TestLogin.paymentAuth. Wrong-password, unknown-account and cancel
 * answers leave neither behind. A retry button appears while GameServer is offline. A stored login
 * is tried once per run without typing, and is dropped when the server refuses it.
 */
package org.selnenor.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.selnenor.test.GameSide.await;
import static org.selnenor.test.GameSide.typeAndLogin;
import static org.selnenor.test.GameSide.views;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevia.llyt.tw.tw.ZLPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class TestLoginTest {
    private ZLPlayerActivity activity;
    private GameSide game;

    @Before
    public void start() throws Exception {
        activity = GameSide.start();
        game = new GameSide(activity);
        // TestLogin.remembered is static, so each test sets a fresh one here rather than
        // inheriting one from an earlier test.
        TestLogin.remembered = new RememberedLoginState(); // a new run
    }

    @Test
    public void setupuserLogsInThroughTheScreen() throws Exception {
        game.setupuser(0);
        Dialog screen = ShadowDialog.getLatestDialog();
        // An empty password keeps the form open with the prompt in the fourth TextView and gives
        // no onLogin call, which is why the count is 1 after the second attempt.
        typeAndLogin("player1", "");
        assertEquals("请输入账号和密码", views(TextView.class).get(3).getText().toString());
        typeAndLogin("player1", "secret11");
        await(() -> game.calls.size() == 1);
        JSONObject auth = TestLogin.paymentAuth();
        // A success starts with 0,0,0, leaves the message empty and ends with the payment auth
        // JSON, whose userName is 10001 rather than the typed account name.
        assertEquals("onLogin(0,0,0,," + auth + ")", game.calls.get(0));
        assertEquals("10001", auth.getString("userName"));
        assertFalse(screen.isShowing());
        assertEquals("player1", RememberedLoginVault.read(activity).getString("username"));
    }

    @Test
    public void otherAnswersReachTheGameAndNoAnswerOffersRetry() throws Exception {
        game.setupuser(0);
        typeAndLogin("player2", "secret11");
        await(() -> game.calls.size() == 1);
        game.setupuser(0);
        typeAndLogin("nobody", "secret11");
        await(() -> game.calls.size() == 2);
        game.setupuser(0);
        ShadowDialog.getLatestDialog().cancel();
        await(() -> game.calls.size() == 3);
        // In order: player2 with a password other than its own gives 1,2,1101 with the message, an
        // unknown account gives 2,2,404, and cancelling the dialog gives 2,2,cancel.
        assertEquals("[onLogin(1,2,1101,wrong password,), onLogin(2,2,404,,), onLogin(2,2,cancel,,)]",
                game.calls.toString());
        assertNull(TestLogin.paymentAuth());
        assertNull(RememberedLoginVault.read(activity));
        game.setupuser(0);
        Button retry = views(Button.class).get(1);
        GameServer.setOnline(false);
        // Going offline sits inside try so that finally restores GameServer even if the wait
        // fails, and later tests still find it online.
        try {
            typeAndLogin("player2", "secret22");
            await(() -> retry.getVisibility() == View.VISIBLE);
        } finally {
            GameServer.setOnline(true);
        }
        assertEquals(LLLocalizedMessages.retry(activity), retry.getText().toString());
        // The offline attempt reaches the game with no onLogin. The dialog stays up and the count
        // stays at 3, so the game only hears of the retried login.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && game.calls.size() == 3);
        retry.performClick();
        await(() -> game.calls.size() == 4);
        assertTrue(game.calls.get(3).startsWith("onLogin(0,0,0,,{\"userName\":\"10002\""));
    }

    @Test
    public void rememberedLoginIsTriedOnceAndForgottenOn403() throws Exception {
        game.setupuser(0);
        typeAndLogin("player2", "secret22");
        await(() -> game.calls.size() == 1);
        TestLogin.remembered = new RememberedLoginState(); // the next run logs in with nothing typed
        game.setupuser(0);
        await(() -> game.calls.size() == 2);
        assertTrue(game.calls.get(1).startsWith("onLogin(0,0,0,,{\"userName\":\"10002\""));
        game.setupuser(0); // once per run: the form waits, empty
        assertEquals("", views(EditText.class).get(0).getText().toString());
        // Sleeping and then idling the main looper gives any automatic login time to post its
        // answer, so a count still at 2 shows that none was made.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.calls.size());
        // Kept credentials that the server now refuses are dropped and the form shown.
        RememberedLoginVault.save(activity, "player1", "oldpass1");
        TestLogin.remembered = new RememberedLoginState();
        game.setupuser(0);
        // The stored username fills the form first. The await below waits until the refused login
        // empties the field.
        assertEquals("player1", views(EditText.class).get(0).getText().toString());
        await(() -> views(EditText.class).get(0).getText().length() == 0);
        assertNull(RememberedLoginVault.read(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, game.calls.size());
    }
}
