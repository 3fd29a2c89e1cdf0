/*
 * Posts one notification per call under a fixed id, so a newer message replaces the one still
 * shown.
 */
package com.ralvevia.push.client.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralvevia.push.client.bean.NotificationMessage;

/**
 * 在通知栏显示推送消息，点击打开应用
 */
public class PushHelper {

	private static final String CHANNEL_ID = "cfll_push";
	private static final int NOTIFICATION_ID = 1;

	public static void notifyUserRange(Context context, NotificationMessage message) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With no notification service, nothing is shown and no error is raised.
		if (nm == null) {
			return;
		}
		Notification.Builder builder;
		// From API 26 a notification needs a channel. Creating an existing channel id again only
		// updates it, here setting its name to the current title.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, message.getTitle(),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// An app without an icon reports 0, which is not a valid small icon, so the system default
		// app icon is used instead.
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
				.setContentTitle(message.getTitle())
				.setAutoCancel(true);
		if (message.isShowMessageContent()) {
			builder.setContentText(message.getContent());
		}
		// Without a launch intent the notification is still shown, but tapping it opens nothing.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
