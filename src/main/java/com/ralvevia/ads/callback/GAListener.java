package com.ralvevia.ads.callback;

import android.content.Context;
import android.content.Intent;

/**
 * Callback that receives the context and the intent carrying ad data.
 */
public interface GAListener {
    /**
     * 广告数据参数
     * @param context
     * @param intent
     */
	void GAonReceive(Context context, Intent intent);
}
