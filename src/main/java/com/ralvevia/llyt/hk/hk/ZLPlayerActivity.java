/*
 * Runs the game's Unity player screen with the AngelicaMobile native library. Creating the screen
 * installs a crash handler that passes crashes on to the handler it replaced, then registers the
 * Google channel and ads with CfllSDK. A Facebook share result is passed to EFProxySDK.proxy as 1
 * or 0. All key, touch and generic motion input is consumed and dropped until InitFinish sets
 * bEnableInput, and each onCreate clears that flag again.
 */
package com.ralvevia.llyt.hk.hk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralvevia.facebook.share.activity.CfllFacebookCommonUtil;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.constant.CfllChannelType;
import com.unity3d.player.UnityPlayerActivity;

import org.fennolor.cfll.EFProxySDK;

public class ZLPlayerActivity extends UnityPlayerActivity {

	// Input events are swallowed until InitFinish() is called.
	protected boolean bEnableInput = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is cleared before super.onCreate, so any input that arrives while the Unity
		// player sets up is dropped.
		bEnableInput = false;
		super.onCreate(savedInstanceState);

		// A new handler is built on each create, and its constructor unwraps any earlier instance
		// of this class, so the chain stays one level deep.
		Thread.setDefaultUncaughtExceptionHandler(new
		UncaughtExceptionHandler(this));
		Log.i("cfllsdk", "activity create");

		addAds();
	}

	public class UncaughtExceptionHandler implements
	Thread.UncaughtExceptionHandler {
		private Context con_;
		// The handler this one replaced, which reports the crash and ends the app.
		private Thread.UncaughtExceptionHandler previous_;
		public UncaughtExceptionHandler(Context context) {
			con_ = context;
			previous_ = Thread.getDefaultUncaughtExceptionHandler();
			// A reopened game screen hands on to the handler that the first one replaced.
			if (previous_ instanceof UncaughtExceptionHandler) {
				previous_ = ((UncaughtExceptionHandler) previous_).previous_;
			}
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			// With a previous handler present, this handler only delegates and adds nothing of its
			// own.
			if (previous_ != null) {
				previous_.uncaughtException(thread, throwable);
			} else {
				// No handler before this one: reported as the thread's group would.
				throwable.printStackTrace();
			}
		}

	}

	public void addAds() {
		// The channel type is set before ads are requested, both on the CfllSDK singleton and with
		// this activity.
		CfllSDK.getInstance().cfllChannelType(this, CfllChannelType.CHANNEL_GOOGLE);
		CfllSDK.getInstance().cfllAds(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("tyxtest", "activity restart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i("tyxtest", "activity resume");
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.i("tyxtest", "activity onpause");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored. Any result code other than SHARE_SUCCESS, cancel
		// included, reports 0. If proxy is null, nothing is reported.
		if(requestCode == CfllFacebookCommonUtil.SHARE_REQUEST_CODE) {
			if(resultCode == CfllFacebookCommonUtil.SHARE_SUCCESS) {
				if(EFProxySDK.proxy != null) {
					EFProxySDK.proxy.onShare(1);
				}
			}
			else {
				if(EFProxySDK.proxy != null) {
					EFProxySDK.proxy.onShare(0);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	public void InitFinish(){
		// Nothing in this class clears the flag again except the next onCreate.
		bEnableInput = true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Returning true marks the event as handled, so neither the Unity view nor the default
		// handling, such as the back key, sees it.
		if (!bEnableInput) return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		if (!bEnableInput) return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (!bEnableInput) return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		if (!bEnableInput) return true;
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (!bEnableInput) return true;
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stopping here keeps touches from reaching any view, so onTouchEvent's own check only
		// matters for events that arrive by another path.
		if (!bEnableInput) return true;
		return super.dispatchTouchEvent(ev);
	}
	
	static{
		// Runs once when the class loads, before any onCreate. A missing library throws
		// UnsatisfiedLinkError there.
		System.loadLibrary("AngelicaMobile");
	}
}
