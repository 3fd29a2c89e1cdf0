/*
 * Keeps one SDK object for the whole process, created as a CfllSDKImpl on the first getInstance
 * call and never replaced. The game forwards its activity lifecycle and calls the feature methods
 * on that object. Every method with a body here writes a debug line through called, with codes or
 * ids appended for some. cfllShowPlatform, cfllChannelType and getCfllUser have no body, so the
 * subclass must supply them.
 */
package com.ralvevia.sdk.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralvevia.sdk.entrance.constant.CfllChannelType;
import com.ralvevia.sdk.entrance.entity.CfllCustomerServiceEntity;
import com.ralvevia.sdk.entrance.entity.CfllFormEntity;
import com.ralvevia.sdk.entrance.entity.CfllInvitationEntity;
import com.ralvevia.sdk.entrance.entity.CfllLoginEntity;
import com.ralvevia.sdk.entrance.entity.CfllLogoutEntity;
import com.ralvevia.sdk.entrance.entity.CfllPayEntity;
import com.ralvevia.sdk.entrance.entity.CfllPlatformEntity;
import com.ralvevia.sdk.entrance.entity.CfllProtocolEntity;
import com.ralvevia.sdk.entrance.entity.CfllRankingEntity;
import com.ralvevia.sdk.entrance.entity.CfllSettingEntity;
import com.ralvevia.sdk.entrance.entity.CfllShareEntity;
import com.ralvevia.sdk.entrance.entity.CfllUser;
import com.ralvevia.sdk.entrance.impl.CfllSDKImpl;

/**
 * Entry of the platform SDK. The game calls {@link #getInstance()} and then the feature calls on the
 * one instance it gives. The base methods only log that they were called; CfllSDKImpl adds the work.
 */
public abstract class CfllSDK
{
	private static final String TAG = "CfllSDK";

	/**
	 * Set only inside getInstance, under the class lock, and never cleared.
	 */
	private static CfllSDK instance;

	/**
	 * The one CfllSDKImpl, made on first use.
	 */
	public static synchronized CfllSDK getInstance()
	{
		// Because getInstance is synchronized, two first calls on different threads get the same
		// object instead of two.
		if (instance == null)
		{
			instance = new CfllSDKImpl();
		}
		return instance;
	}

	/**
	 * Writes the name at debug level under the tag CfllSDK; the methods below use it as their
	 * whole base behaviour.
	 */
	private static void called(String name)
	{
		Log.d(TAG, name);
	}

	/**
	 * Each lifecycle forward mirrors the Activity callback of the same name; the base ignores the
	 * Activity and the Bundle.
	 */
	public void onCreate(Activity context, Bundle savedInstanceState)
	{
		called("onCreate");
	}

	public void onStart(Activity context)
	{
		called("onStart");
	}

	public void onRestart(Activity context)
	{
		called("onRestart");
	}

	public void onResume(Activity context)
	{
		called("onResume");
	}

	/**
	 * Logs both codes, e.g. request 100 with RESULT_OK gives onActivityResult 100 -1; the Intent
	 * is not logged.
	 */
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data)
	{
		called("onActivityResult " + requestCode + " " + resultCode);
	}

	public void onPause(Activity context)
	{
		called("onPause");
	}

	public void onStop(Activity context)
	{
		called("onStop");
	}

	public void onDestroy(Activity context)
	{
		called("onDestroy");
	}

	public void cfllLogin(Context context, CfllLoginEntity params)
	{
		called("cfllLogin");
	}

	public void cfllLogout(Context context, CfllLogoutEntity params)
	{
		called("cfllLogout");
	}

	public void cfllPay(Context context, CfllPayEntity params)
	{
		called("cfllPay");
	}

	public void cfllCustomerService(Context context, CfllCustomerServiceEntity params)
	{
		called("cfllCustomerService");
	}

	public void cfllAds(Activity context)
	{
		called("cfllAds");
	}

	/**
	 * Abstract, unlike its neighbours, so a subclass cannot inherit a log-only version.
	 */
	public abstract void cfllShowPlatform(Context context, CfllPlatformEntity cfllPlatformEntity);

	public void cfllHiddenPlatform(Context context)
	{
		called("cfllHiddenPlatform");
	}

	public void cfllResumePlatform(Context context)
	{
		called("cfllResumePlatform");
	}

	public void cfllDestoryPlatform(Context context)
	{
		// The name keeps the spelling cfllDestoryPlatform, and a subclass must override that exact
		// name.
		called("cfllDestoryPlatform");
	}

	public void cfllShare(Context context, CfllShareEntity params)
	{
		called("cfllShare");
	}

	public void cfllInvitation(Context context, CfllInvitationEntity params)
	{
		called("cfllInvitation");
	}

	public void cfllRanking(Context context, CfllRankingEntity params)
	{
		called("cfllRanking");
	}

	/**
	 * Saves the channel that cfllPay and cfllAds read.
	 */
	public abstract void cfllChannelType(Context context, CfllChannelType channelType);

	public void cfllForum(Context context, CfllFormEntity params)
	{
		called("cfllForum");
	}

	public void cfllProtocol(Context context, CfllProtocolEntity params)
	{
		called("cfllProtocol");
	}

	/**
	 * Abstract: the base has no user to return.
	 */
	public abstract CfllUser getCfllUser(Context context);

	public void cfllSystemSetting(Context context, CfllSettingEntity params)
	{
		called("cfllSystemSetting");
	}

	public void showGoogleGameAchievement(Activity context)
	{
		called("showGoogleGameAchievement");
	}

	public void showGoogleGameAllLeaderboaders(Activity context)
	{
		called("showGoogleGameAllLeaderboaders");
	}

	/**
	 * String concatenation prints a null id as null rather than failing.
	 */
	public void showGoogleGameLeaderboader(Activity context, String leaderboaderId)
	{
		called("showGoogleGameLeaderboader " + leaderboaderId);
	}

	/**
	 * A score of 1500 on board lb1 logs submitGoogleGameScore lb1 1500.
	 */
	public void submitGoogleGameScore(Activity context, String leaderboaderId, long score)
	{
		called("submitGoogleGameScore " + leaderboaderId + " " + score);
	}

	public void unlockGoogleGameAchievementNoStep(Activity context, String achievementId)
	{
		called("unlockGoogleGameAchievementNoStep " + achievementId);
	}

	public void unlockGoogleGameAchievementYesStep(Activity context, String achievementId)
	{
		called("unlockGoogleGameAchievementYesStep " + achievementId);
	}
}
