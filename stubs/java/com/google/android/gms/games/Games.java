/* Stand-in for Google Play services' Games (com.google.android.gms.games) Leaderboards and
   Achievements. There is no Play Games service here: submitted scores, unlocks and increments are
   kept in this process (submitted()) for the signed-in account, and the screens are the intents the
   Play Games app answers. Every call needs a connected client, as in Play services. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class Games {
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();

    private static final List<String> SUBMITTED = new ArrayList<>();

    private Games() {}

    /** What was submitted in this process, e.g. "player@gmail.com score board1 1200". */
    public static synchronized List<String> submitted() {
        return new ArrayList<>(SUBMITTED);
    }

    private static synchronized void keep(GoogleApiClient client, String what) {
        SUBMITTED.add(client.accountName() + " " + what);
    }

    private static void connected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) throw new IllegalStateException("GoogleApiClient must be connected.");
    }

    public static final class Leaderboards {
        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            connected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            connected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            connected(client);
            keep(client, "score " + leaderboardId + " " + score);
        }
    }

    public static final class Achievements {
        public Intent getAchievementsIntent(GoogleApiClient client) {
            connected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public void unlock(GoogleApiClient client, String id) {
            connected(client);
            keep(client, "unlock " + id);
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
            connected(client);
            keep(client, "increment " + id + " " + numSteps);
        }
    }
}
