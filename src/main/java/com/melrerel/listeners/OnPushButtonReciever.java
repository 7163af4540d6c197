/*
 * Handles a press on a notification button. It clears the notification and passes the button's id
 * and background actions to the application's observer. For a foreground button only, it then runs
 * the foreground actions the button carries, or opens the defined activity when there are none.
 * Any parse or action error is logged and ends the handling.
 */
package com.melrerel.listeners;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrerel.MelrerelManager;
import com.melrerel.push.actions.PushActions;
import com.melrerel.utils.Utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the press of a notification's button (createButtonIntent puts its extras): cancels
 * the notification, hands the button's actions to the application's observer and, for a
 * foreground button, carries out its action or opens the application's defined activity.
 */
public class OnPushButtonReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver may run before any activity has set the context, so it sets the SDK context
		// from this one.
		if (MelrerelManager.getContext() == null)
			MelrerelManager.setmContext(context.getApplicationContext());
		// The notification's id is the message id narrowed to int; a missing extra gives 0.
		long messageId = intent.getLongExtra("id", 0);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) messageId);
		try {
			if (MelrerelManager.getCustomActionObserver() != null) {
				String bgActions = intent.getStringExtra("bgActions");
				MelrerelManager.getCustomActionObserver().onPushButtonPressed(messageId, intent.getStringExtra("btn_id"),
						bgActions == null ? null : new JSONArray(bgActions));
			}
			if (!intent.getBooleanExtra("isForeground", false))
				return;
			String fgAction = intent.getStringExtra("fgAction");
			// A missing fgAction reads as an empty object, so the button opens the defined
			// activity.
			JSONObject action = new JSONObject(fgAction == null ? "{}" : fgAction);
			if (action.length() == 0)
				MelrerelManager.openMelrerelDefinedActivity(context);
			// Keys are matched ignoring case and unknown ones are skipped; an object with several
			// known keys starts one activity per key.
			for (Iterator<String> keys = action.keys(); keys.hasNext();) {
				String key = keys.next();
				String value = action.getString(key);
				if (key.equalsIgnoreCase("apx_vc"))
					PushActions.openActivityFromPush(key, value);
				else if (key.equalsIgnoreCase("apx_aid"))
					PushActions.openPlayStorPageFromPush(key, value);
				else if (key.equalsIgnoreCase("apx_dpl"))
					PushActions.openDeepLinkFromPush(key, value);
				else if (key.equalsIgnoreCase("apx_url"))
					PushActions.openURLFromPush(key, value);
			}
		} catch (Exception e) {
			Utils.Error("Push button of message " + messageId + " failed : " + e.toString());
		}
	}
}
