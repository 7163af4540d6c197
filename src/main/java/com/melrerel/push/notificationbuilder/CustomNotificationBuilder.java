package com.melrerel.push.notificationbuilder;

import android.app.Notification;
import android.net.Uri;

/**
 * The application's own push layout, for NotificationBuilder.BuildAndSendFullCustomNotification.
 * A resource id left at -1 is not set.
 */
public class CustomNotificationBuilder {

	public int layout = -1;
	public int layoutSubjectId = -1;
	public int layoutMessageId = -1;
	public int layoutIconId = -1;
	public int layoutIconDrawableId = -1;
	public int statusBarIconDrawableId = -1;
	public Uri soundUri = null;
	/**
	 * Takes Notification.PRIORITY_ values, from PRIORITY_MIN (-2) to PRIORITY_MAX (2); the default
	 * is 0.
	 */
	public int pushPriority = Notification.PRIORITY_DEFAULT;
}
