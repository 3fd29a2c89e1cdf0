/*
 * Turns each Play Games request into an explicit Intent for GooglePlayGameActivity and starts it
 * from the caller's Activity. Every public method hands start a fixed action flag and fills only
 * the values its action needs, leaving the others null or 0. The receiving activity reads the flag
 * to decide what to do.
 */
package com.google.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts GooglePlayGameActivity for one Play Games action: the flag names the action, the ids and
 * the score go along as extras.
 */
public class GoogleGameClient {

	public static void showAchievement(Activity context) {
		start(context, GooglePlayGameActivity.GOOGLE_PALY_GAME_SHOWACHIEVEMENTS, null, null, 0L);
	}

	public static void showAllLeaderboaders(Activity context) {
		start(context, GooglePlayGameActivity.GOOGLE_PALY_GAME_SHOWALLLEADERBOADERS, null, null, 0L);
	}

	public static void showLeaderboader(Activity context, String leaderboaderId) {
		start(context, GooglePlayGameActivity.GOOGLE_PALY_GAME_SHOWLEADERBOADER, leaderboaderId, null, 0L);
	}

	/**
	 * The leaderboard id and the score travel together. The achievement id stays null for this
	 * action.
	 */
	public static void submitScore(Activity context, String leaderboaderId, long score) {
		start(context, GooglePlayGameActivity.GOOGLE_PALY_GAME_ADDLEADERBOADER_SCORE, leaderboaderId, null, score);
	}

	public static void unlockAchievementNoStep(Activity context, String achievementId) {
		start(context, GooglePlayGameActivity.GOOGLE_PALY_GAME_UNLOCKACHIEVEMENT_NOSTEP, null, achievementId, 0L);
	}

	/**
	 * Differs from unlockAchievementNoStep only in the flag it sends. The achievement id goes in
	 * the same extra.
	 */
	public static void unlockAchievementYesStep(Activity context, String achievementId) {
		start(context, GooglePlayGameActivity.GOOGLE_PALY_GAME_UNLOCKACHIEVEMENT_YESSTEP, null, achievementId, 0L);
	}

	/**
	 * Always writes all four extras, so the receiving activity finds every key even when it is
	 * unused. For example, showAchievement sends null for both ids and a score of 0.
	 */
	private static void start(Activity context, String flag, String leaderboaderId, String achievementId, long score) {
		Intent intent = new Intent(context, GooglePlayGameActivity.class);
		intent.putExtra(GooglePlayGameActivity.GOOGLE_PALY_GAME_FLAG, flag);
		intent.putExtra("leaderboaderId", leaderboaderId);
		intent.putExtra("achievementId", achievementId);
		intent.putExtra("score", score);
		context.startActivity(intent);
	}
}
