/*
 * Checks that CfllSDK's Play Games calls each start GooglePlayGameActivity, which finishes after
 * its work. With a Google account present, the three submit calls record entries in
 * Games.submitted() and the three show calls open the matching screen; without one, neither
 * happens.
 */
package com.google.games.basegameutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.ralvevia.sdk.entrance.CfllSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The six Play Games calls of CfllSDK: GooglePlayGameActivity signs in, does the action and finishes. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final CfllSDK sdk = CfllSDK.getInstance();

    /** Runs the GooglePlayGameActivity the last call started; the screen it opened, if any. */
    private String run() {
        // Builds the activity from the intent the game activity last started, then idles the main
        // looper so queued work finishes before the finishing check.
        GooglePlayGameActivity activity = Robolectric.buildActivity(GooglePlayGameActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent screen = shadowOf(activity).getNextStartedActivity();
        // Drops the 29-character prefix before the action name, leaving e.g. "VIEW_LEADERBOARDS";
        // a missing leaderboard id prints as "null".
        return screen == null ? null : screen.getAction().substring(29) + " " + screen.getStringExtra(Games.EXTRA_LEADERBOARD_ID);
    }

    @Test
    public void signedInActionsReachPlayGames() {
        shadowOf(AccountManager.get(game)).addAccount(new Account("player@gmail.com", "com.google"));
        // Entries recorded before this test are skipped: only the three added after this count are
        // compared.
        int kept = Games.submitted().size();
        sdk.submitGoogleGameScore(game, "board1", 1200);
        assertNull(run());
        sdk.unlockGoogleGameAchievementNoStep(game, "ach1");
        assertNull(run());
        sdk.unlockGoogleGameAchievementYesStep(game, "ach2");
        assertNull(run());
        assertEquals("[player@gmail.com score board1 1200, player@gmail.com unlock ach1, player@gmail.com increment ach2 1]",
                Games.submitted().subList(kept, kept + 3).toString());
        sdk.showGoogleGameLeaderboader(game, "board1");
        assertEquals("VIEW_LEADERBOARD_SCORES board1", run());
        sdk.showGoogleGameAllLeaderboaders(game);
        assertEquals("VIEW_LEADERBOARDS null", run());
        sdk.showGoogleGameAchievement(game);
        assertEquals("VIEW_ACHIEVEMENTS null", run());
    }

    @Test
    public void signInFailureDropsTheAction() {
        // No account is added in this test, so the expectations are no screen and no new entry.
        int kept = Games.submitted().size();
        sdk.submitGoogleGameScore(game, "board1", 900);
        assertNull(run());
        sdk.showGoogleGameAchievement(game);
        assertNull(run());
        assertEquals(kept, Games.submitted().size());
    }
}
