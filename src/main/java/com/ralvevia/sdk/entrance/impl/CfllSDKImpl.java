/*
 * Implements the SDK's Android entry points. Most methods call the base-class hook first and then
 * hand the request to a concrete module: login and payment start activities with extras taken from
 * the entity, customer service fills a bean, ads choose an init path, share goes to Facebook, and
 * the Google Games calls go to GoogleGameClient. The channel string is the shared state:
 * cfllChannelType saves it through CfllUiHelper, and cfllPay and cfllAds read it back. The channel
 * therefore has to be set before those two calls can take their channel-specific branches.
 * Callbacks are stored in SdkManager or CfllWalletService before the matching activity starts.
 */
package com.ralvevia.sdk.entrance.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralvevia.ads.call.CfllAdsPlatform;
import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.tools.SignatureUtil;
import com.ralvevia.facebook.share.activity.CfllFacebookCommonUtil;
import com.ralvevia.googlepay.callback.CfllWalletListener;
import com.ralvevia.googlepay.callback.CfllWalletService;
import com.ralvevia.platform.login.comm.callback.OnCfllLoginListener;
import com.ralvevia.sdk.entrance.CfllSDK;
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
import com.ralvevia.tc.bean.CfllCustomerServiceBean;
import com.ralvevia.tc.control.SdkManager;
import com.ralvevia.tc.entrance.CfllUIFunction;
import com.ralvevia.tc.google.CfllWebGoogleActivity;
import com.ralvevia.tc.ui.PageContainer;
import com.ralvevia.tc.util.CfllHelper;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;
import com.google.games.basegameutils.GoogleGameClient;

public class CfllSDKImpl extends CfllSDK
{
	/**
	 * Logs under the tag CfllSDK whenever an instance is built. No other setup happens here.
	 */
	public CfllSDKImpl()
	{
		Log.d("CfllSDK", "CfllSDKImpl constructor");
	}

	/**
	 * The lifecycle callbacks from onCreate through onDestroy only forward to the base class and
	 * add no behaviour of their own.
	 */
	@Override
	public void onCreate(Activity context, Bundle savedInstanceState)
	{
		super.onCreate(context, savedInstanceState);	
	}

	@Override
	public void onStart(Activity context)
	{
		super.onStart(context);		
	}

	@Override
	public void onRestart(Activity context)
	{
		super.onRestart(context);		
	}

	@Override
	public void onResume(Activity context)
	{
		super.onResume(context);
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(context, requestCode, resultCode, data);		
	}

	@Override
	public void onPause(Activity context)
	{
		super.onPause(context);		
	}

	@Override
	public void onStop(Activity context)
	{
		super.onStop(context);		
	}

	@Override
	public void onDestroy(Activity context)
	{
		super.onDestroy(context);		
	}
	
	@Override
	public void cfllLogin(Context context, CfllLoginEntity params)
	{
		// The base hook runs before the listener is stored and before the page opens.
		super.cfllLogin(context, params);
		// Stores the entity's callback in SdkManager. The cast throws ClassCastException if the
		// callback is not an OnCfllLoginListener, and a null callback is stored as null.
		SdkManager.setCfllLoginListener((OnCfllLoginListener)params.getCfllCallBack());
		Intent intent = new Intent(context, PageContainer.class);
		// Passes the notice flag to PageContainer as isShowAnnouncement. The flag is true unless
		// the caller turned it off on the entity.
		intent.putExtra("isShowAnnouncement", params.getShowNotice());
		context.startActivity(intent);
	}

	@Override
	public void cfllLogout(Context context, CfllLogoutEntity params)
	{
		super.cfllLogout(context, params);
	}

	@Override
	public void cfllPay(Context context, CfllPayEntity params)
	{
		super.cfllPay(context, params);
		// The wallet listener is registered only when a callback is present, and before the
		// payment activity starts.
		if (null != params.getCfllCallBack())
		{
			CfllWalletService.getInstance().addWalletListeners((CfllWalletListener) params.getCfllCallBack());
			
		}
		// This is the channel string saved by cfllChannelType, and it decides the levelType below.
		String type = CfllUiHelper.getChannel(context);
		Intent intent = new Intent(context,CfllWebGoogleActivity.class);
		Bundle b = new Bundle();
		// Google (or unset) channel uses level type 0; CFLL and DA_GE_DA channels use 1
		if (!type.equals("") && !type.equals(CfllChannelType.CHANNEL_GOOGLE
				.toString()))
		{
			// For example, CHANNEL_DA_GE_DA yields "1" and CHANNEL_GOOGLE yields "0". Other
			// non-Google channels, such as CHANNEL_EFD_ASUS, put no levelType into the bundle at
			// all.
			if (type.equals(CfllChannelType.CHANNEL_CFLL.toString())
					|| type.equals(CfllChannelType.CHANNEL_DA_GE_DA.toString()))
			{
				b.putString("levelType", "1");
			}
		}else
		{
			b.putString("levelType", "0");
		}
		// Ids and role values go in exactly as given, nulls included. Only cardData and remark
		// below turn null into an empty string.
		b.putString("userId", params.getUserId());
		b.putString("creditId", params.getCreditId());
		b.putString("serverCode", params.getServerCode());
		b.putString("roleId", params.getRoleId());
		b.putString("cfllLevel", params.getRoleLevel());
		b.putString("cfllRole", params.getRoleName());
		b.putString("cardData", params.getPayCardData() == null ? "" : params
				.getPayCardData());
		b.putString("remark", params.getRemark() == null ? "" : params
				.getRemark());
		intent.putExtras(b);
		context.startActivity(intent);
	}

	@Override
	public void cfllCustomerService(Context context, CfllCustomerServiceEntity params)
	{
		super.cfllCustomerService(context, params);

		// Copies the role id, user id, server code, role name and VIP level into the bean that
		// CfllUIFunction hands to the customer-service screen.
		CfllCustomerServiceBean customerServiceBean = new CfllCustomerServiceBean();
		customerServiceBean.setCfllRoleId(params.getRoleId());
		customerServiceBean.setCfllUserId(params.getUserId());
		customerServiceBean.setCfllServerCode(params.getServerCode());
		customerServiceBean.setCfllRoleName(params.getRoleName());
		customerServiceBean.setCfllViplvl(params.getVipLevel());
		CfllUIFunction.startCustomerService(context, customerServiceBean);
	}

	@Override
	public void cfllAds(Activity context)
	{
		super.cfllAds(context);
		// Logs the signing SHA-1 and the key hash computed for this app's own package name.
		Log.d("cfll","sha1:"+SignatureUtil.getSignatureSHA1WithColon(context, context.getPackageName()));
		Log.d("cfll","hashkey:"+SignatureUtil.getHashKey(context, context.getPackageName()));
		CfllHelper.setAlarmPush(context,50);
		String type = CfllUiHelper.getChannel(context);
		// Non-Google channels report through their partner id; Google (or unset) uses S2S
		if (!type.equals("") && !type.equals(CfllChannelType.CHANNEL_GOOGLE
				.toString()))
		{
			if (type.equals(CfllChannelType.CHANNEL_CFLL.toString())){
				// The partner id is prefix$$prefix_ followed by the game code and a channel
				// suffix. For game code abc on CHANNEL_CFLL it is gw$$gw_abc_tw_2_apk. A
				// non-Google channel that matches none of these four branches initializes no ads.
				CfllAdsPlatform.initCfllAdsWithPartner(context,"gw$$gw_"+CfllResConfiguration.getGameCode(context)+"_tw_2_apk", "");
			}else if (type.equals(CfllChannelType.CHANNEL_EFD_ASUS.toString())){
				CfllAdsPlatform.initCfllAdsWithPartner(context,"evatar$$evatar_"+CfllResConfiguration.getGameCode(context)+"_tw_2_apk_asus", "");
			}else if (type.equals(CfllChannelType.CHANNEL_EFD_FETNET.toString())){
				CfllAdsPlatform.initCfllAdsWithPartner(context,"evatar$$evatar_"+CfllResConfiguration.getGameCode(context)+"_tw_2_apk_fetnet", "");
			}else if (type.equals(CfllChannelType.CHANNEL_DA_GE_DA.toString())){
				CfllAdsPlatform.initCfllAdsWithPartner(context,"dgd$$dgd_"+CfllResConfiguration.getGameCode(context)+"_tw_2_apk", "");
			}
		}else
		{
			CfllAdsPlatform.initCfllAdsS2S(context);
		}
	
	}

	/**
	 * Does nothing here and, unlike the other platform methods, does not call the base hook.
	 */
	@Override
	public void cfllShowPlatform(Context context, CfllPlatformEntity cfllPlatformEntity)
	{
	}

	@Override
	public void cfllHiddenPlatform(Context context)
	{
		super.cfllHiddenPlatform(context);
	}

	@Override
	public void cfllResumePlatform(Context context)
	{
		super.cfllResumePlatform(context);
	}

	@Override
	public void cfllDestoryPlatform(Context context)
	{
		super.cfllDestoryPlatform(context);
	}
	
	@Override
	public void cfllShare(Context context, CfllShareEntity params)
	{
		super.cfllShare(context, params);
		// Always shares through Facebook, because no share type is read here. The context must be
		// an Activity, otherwise the cast throws ClassCastException.
		CfllFacebookCommonUtil.cfllFacebookShare((Activity) context, params.getShareLinkUrl(), params.getSharePictureUrl(),
				params.getServerName(), params.getShareCaption(), params.getShareDescrition());
	}
	
	@Override
	public void cfllInvitation(Context context, CfllInvitationEntity params)
	{
		super.cfllInvitation(context, params);
	}

	@Override
	public void cfllRanking(Context context, CfllRankingEntity params)
	{
		super.cfllRanking(context, params);
	}
	
	@Override
	public void cfllChannelType(Context context, CfllChannelType channelType)
	{
		// Skips the base hook. It saves the channel's toString form, which cfllPay and cfllAds
		// compare against their own toString values, and a null channelType throws
		// NullPointerException at this log call.
		Log.i("cfll", "channelType:" + channelType.toString());
		CfllUiHelper.saveChannel(context, channelType.toString());
	}
	
	@Override
	public void cfllForum(Context context, CfllFormEntity params) 
	{
		super.cfllForum(context, params);
	}
	
	@Override
	public void cfllProtocol(Context context, CfllProtocolEntity params)
	{
		super.cfllProtocol(context, params);
	}

	@Override
	public CfllUser getCfllUser(Context context)
	{
		// Returns a new CfllUser from its no-arg constructor on every call, without reading the
		// context.
		return new CfllUser();
	}
	
	@Override
	public void cfllSystemSetting(Context context, CfllSettingEntity params)
	{
		super.cfllSystemSetting(context, params);
	}

	@Override
	public void showGoogleGameAchievement(Activity context)
	{
		// Each Google Games method below runs the base hook first and then the matching
		// GoogleGameClient call with the same arguments.
		super.showGoogleGameAchievement(context);
		GoogleGameClient.showAchievement(context);
	}
	
	@Override
	public void showGoogleGameAllLeaderboaders(Activity context)
	{
		super.showGoogleGameAllLeaderboaders(context);
		GoogleGameClient.showAllLeaderboaders(context);
	}
	
	@Override
	public void showGoogleGameLeaderboader(Activity context, String leaderboaderId)
	{
		super.showGoogleGameLeaderboader(context, leaderboaderId);
		GoogleGameClient.showLeaderboader(context, leaderboaderId);
	}

	@Override
	public void submitGoogleGameScore(Activity context, String leaderboaderId, long score)
	{
		super.submitGoogleGameScore(context, leaderboaderId, score);
		GoogleGameClient.submitScore(context, leaderboaderId, score);
	}
	
	@Override
	public void unlockGoogleGameAchievementNoStep(Activity context, String achievementId)
	{
		super.unlockGoogleGameAchievementNoStep(context, achievementId);
		GoogleGameClient.unlockAchievementNoStep(context, achievementId);
	}
	
	@Override
	public void unlockGoogleGameAchievementYesStep(Activity context, String achievementId)
	{
		super.unlockGoogleGameAchievementYesStep(context, achievementId);
		GoogleGameClient.unlockAchievementYesStep(context, achievementId);
	}
}
