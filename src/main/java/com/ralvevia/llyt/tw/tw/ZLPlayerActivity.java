/*
 * Runs the game's Unity player screen with the AngelicaMobile native library. It keeps the same
 * crash-handler chaining, Facebook share reporting and input gating on bEnableInput. Here addAds
 * does nothing, and each resume calls PaymentCheckout.resume. Every startActivity and
 * startActivityForResult overload first asks LegacyBrowserGuard.blocked whether the intent may go
 * ahead.
 */
package com.ralvevia.llyt.tw.tw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralvevia.facebook.share.activity.CfllFacebookCommonUtil;
import com.unity3d.player.UnityPlayerActivity;

import org.selnenor.test.LegacyBrowserGuard;
import org.selnenor.test.PaymentCheckout;
import org.fennolor.cfll.EFProxySDK;

public class ZLPlayerActivity extends UnityPlayerActivity {

	// Input events are swallowed until InitFinish() is called.
	protected boolean bEnableInput = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bEnableInput = false;
		// Clearing the flag first drops any input that arrives while the Unity player is being set
		// up.
		super.onCreate(savedInstanceState);

		// Each create installs a fresh handler. The constructor skips any earlier instance of this
		// class, so recreations don't stack handlers.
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
			// A handler found at construction takes the crash. Otherwise only the stack trace is
			// printed.
			if (previous_ != null) {
				previous_.uncaughtException(thread, throwable);
			} else {
				// No handler before this one: reported as the thread's group would.
				throwable.printStackTrace();
			}
		}

	}

	/**
	 * Empty here, though onCreate still calls it, so no channel or ads are registered.
	 */
	public void addAds(){}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("tyxtest", "activity restart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called after super.onResume on every return to the foreground, with this activity as the
		// argument.
		PaymentCheckout.resume(this);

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
		// Success reports 1, and any other result for the share request reports 0. Nothing is sent
		// while proxy is null.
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

	/**
	 * A blocked intent is dropped silently: no exception is thrown and no activity starts.
	 */
	@Override public void startActivity(Intent intent) { if (LegacyBrowserGuard.blocked(this, intent)) {
 return;
} 
		super.startActivity(intent); }
	@Override public void startActivity(Intent intent, Bundle options) { if (LegacyBrowserGuard.blocked(this, intent)) {
 return;
} 
		super.startActivity(intent, options); }
	/**
	 * When blocked, no onActivityResult arrives for this requestCode, so a blocked share request
	 * never reports onShare.
	 */
	@Override public void startActivityForResult(Intent intent, int requestCode) { if (LegacyBrowserGuard.blocked(this, intent)) {
 return;
} 
		super.startActivityForResult(intent, requestCode); }
	@Override public void startActivityForResult(Intent intent, int requestCode, Bundle options) { if (LegacyBrowserGuard.blocked(this, intent)) {
 return;
} 
		super.startActivityForResult(intent, requestCode, options); }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	public void InitFinish(){
		// The flag stays set until the next onCreate clears it.
		bEnableInput = true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Returning true consumes the key, so a back press before init is ignored rather than
		// handled by the default behaviour.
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
		// Dropping the event at dispatch keeps it from every view, ahead of the onTouchEvent
		// check.
		if (!bEnableInput) return true;
		return super.dispatchTouchEvent(ev);
	}
	
	static{
		// Loaded once when the class is first used, before onCreate. If the library is absent,
		// class loading fails with UnsatisfiedLinkError.
		System.loadLibrary("AngelicaMobile");
	}
}
