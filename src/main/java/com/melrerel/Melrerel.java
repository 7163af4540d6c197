package com.melrerel;

import android.app.Activity;

import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.utils.Utils;

/**
 * The entry points of the SDK that its tasks and the application's activities call.
 */
public class Melrerel {

	/**
	 * Keeps the configuration and the inbox setting, and loads the server configuration when it
	 * is due. The keys and the default activity are those that initAsync saved.
	 */
	public static void Setup(String sdkKey, String secretKey, String defaultActivityClass, boolean inboxEnabled, Configuration configuration) {
		// Kept before the update check below runs.
		MelrerelManager.melrerelConfiguration = configuration;
		MelrerelManager.setConfiguration("inboxEnabled", inboxEnabled);
		try {
			// A failed configuration load is only logged in debug mode, and Setup still returns
			// normally.
			if (MelrerelManager.timeToUpdateConfiguration())
				Utils.Log("Configuration loaded : " + MelrerelManager.getServerApplicationConfiguration_V3());
		} catch (MelrerelClientException e) {
			Utils.DebugException(e);
		}
	}

	/**
	 * Saves a custom field on the device, where the getCustomField readers find it, and on the
	 * server.
	 * @return false for a value type that can't be saved, or when the server refuses it
	 */
	public static Boolean setCustomField(String name, Object value) {
		// The value is saved on the device first. When the server call then fails, the device copy
		// stays, and readers of the custom field still see it.
		if (!MelrerelManager.setConfiguration(name, value))
			return false;
		try {
			return MelrerelManager.getClient().setCustomField_V3(name, value);
		} catch (MelrerelClientException e) {
			Utils.DebugException(e);
			return false;
		}
	}

	/**
	 * Opts the device out of ("pushToken" or "inbox") or back into pushes or the inbox.
	 * @return true when the server recorded it and the local flag follows it
	 */
	public static Boolean OptOut(String name, Boolean value) {
		try {
			if (!MelrerelManager.getClient().optOut_V3(name, value))
				return false;
		} catch (MelrerelClientException e) {
			Utils.DebugException(e);
			return false;
		}
		// The local flag is the inverse of the opt-out value, so opting out with true sets the
		// enabled flag to false. Any name other than "inbox" sets "pushEnabled".
		return MelrerelManager.setConfiguration(name.equals("inbox") ? "inboxEnabled" : "pushEnabled", !value);
	}

	/**
	 * Call from each activity's onStart: counts the activity and handles the push extras it was
	 * opened with.
	 */
	public static void onActivityStart(Activity activity) {
		// Keeps the application context rather than the activity, so the activity isn't held after
		// it stops.
		if (MelrerelManager.getContext() == null)
			MelrerelManager.setmContext(activity.getApplicationContext());
		MelrerelManager.onStart();
		MelrerelManager.ParseExtraFields(activity.getIntent().getExtras());
	}

	/**
	 * Call from each activity's onStop: when no started activity remains, the stop time is kept
	 * for the next activation report.
	 */
	public static void onActivityStop() {
		// At 0, no started activity is left.
		if (MelrerelManager.onStop() == 0)
			MelrerelManager.setTimeInAppT1();
	}
}
