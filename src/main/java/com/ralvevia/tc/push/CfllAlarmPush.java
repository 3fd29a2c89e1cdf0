package com.ralvevia.tc.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CfllAlarmPush {
	private static CfllAlarmPush alarm = null;
	private CfllAlarmPush(){}
	public static CfllAlarmPush getinstance(){
		if(alarm == null){
			alarm = new CfllAlarmPush();
		}
		return alarm;
	}
	
	/**
	 * Sends AlarmPushReceiver an action "com.ralvevia.alarmpush" broadcast every 30 seconds, the
	 * first 50 seconds from now, waking the device. The same request code and intent give the same
	 * PendingIntent, so a second call replaces the earlier alarm.
	 */
	public void alarmPush(Context context) {	
		Intent intent = new Intent(context, AlarmPushReceiver.class);
		intent.setAction("com.ralvevia.alarmpush");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 50000),
		                30000, sender);
	}
}
