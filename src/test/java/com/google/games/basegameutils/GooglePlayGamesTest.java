package com.google.games.basegameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.ralvevia.sdk.entrance.CfllSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The six Play Games calls of CfllSDK: GooglePlayGameActivity signs in, does the action and finishes. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the GooglePlayGameActivity the last call started; returns the screen it opened, if any. */
    private Intent run() {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GooglePlayGameActivity.class.getName(), started.getComponent().getClassName());
        GooglePlayGameActivity activity = Robolectric.buildActivity(GooglePlayGameActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedInActionsReachPlayGames() {
        shadowOf(AccountManager.get(game)).addAccount(new Account("player@gmail.com", "com.google"));
        CfllSDK sdk = CfllSDK.getInstance();

        sdk.submitGoogleGameScore(game, "board1", 1200);
        assertNull(run());
        sdk.unlockGoogleGameAchievementNoStep(game, "ach_first_win");
        assertNull(run());
        sdk.unlockGoogleGameAchievementYesStep(game, "ach_ten_wins");
        assertNull(run());
        List<String> kept = Games.submitted();
        assertEquals("[player@gmail.com score board1 1200, player@gmail.com unlock ach_first_win,"
                + " player@gmail.com increment ach_ten_wins 1]", kept.subList(kept.size() - 3, kept.size()).toString());

        sdk.showGoogleGameLeaderboader(game, "board1");
        Intent screen = run();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", screen.getAction());
        assertEquals("board1", screen.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        sdk.showGoogleGameAllLeaderboaders(game);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", run().getAction());
        sdk.showGoogleGameAchievement(game);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", run().getAction());
    }

    @Test
    public void signInFailureDropsTheAction() {
        int before = Games.submitted().size();
        CfllSDK.getInstance().submitGoogleGameScore(game, "board1", 900);
        assertNull(run());
        CfllSDK.getInstance().showGoogleGameAchievement(game);
        assertNull(run());
        assertEquals(before, Games.submitted().size());
    }
}
