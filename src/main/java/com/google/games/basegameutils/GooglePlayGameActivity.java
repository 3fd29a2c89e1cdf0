/*
 * Reads one requested Play Games action and its arguments from the launching intent, waits for the
 * sign-in callbacks it overrides, then performs that action and finishes. onCreate stores the
 * action flag, leaderboard id, achievement id and score in fields, and onSignInSucceeded
 * dispatches on the flag. A failed sign-in or an empty flag ends the activity without doing
 * anything.
 */
package com.google.games.basegameutils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevia.core.tools.CfllLogUtil;
import com.google.android.gms.games.Games;

public class GooglePlayGameActivity extends BaseGameActivity {
	public static final String GOOGLE_PALY_GAME_UNLOCKACHIEVEMENT_YESSTEP="google_paly_game_unlockachievement_yesstep";
	public static final String GOOGLE_PALY_GAME_UNLOCKACHIEVEMENT_NOSTEP="google_paly_game_unlockachievement_nostep";
	public static final String GOOGLE_PALY_GAME_SHOWACHIEVEMENTS="google_paly_game_showachievements";
	/**
	 * Request codes that tag the Play Games leaderboard and achievement screens launched with
	 * startActivityForResult below.
	 */
	private int REQUEST_ACHIEVEMENTS = 10000;
	private int REQUEST_LEADERBOARDS = 10001;
	private int REQUEST_LEADERBOARD = 10002;
	public static final String GOOGLE_PALY_GAME_SHOWALLLEADERBOADERS = "google_paly_game_showallleaderboaders";
	public static final String GOOGLE_PALY_GAME_SHOWLEADERBOADER = "google_paly_game_showleaderboader";
	public static final String GOOGLE_PALY_GAME_ADDLEADERBOADER_SCORE = "google_paly_game_addleaderboader_score";
	public static final String GOOGLE_PALY_GAME_FLAG = "GOOGLE_PALY_GAME_FLAG";
	private boolean operation = false;
	private String extra="";
	private String leaderboaderId="";
	private String achievementId="";
	private Long score =0L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		extra=getIntent().getStringExtra(GOOGLE_PALY_GAME_FLAG);
		 leaderboaderId=getIntent().getStringExtra("leaderboaderId");
		 achievementId=getIntent().getStringExtra("achievementId");
		 // getLongExtra yields 0 when the caller sent no score, so a score submission without the
		 // extra posts 0.
		 score=getIntent().getLongExtra("score",0L);
		CfllLogUtil.logI(extra+" "+leaderboaderId+" "+achievementId+" "+score);
		// An empty or absent flag means there is no action to run, so the activity closes right
		// away.
		if(TextUtils.isEmpty(extra)){
			finish();
		}
	}

	@Override
	public void onSignInFailed() {
		Log.i("cfll", "登陆失败:" + isSignedIn());
		finish();
	}

	@Override
	public void onSignInSucceeded() {
		CfllLogUtil.logI("登陆成功:" + isSignedIn());
		CfllLogUtil.logI(extra+" "+leaderboaderId+" "+achievementId+" "+score);
		// The flag is compared against the public constants in turn, and a value matching none of
		// them runs no action but still reaches finish.
		if(GOOGLE_PALY_GAME_SHOWALLLEADERBOADERS.equals(extra)){
			showAllLeaderboaders();
		}else if(GOOGLE_PALY_GAME_SHOWLEADERBOADER.equals(extra)){
			showLeaderboader(leaderboaderId);
		}else if(GOOGLE_PALY_GAME_SHOWACHIEVEMENTS.equals(extra)){
			showAchievement();
		}else if(GOOGLE_PALY_GAME_ADDLEADERBOADER_SCORE.equals(extra)){
			submitScore(leaderboaderId, score);
		}else if(GOOGLE_PALY_GAME_UNLOCKACHIEVEMENT_NOSTEP.equals(extra)){
			unlockAchievementNoStep(achievementId);
		}else if(GOOGLE_PALY_GAME_UNLOCKACHIEVEMENT_YESSTEP.equals(extra)){
			unlockAchievementYesStep(achievementId);
		}
		// finish runs for every flag, including right after a Play Games screen is started, so
		// this activity never stays open behind it.
		finish();
	}

	private void showLeaderboader(String leaderboardId) {

		if (isSignedIn()) {
		startActivityForResult(	Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboardId), REQUEST_LEADERBOARD);
		}
	}

	private void submitScore(String leaderboardId, long score) {
		if (isSignedIn()) {
		// The submission is fire-and-forget: no result is read, and nothing happens when the
		// player is not signed in.
		Games.Leaderboards.submitScore(getApiClient(), leaderboardId, score);
		}
	}

	private void showAllLeaderboaders() {
		if (isSignedIn()) {
		startActivityForResult(Games.Leaderboards
				.getAllLeaderboardsIntent(getApiClient()), REQUEST_LEADERBOARDS);
		}
	}

	private void unlockAchievementYesStep(String achievementId) {
		if (isSignedIn()) {
		// Each launch adds exactly one step, so an incremental achievement with N steps needs N
		// separate launches to unlock.
		Games.Achievements.increment(getApiClient(), achievementId, 1);
		}
	}

	private void unlockAchievementNoStep(String achievementId) {
		if (isSignedIn()) {
		Games.Achievements.unlock(getApiClient(), achievementId);
		}
	}

	private void showAchievement() {
		if (isSignedIn()) {
		startActivityForResult(	Games.Achievements
				.getAchievementsIntent(getApiClient()), REQUEST_ACHIEVEMENTS);
		}
	}
}
