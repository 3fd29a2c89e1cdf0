/*
 * Implements the GAListener receive callback: each call logs under the cfll tag, then compares the
 * intent's action with the Play Store install-referrer action.
 */
package com.ralvevia.tc.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevia.ads.callback.GAListener;

public class GAAdvert implements GAListener {

	private static final String TAG = "cfll";

	@Override
	public void GAonReceive(Context context, Intent intent) {
		Log.i(TAG, "GAonReceive...");
		if (intent.getAction().equals(
				"com.android.vending.INSTALL_REFERRER")) {
		}
	}

}
