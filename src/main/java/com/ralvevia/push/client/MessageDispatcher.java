/*
 * Callback that receives a push message string along with a Context.
 */
package com.ralvevia.push.client;

import android.content.Context;

public interface MessageDispatcher {
	public void onMessage(Context context, String message);
}
