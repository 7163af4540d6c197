package com.melrerel.connection;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.melrerel.MelrerelManager;
import com.melrerel.inbox.Message;
import com.melrerel.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls of the Melrerel server. Each one PUTs {"action": {"secret", "key", fields...}} and
 * reads a reply {"ok": true, ...} or {"ok": false, "error": "..."}.
 */
public class MelrerelClient extends JSONServerClient {

	/**
	 * @return the server's reply, or null when the call failed or the server refused it
	 */
	private JSONObject request(String action, Map<String, ?> fields) {
		try {
			// The fields are copied first and "secret" and "key" are put after them, so a field
			// with either name is overwritten.
			JSONObject payload = new JSONObject(fields);
			payload.put("secret", MelrerelManager.getmAppSecret());
			payload.put("key", MelrerelManager.getDeviceID());
			JSONObject reply = call_V3(new JSONObject().put(action, payload));
			// optBoolean gives false when "ok" is missing, so such a reply counts as refused.
			if (reply != null && reply.optBoolean("ok"))
				return reply;
			// A refused call is always logged with the server's error, not only in debug mode.
			Utils.Error("Melrerel " + action + " failed : " + (reply == null ? "no reply" : reply.optString("error")));
		} catch (JSONException e) {
			Utils.DebugException(e);
		}
		return null;
	}

	private JSONObject request(String action, String name, Object value) {
		Map<String, Object> fields = new HashMap<String, Object>();
		// wrap turns a list into a JSONArray and null into JSONObject.NULL, so both reach the
		// payload as JSON.
		fields.put(name, JSONObject.wrap(value));
		return request(action, fields);
	}

	private static ArrayList<String> toList(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		// A missing array (null) gives an empty list, not null.
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.optString(i));
		return list;
	}

	/** @return the application's configuration, or null */
	public JSONObject getConfiguration_V3() {
		return request("app_conf", "apv", MelrerelManager.getAppVersion());
	}

	/**
	 * Registers the device and saves the values it was registered with, that reRegisterDevice
	 * compares with the current ones.
	 */
	public boolean registerDevice_V3(String regId) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) MelrerelManager.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		TimeZone timezone = TimeZone.getDefault();
		// These are the values saved under "registration_values_" below, kept in insertion order.
		// Additional fields are sent but never saved.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("key", MelrerelManager.getDeviceID());
		values.put("pt", regId);
		values.put("apv", MelrerelManager.getAppVersion());
		values.put("apcv", MelrerelManager.getAppClientVersion());
		values.put("ht", Build.MODEL);
		values.put("onm", Build.VERSION.RELEASE);
		values.put("onu", Build.VERSION.SDK_INT);
		values.put("cl", Locale.getDefault().toString());
		values.put("tzn", timezone.getID());
		// Offset in seconds, with the zone's DST saving always added, whether or not DST is in
		// effect now. For UTC+1 with a one-hour saving: 3600 + 3600 = 7200.
		values.put("tzs", timezone.getRawOffset() / 1000 + timezone.getDSTSavings() / 1000);
		values.put("platform", "Android");
		values.put("resolution", metrics.widthPixels + "x" + metrics.heightPixels);
		values.put("density", metrics.densityDpi);
		values.put("doPush", MelrerelManager.isPushEnabled());
		values.put("doSound", MelrerelManager.isSoundEnabled());
		values.put("doVib", MelrerelManager.isVibrateEnabled());
		Map<String, Object> fields = new HashMap<String, Object>(MelrerelManager.getAdditionalRegistrationFields());
		// The standard values go in after the additional ones, so an additional field with the
		// same name never replaces them.
		fields.putAll(values);
		if (request("register", fields) == null)
			return false;
		// Saved only after the server accepted the registration.
		for (Map.Entry<String, Object> value : values.entrySet())
			MelrerelManager.setConfiguration("registration_values_" + value.getKey(), value.getValue());
		MelrerelManager.setConfiguration("registration_values_timestamp", new Date().getTime());
		// The registered flag is set last, so a failure before it leaves the device unregistered
		// for the next Setup.
		return MelrerelManager.setConfiguration(MelrerelManager.REGISTERED_ON_MELREREL, true);
	}

	public boolean reportApplicationActive_V3(long timeInApp) {
		return request("active", "time_in_app", timeInApp) != null;
	}

	public boolean reportDevicePushOpen_V3(long messageId) throws JSONException {
		return request("push_open", "message_id", messageId) != null;
	}

	/**
	 * @return the application's messages newer than lastId, keyed by id, or null when the call failed
	 */
	public HashMap<Long, Message> getDeviceMessages_V3(String lastId) throws JSONException {
		JSONObject reply = request("messages", "last_id", lastId);
		if (reply == null)
			return null;
		HashMap<Long, Message> messages = new HashMap<Long, Message>();
		// getJSONArray and getLong throw JSONException when a successful reply lacks "messages",
		// or when an item lacks "id" or "post_date".
		JSONArray list = reply.getJSONArray("messages");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			// post_date is read as milliseconds since the epoch.
			Message message = new Message(item.getLong("id"), item.optString("subject"), item.optString("text"), new Date(item.getLong("post_date")));
			// Keyed by id, so when the list holds a duplicate id, the last item wins.
			messages.put(message.getId(), message);
		}
		return messages;
	}

	/** @return the device's tags after the change, or null when it failed */
	public ArrayList<String> changeDeviceTags_V3(String action, List<String> tags) {
		JSONObject reply = request(action, "tags", tags);
		// A successful reply without "tags" gives an empty list, not null.
		return reply == null ? null : toList(reply.optJSONArray("tags"));
	}

	/** @return the device's tags, or null when the call failed */
	public ArrayList<String> getDeviceTags_V3() {
		// Reading uses the same call, with the "tags_get" action and no tags.
		return changeDeviceTags_V3("tags_get", new ArrayList<String>());
	}

	/** @return the application's tags, or null when the call failed */
	public ArrayList<String> getAppTags_V3() {
		JSONObject reply = request("app_tags", new HashMap<String, Object>());
		return reply == null ? null : toList(reply.optJSONArray("tags"));
	}

	public boolean setDeviceAlias_V3(String alias) {
		return request("alias_set", "alias", alias) != null;
	}

	/** @return the device's alias, "" when it has none, or null when the call failed */
	public String getDeviceAlias_V3() {
		JSONObject reply = request("alias_get", new HashMap<String, Object>());
		// optString gives "" when "alias" is missing.
		return reply == null ? null : reply.optString("alias");
	}

	public boolean removeDeviceAlias_V3() {
		return request("alias_remove", new HashMap<String, Object>()) != null;
	}

	public boolean setCustomField_V3(String name, Object value) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("name", name);
		fields.put("value", JSONObject.wrap(value));
		return request("custom_field_set", fields) != null;
	}

	/** @return the server's values of the named fields, or null when the call failed */
	public HashMap<String, String> getCustomFields_V3(List<String> names) {
		JSONObject reply = request("custom_fields_get", "names", names);
		if (reply == null)
			return null;
		HashMap<String, String> values = new HashMap<String, String>();
		JSONObject fields = reply.optJSONObject("fields");
		for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
			String name = keys.next();
			// Read with optString, so numbers and booleans come back as text.
			values.put(name, fields.optString(name));
		}
		return values;
	}

	public boolean optOut_V3(String name, boolean value) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("name", name);
		// true opts the device out; false opts it back in.
		fields.put("value", value);
		return request("opt_out", fields) != null;
	}
}
