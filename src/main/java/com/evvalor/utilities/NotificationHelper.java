package com.evvalor.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts and cancels the app's notifications through the NotificationManager.
 */
public class NotificationHelper {
	/**
	 * Posts the notification under id, replacing one already posted with that id.
	 */
	public static void notify(Context context, int id, Notification notification) {
		manager(context).notify(id, notification);
	}

	public static void cancel(Context context, int id) {
		manager(context).cancel(id);
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
