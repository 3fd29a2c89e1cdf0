package com.ralvevia.facebook.share.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvevia.core.tools.CfllLogUtil;

/**
 * Facebook share of the game: {@link #cfllFacebookShare} opens CfllFacebookShareActivity, which shares
 * through the Facebook share dialog and comes back to the calling activity's onActivityResult as
 * request code {@link #SHARE_REQUEST_CODE} with {@link #SHARE_SUCCESS}, Activity.RESULT_CANCELED or
 * {@link #SHARE_FAIL}.
 */
public class CfllFacebookCommonUtil {

	public static final int SHARE_REQUEST_CODE = 2;
	public static final int SHARE_SUCCESS = 10000;
	public static final int SHARE_FAIL = 10001;

	static final String EXTRA_LINK = "link";
	static final String EXTRA_PICTURE = "picture";
	static final String EXTRA_NAME = "name";
	static final String EXTRA_CAPTION = "caption";
	static final String EXTRA_DESCRIPTION = "description";

	public static void cfllFacebookShare(Activity activity, String link, String picture, String name,
			String caption, String description) {
		CfllLogUtil.logI("facebook share: " + link);
		Intent intent = new Intent(activity, CfllFacebookShareActivity.class);
		intent.putExtra(EXTRA_LINK, link);
		intent.putExtra(EXTRA_PICTURE, picture);
		intent.putExtra(EXTRA_NAME, name);
		intent.putExtra(EXTRA_CAPTION, caption);
		intent.putExtra(EXTRA_DESCRIPTION, description);
		activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
	}
}
