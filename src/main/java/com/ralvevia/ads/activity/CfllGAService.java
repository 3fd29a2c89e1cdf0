/*
 * Runs an analytics session as an Android service: the first start that carries an intent opens a
 * tracker session, and a "referrer" extra is recorded, dispatched and followed by a game-code page
 * view. Later starts only log, and destroying the service ends the session.
 */
package com.ralvevia.ads.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllStringUtil;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class CfllGAService extends Service {
	private GoogleAnalyticsTracker mtracker;
	/**
	 * Stays -1 until the first start with a non-null intent stores its startId, which makes later
	 * starts skip setup.
	 */
	int id = -1;

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//如果service为第一次启动，进行关键启动资源的初始化和赋值
		if(id==-1&&intent!=null){
			CfllLogUtil.logI("CfllGAService is begin start");
			id = startId;
			String referrer = intent.getStringExtra("referrer");
			mtracker = GoogleAnalyticsTracker.getInstance();
			String tracking_id = CfllResConfiguration.getGoogleAnalyticsTrackingId(this);
			if(CfllStringUtil.isEmpty(tracking_id)){
				// A missing tracking id fails the start with an unchecked exception instead of
				// tracking nothing.
				throw new RuntimeException("tracking_id为空或者配置不正确");
			}
			// Start the tracker, dispatching every 20 seconds
			mtracker.startNewSession(tracking_id, 20, this);
			if(referrer!=null){
				CfllLogUtil.logI("referrer成功传递到CfllGAService，referrer："+referrer);
				mtracker.setReferrer(referrer);
				// Be sure to dispatch any data pending right now
				mtracker.dispatch();

				String gameCode = CfllResConfiguration.getGameCode(this);
				if(CfllStringUtil.isEmpty(gameCode)){
					throw new RuntimeException("gameCode为空或者配置不正确");
				}
				// For example, game code "abc" gives the page path "/ADS_ABC".
				mtracker.trackPageView("/ADS_"+gameCode.toUpperCase());
			}
		}else{
			CfllLogUtil.logI("CfllGAService is running...");
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mtracker!=null){
			mtracker.stopSession();
		}
		CfllLogUtil.logI("CfllGAService is destory");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
