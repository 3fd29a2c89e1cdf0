package com.ralvevia.ads.callback;

import android.content.Context;
import android.content.Intent;

/**
 * Callbacks for the S2S service: each run, the one-time result, stop and destroy.
 */
public interface S2SListener {

	
	/**
	 * @param context
	 * @param intent
	 * @param sum
	 */
	void s2sRunEvery(Context context, Intent intent, int sum);
	
	
	/**
	 * @param context
	 * @param intent
	 * @param currentResult
	 */
	void onlyOnceForADS(Context context, Intent intent, int currentResult);
	
	
	void s2sonDestroy(Context context);  
	
 
	void s2sonStopServic(Context context, Intent intent);
	
	void s2sResultRunOnlyOne(Context context);
	 	
}
