/*
 * Handles two broadcasts. For the action "com.ralvevia.alarmpush", it turns the device's local
 * clock time into milliseconds since midnight. If that falls in one of two windows, it posts a
 * notification whose text comes from a window-specific string resource; otherwise it only logs.
 * For the boot-completed broadcast, it calls CfllHelper.setAlarmPush with 50. CfllAlarmPush sends
 * this action every 30 seconds, so each broadcast that lands inside a window posts again.
 */
package com.ralvevia.tc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.push.client.bean.NotificationMessage;
import com.ralvevia.push.client.utils.PushHelper;
import com.ralvevia.tc.util.CfllHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmPushReceiver extends BroadcastReceiver {

	/*
	 * Push windows in milliseconds since midnight:
	 * 42420000 11:47:00
	 * 42900000 11:55:00
	 * 71220000 19:47:00
	 * 71700000 19:55:00
	 */
	long time1 = 42420000;
	long time2 = 42900000;
	long time3 = 71220000;
	long time4 = 71700000;
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.ralvevia.alarmpush".equals(intent.getAction())) {
			// The time is formatted in the device's default time zone. Locale.ROOT keeps the
			// digits ASCII, so the Integer.parseInt calls below can read them.
			SimpleDateFormat f = new SimpleDateFormat("kk:mm:ss",Locale.ROOT);
			String[] d = f.format(new Date()).split(":");
			int hour = Integer.parseInt(d[0]);
			int minute = Integer.parseInt(d[1]);
			int second = Integer.parseInt(d[2]);
			CfllLogUtil.logI(" hour: " + hour + " minute: " + minute
					+ " second: " + second);
			// Example: at 19:50:30 this gives 19*3600000 + 50*60000 + 30*1000 = 71430000. That
			// lies between time3 and time4, so content2 is chosen.
			long current = hour * 60 * 60 * 1000L + minute * 60 * 1000L + second * 1000L;
			// Both window bounds are inclusive, so a broadcast at exactly 11:55:00 still posts
			// content1.
			if (current >= time1 && current <= time2) {
				String messageContent = CfllResourceUtil.findStringByName(context, "cfll_alarm_push_content1");
				alarmPush(context, messageContent);
			} else if (current >= time3 && current <= time4) {
				String messageContent = CfllResourceUtil.findStringByName(context, "cfll_alarm_push_content2");
				alarmPush(context, messageContent);
			} else {
				CfllLogUtil.logI("AlarmPushReceiver had run but time is wrong!");
			}
			CfllLogUtil.logI("AlarmPushReceiver current: " + current);
			CfllLogUtil.logI("AlarmPushReceiver time1: " + time1);
			CfllLogUtil.logI("AlarmPushReceiver time2: " + time2);
			CfllLogUtil.logI("AlarmPushReceiver time3: " + time3);
			CfllLogUtil.logI("AlarmPushReceiver time4: " + time4);
		} else if ("android.intent.action.BOOT_COMPLETED".equals(intent
				.getAction())) {

			// AlarmManager alarms do not survive a reboot; this branch runs on the system's boot
			// broadcast.
			CfllHelper.setAlarmPush(context, 50);
			CfllLogUtil
					.logI("AlarmPushReceiver had run when system start!");
		}
	}

	/**
	 * The notification title is the app's label, turned from a CharSequence into a String by the
	 * "" + concatenation. The text is shown in full because setShowMessageContent is true.
	 */
	private void alarmPush(Context context, String messageContent) {
		String messageTitle = "" + context.getApplicationInfo().loadLabel(context.getPackageManager());
		NotificationMessage noti = new NotificationMessage();
		noti.setTitle(messageTitle);
		noti.setContent(messageContent);
		noti.setShowMessageContent(true);

		CfllLogUtil.logI("alarmPush : " + messageContent);

		PushHelper.notifyUserRange(context, noti);
	}

}
