package com.melrerel.push.actions;

import android.content.Intent;
import android.net.Uri;

import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

/**
 * The actions a push carries (key: the push field, value: its target), each started from the
 * SDK's context.
 */
public class PushActions {

	/** apx_vc: opens the activity of that class name */
	public static void openActivityFromPush(String key, String activityClass) {
		Intent intent = new Intent();
		// The class name is resolved within the SDK context's package, so it must name an activity
		// of the host application.
		intent.setClassName(MelrerelManager.getContext(), activityClass);
		start(key, intent);
	}

	/** apx_aid: opens the store page of that application id */
	public static void openPlayStorPageFromPush(String key, String appId) {
		// Without an app that handles market: links, startActivity throws; start logs it.
		start(key, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
	}

	/** apx_dpl: opens that deep link */
	public static void openDeepLinkFromPush(String key, String deepLink) {
		start(key, new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
	}

	/** apx_url: opens that web page */
	public static void openURLFromPush(String key, String url) {
		start(key, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void start(String key, Intent intent) {
		// The context is not an activity, so startActivity needs NEW_TASK; without it the call
		// throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			MelrerelManager.getContext().startActivity(intent);
		} catch (Exception e) {
			Utils.Error("Push action " + key + " failed : " + e.toString());
		}
	}
}
