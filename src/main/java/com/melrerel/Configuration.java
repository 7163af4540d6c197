package com.melrerel;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.utils.Utils;

import java.util.Date;

import org.json.JSONObject;

/**
 * The application's keys and versions, and the configuration that the Melrerel server gives it.
 */
public class Configuration {

	/**
	 * Each reply key is saved with the type of the list it is in. A key in none of these lists is
	 * ignored. A key missing from the reply keeps its earlier saved value.
	 */
	private static final String[] STRING_VALUES = {"api_link", "url_prefix", "google_pid", "deleted", "mailboxTitle", "customInbox"};
	private static final String[] LONG_VALUES = {"id", "display_last", "unix_time", "inbox_message_timeout"};
	private static final String[] BOOLEAN_VALUES = {"feedback", "moreApps"};

	/**
	 * Reads MelrerelManager's context at each call, so that context must be set before any getter
	 * here runs.
	 */
	private static SharedPreferences getMelrerelPreferences() {
		return MelrerelManager.getContext().getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
	}

	/** @return the SDK key that initAsync saved */
	public static String GetAppSDKKey() {
		return getMelrerelPreferences().getString("mSetAppSDKKey", null);
	}

	/** @return the secret key that initAsync saved */
	public static String GetAppSecretKey() {
		return getMelrerelPreferences().getString("mSetAppSecretKey", null);
	}

	/** @return the host application's version name, or "" when it has none */
	public static String GetAppVersion() {
		Context context = MelrerelManager.getContext();
		try {
			// versionName can be null; callers get "" instead.
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (Exception e) {
			Utils.DebugException(e);
			return "";
		}
	}

	public static String getAppClientVersion() {
		return MelrerelManager.VERSION;
	}

	public static long GetAppInboxMessageTimeout() {
		return MelrerelManager.getSharedPreferences().getLong("inbox_message_timeout", 0);
	}

	/**
	 * Asks the server for the application's configuration and saves its values.
	 * @return true when the server answered and the values were saved
	 */
	public boolean getServerConfiguration_V3() throws MelrerelClientException {
		JSONObject reply = MelrerelManager.getClient().getConfiguration_V3();
		// A null reply means the call failed or the server refused it, and nothing is saved.
		if (reply == null)
			return false;
		for (String key : STRING_VALUES) {
			if (reply.has(key))
				MelrerelManager.setConfiguration(key, reply.optString(key));
		}
		for (String key : LONG_VALUES) {
			if (reply.has(key))
				MelrerelManager.setConfiguration(key, reply.optLong(key));
		}
		for (String key : BOOLEAN_VALUES) {
			if (reply.has(key))
				MelrerelManager.setConfiguration(key, reply.optBoolean(key));
		}
		// Written last, only after the values, so the timestamp marks a saved reply. Its save
		// result is the method's result.
		return MelrerelManager.setConfiguration("configuration_values_timestamp", new Date().getTime());
	}
}
