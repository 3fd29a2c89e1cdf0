/*
 * Handles the install-referrer broadcast and ignores every other action. A matching broadcast goes
 * to a GAListener first, then CfllGAService is started with the referrer string as an extra.
 */
package com.ralvevia.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvevia.ads.activity.CfllGAService;
import com.ralvevia.ads.callback.GAListener;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.tc.ads.GAAdvert;

/**
 * 接收安装来源广播（com.android.vending.INSTALL_REFERRER）：交给 GAListener，再带着 referrer 启动 CfllGAService
 */
public class CfllReferrerReceiver extends BroadcastReceiver {

	/**
	 * Each receiver instance holds a new GAAdvert, which gets the raw Intent before the service
	 * starts.
	 */
	private final GAListener gaListener = new GAAdvert();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
			return;
		}
		gaListener.GAonReceive(context, intent);
		// Null when the broadcast carries no referrer. The value is logged and passed on as it is.
		String referrer = intent.getStringExtra("referrer");
		CfllLogUtil.logI("CfllReferrerReceiver referrer: " + referrer);
		Intent service = new Intent(context, CfllGAService.class);
		service.putExtra("referrer", referrer);
		context.startService(service);
	}
}
