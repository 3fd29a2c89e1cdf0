package com.ralvevia.facebook.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareFeedContent;
import com.facebook.share.widget.ShareDialog;
import com.ralvevia.core.tools.CfllLogUtil;

/**
 * No UI of its own: shows the Facebook share dialog with the link, picture, name, caption and
 * description it was started with, then finishes with the share's result for the game activity.
 */
public class CfllFacebookShareActivity extends Activity {

	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callbackManager = CallbackManager.Factory.create();
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				CfllLogUtil.logI("facebook share posted: " + result.getPostId());
				done(CfllFacebookCommonUtil.SHARE_SUCCESS);
			}

			@Override
			public void onCancel() {
				CfllLogUtil.logI("facebook share canceled");
				done(RESULT_CANCELED);
			}

			@Override
			public void onError(FacebookException error) {
				CfllLogUtil.logE("facebook share failed: " + error.getMessage());
				done(CfllFacebookCommonUtil.SHARE_FAIL);
			}
		});
		if (savedInstanceState != null) {
			// Recreated while the dialog is open: it is not shown again, and its result comes to
			// onActivityResult and the callback registered above.
			return;
		}
		Intent intent = getIntent();
		ShareFeedContent content = new ShareFeedContent.Builder()
				.setLink(intent.getStringExtra(CfllFacebookCommonUtil.EXTRA_LINK))
				.setPicture(intent.getStringExtra(CfllFacebookCommonUtil.EXTRA_PICTURE))
				.setLinkName(intent.getStringExtra(CfllFacebookCommonUtil.EXTRA_NAME))
				.setLinkCaption(intent.getStringExtra(CfllFacebookCommonUtil.EXTRA_CAPTION))
				.setLinkDescription(intent.getStringExtra(CfllFacebookCommonUtil.EXTRA_DESCRIPTION))
				.build();
		shareDialog.show(content);
	}

	private void done(int resultCode) {
		setResult(resultCode);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
