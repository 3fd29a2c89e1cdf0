package org.selnenor.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.selnenor.test.GameSide.await;
import static org.selnenor.test.GameSide.typeAndLogin;
import static org.selnenor.test.GameSide.views;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvevia.llyt.tw.tw.ZLPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class TestLoginTest {
    private ZLPlayerActivity activity;
    private GameSide game;

    @Before
    public void start() throws Exception {
        activity = GameSide.start();
        game = new GameSide(activity);
        // A new process: the remembered login has not been tried yet.
        TestLogin.remembered = new RememberedLoginState();
    }

    @Test
    public void setupuserLogsInThroughTheScreen() throws Exception {
        game.setupuser(0);
        Dialog screen = ShadowDialog.getLatestDialog();
        typeAndLogin("player1", "");
        assertEquals("请输入账号和密码", GameSide.status());
        typeAndLogin("player1", "secret11");
        await(() -> game.calls.size() == 1);
        JSONObject auth = TestLogin.paymentAuth();
        assertEquals("onLogin(0,0,0,," + auth + ")", game.calls.get(0));
        assertEquals("10001", auth.getString("userName"));
        assertFalse(screen.isShowing());
        assertEquals("player1", RememberedLoginVault.read(activity).getString("username"));
    }

    @Test
    public void otherAnswersReachTheGameThroughLoginListener() throws Exception {
        game.setupuser(0);
        typeAndLogin("player2", "secret11");
        await(() -> game.calls.size() == 1);
        game.setupuser(0);
        typeAndLogin("nobody", "secret11");
        await(() -> game.calls.size() == 2);
        game.setupuser(0);
        ShadowDialog.getLatestDialog().cancel();
        await(() -> game.calls.size() == 3);
        assertEquals("[onLogin(1,2,1101,wrong password,), onLogin(2,2,404,,), onLogin(2,2,cancel,,)]",
                game.calls.toString());
        assertNull(TestLogin.paymentAuth());
        assertNull(RememberedLoginVault.read(activity));
    }

    @Test
    public void networkFailureKeepsTheScreenWithRetry() throws Exception {
        game.setupuser(0);
        Button retry = views(Button.class).get(1);
        GameServer.setOnline(false);
        try {
            typeAndLogin("player2", "secret22");
            await(() -> retry.getVisibility() == View.VISIBLE);
        } finally {
            GameServer.setOnline(true);
        }
        assertEquals(LLLocalizedMessages.message2(activity), retry.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(game.calls.isEmpty());
        retry.performClick();
        await(() -> game.calls.size() == 1);
        assertTrue(game.calls.get(0).startsWith("onLogin(0,0,0,,{\"userName\":\"10002\""));
    }

    @Test
    public void rememberedLoginIsTriedOnceAutomatically() throws Exception {
        game.setupuser(0);
        typeAndLogin("player2", "secret22");
        await(() -> game.calls.size() == 1);
        // The next run: setupuser logs in with the kept credentials, nothing typed.
        TestLogin.remembered = new RememberedLoginState();
        game.setupuser(0);
        await(() -> game.calls.size() == 2);
        assertTrue(game.calls.get(1).startsWith("onLogin(0,0,0,,{\"userName\":\"10002\""));
        assertFalse(game.calls.get(0).equals(game.calls.get(1)));
        // Once per run: a later setupuser shows the form and waits.
        game.setupuser(0);
        Thread.sleep(300);
        await(() -> true);
        assertEquals(2, game.calls.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rememberedLoginRefusedWith403IsForgotten() throws Exception {
        // Kept credentials whose password the server no longer takes.
        RememberedLoginVault.save(activity, "player1", "oldpass1");
        game.setupuser(0);
        assertEquals("player1", views(EditText.class).get(0).getText().toString());
        await(() -> RememberedLoginVault.read(activity) == null);
        await(() -> views(EditText.class).get(0).getText().length() == 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(game.calls.isEmpty());
    }

    @Test
    public void belowAndroid44ShowsMessage1() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            game.setupuser(0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(LLLocalizedMessages.message1(activity),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
