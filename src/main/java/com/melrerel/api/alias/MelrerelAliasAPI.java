package com.melrerel.api.alias;

import com.melrerel.MelrerelManager;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.utils.Utils;

/**
 * The device's alias on the server, with a copy of it cached on the device.
 */
public class MelrerelAliasAPI {

	private static final String DEVICE_ALIAS_CACHE = "device_alias_cache";
	private static MelrerelAliasAPI instance;

	/**
	 * Made on first use. synchronized so that two threads can't each make one.
	 */
	public static synchronized MelrerelAliasAPI getInstance() {
		if (instance == null)
			instance = new MelrerelAliasAPI();
		return instance;
	}

	public Boolean setDeviceAlias(String alias) {
		try {
			// The cache is written only after the server accepted the alias; && skips it
			// otherwise.
			return MelrerelManager.getClient().setDeviceAlias_V3(alias) && MelrerelManager.setConfiguration(DEVICE_ALIAS_CACHE, alias);
		} catch (MelrerelClientException e) {
			Utils.DebugException(e);
			return false;
		}
	}

	/** @return the device's alias, from the cache when it holds it; null when it has none or it can't be had */
	public String getDeviceAlias() {
		String alias = MelrerelManager.getSharedPreferences().getString(DEVICE_ALIAS_CACHE, null);
		if (alias != null)
			return alias;
		try {
			// On a client exception, alias stays null and null is returned.
			alias = MelrerelManager.getClient().getDeviceAlias_V3();
		} catch (MelrerelClientException e) {
			Utils.DebugException(e);
		}
		// The server's "" for no alias comes back as null and is never cached, so the next call
		// asks the server again.
		if (alias == null || alias.length() == 0)
			return null;
		MelrerelManager.setConfiguration(DEVICE_ALIAS_CACHE, alias);
		return alias;
	}

	public Boolean removeDeviceAlias() {
		try {
			// The cache is cleared only when the server removed the alias.
			return MelrerelManager.getClient().removeDeviceAlias_V3() && MelrerelManager.removeConfiguration(DEVICE_ALIAS_CACHE);
		} catch (MelrerelClientException e) {
			Utils.DebugException(e);
			return false;
		}
	}

	/**
	 * Clears only the device copy; the next getDeviceAlias asks the server.
	 */
	public Boolean cleanAliasCache() {
		return MelrerelManager.removeConfiguration(DEVICE_ALIAS_CACHE);
	}
}
