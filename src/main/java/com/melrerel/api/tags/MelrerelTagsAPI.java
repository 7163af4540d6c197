/*
 * Keeps the device's tags on the server and a copy of them on the device. Adding and removing send
 * the change and cache the full list the server returns. getDeviceTags reads that cache before
 * asking the server, and getTagList asks for the application's own tags without caching them.
 * Failures end as false or an empty list, not as an exception.
 */
package com.melrerel.api.tags;

import com.melrerel.MelrerelManager;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.utils.ObjectSerializer;
import com.melrerel.utils.Utils;

import java.util.ArrayList;

/**
 * The device's tags on the server, with a copy of them cached on the device.
 */
public class MelrerelTagsAPI {

	private static final String DEVICE_TAGS_CACHE = "device_tags_cache";
	private static MelrerelTagsAPI instance;

	public static synchronized MelrerelTagsAPI getInstance() {
		if (instance == null)
			instance = new MelrerelTagsAPI();
		return instance;
	}

	public Boolean addTagsToDevice(ArrayList<String> tags) {
		return changeDeviceTags("tags_add", tags);
	}

	public Boolean removeTagsFromDevice(ArrayList<String> tags) {
		return changeDeviceTags("tags_remove", tags);
	}

	/**
	 * The server answers with the device's whole tag list after the change, so the cache is
	 * replaced, not edited. The result is false when there is no reply or the save fails.
	 */
	private Boolean changeDeviceTags(String action, ArrayList<String> tags) {
		try {
			ArrayList<String> deviceTags = MelrerelManager.getClient().changeDeviceTags_V3(action, tags);
			return deviceTags != null && MelrerelManager.setConfiguration(DEVICE_TAGS_CACHE, deviceTags);
		} catch (MelrerelClientException e) {
			Utils.DebugException(e);
			return false;
		}
	}

	/** @return the device's tags, from the cache when it holds them; empty when they can't be had */
	@SuppressWarnings("unchecked")
	public ArrayList<String> getDeviceTags() {
		try {
			// A missing key reads as "", which deserialize turns into null, so the server is asked
			// instead. Cached text that can't be read or cast lands in the catch and gives an
			// empty list.
			Object cached = ObjectSerializer.deserialize(MelrerelManager.getSharedPreferences().getString(DEVICE_TAGS_CACHE, ""));
			if (cached != null)
				return (ArrayList<String>) cached;
			ArrayList<String> deviceTags = MelrerelManager.getClient().getDeviceTags_V3();
			if (deviceTags != null) {
				MelrerelManager.setConfiguration(DEVICE_TAGS_CACHE, deviceTags);
				return deviceTags;
			}
		} catch (Exception e) {
			Utils.Error("getDeviceTags failed : " + e.toString());
		}
		return new ArrayList<String>();
	}

	/** @return the application's tags; empty when they can't be had */
	public ArrayList<String> getTagList() {
		try {
			ArrayList<String> appTags = MelrerelManager.getClient().getAppTags_V3();
			if (appTags != null)
				return appTags;
		} catch (MelrerelClientException e) {
			Utils.DebugException(e);
		}
		return new ArrayList<String>();
	}

	public Boolean cleanTagCache() {
		return MelrerelManager.removeConfiguration(DEVICE_TAGS_CACHE);
	}
}
