/*
 * Checks SDK startup against the local back end. It covers the registration and activation records
 * on the server, the values saved locally, when a later start registers again, and how refused or
 * retired keys end. logged scans every Robolectric log line for a substring.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.melrerel.asyncs.initAsync;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartUpTest extends BackEndTest {

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text))
				return true;
		}
		return false;
	}

	@Test
	public void startRegistersTheDeviceAndReportsItActive() throws Exception {
		assertTrue(start(KEY, SECRET));

		// A first start creates the device with platform Android and one activation, and stores
		// the app id and client API address the back end gives.
		JSONObject device = device();
		assertEquals("Android", device.getJSONObject("registration").getString("platform"));
		assertEquals(1, device.getJSONArray("activations").length());
		assertEquals(1001L, (long) MelrerelManager.getAppId());
		assertEquals("127.0.0.1:38459/api/v3/device", MelrerelManager.getClientApiURL());
		assertTrue(MelrerelManager.getSharedPreferences().getBoolean(MelrerelManager.REGISTERED_ON_MELREREL, false));
	}

	@Test
	public void laterStartRegistersAgainOnlyWhenARegistrationValueChanged() throws Exception {
		assertTrue(start(KEY, SECRET));
		SharedPreferences prefs = MelrerelManager.getSharedPreferences();
		long registered = prefs.getLong("registration_values_timestamp", 0);

		// A restart with unchanged values only adds an activation and keeps the registration
		// timestamp; the short sleep makes any newer timestamp distinguishable.
		newProcess();
		Thread.sleep(5);
		assertTrue(start(KEY, SECRET));
		assertEquals(registered, prefs.getLong("registration_values_timestamp", 0));
		assertEquals(2, device().getJSONArray("activations").length());

		newProcess();
		// Turning sound off needs a context, so one is set first; the next start then sends a new
		// registration with doSound false and a later timestamp.
		MelrerelManager.setmContext(app);
		new MelrerelManager().SetSoundEnabled(false);
		assertTrue(start(KEY, SECRET));
		assertFalse(device().getJSONObject("registration").getBoolean("doSound"));
		assertTrue(prefs.getLong("registration_values_timestamp", 0) > registered);
	}

	@Test
	public void secondStartInTheSameProcessOnlyWarns() throws Exception {
		assertTrue(start(KEY, SECRET));

		initAsync again = new initAsync(app, KEY, SECRET, ACTIVITY, true, answers);
		// A second execute in the same process ends with only a warning and sends no second
		// activation.
		again.execute().get(10, TimeUnit.SECONDS);
		idle();
		assertTrue(logged("AsyncTask Setup already made/running"));
		assertEquals(1, device().getJSONArray("activations").length());
	}

	@Test
	public void deletedAppLoadsItsConfigurationButMakesNoOtherCall() throws Exception {
		// A retired key fails setup but still loads its app id, and no device is registered for
		// it.
		assertFalse(start("retired-sdk-key", "retired-secret"));
		assertEquals(1002L, (long) MelrerelManager.getAppId());
		assertTrue(logged("App was probably deleted"));
		assertFalse(logged("unknown key"));
		assertEquals(0, server.state("retired-sdk-key").getJSONObject("devices").length());
	}

	@Test
	public void refusedKeysRegisterNothing() throws Exception {
		// A wrong secret, an empty key and a null key all fail with nothing registered.
		assertFalse(start(KEY, "wrong-secret"));
		assertEquals(0, server.state(KEY).getJSONObject("devices").length());

		newProcess();
		assertFalse(start("", SECRET));
		assertTrue(logged("SDK Key apparntly missing"));
		assertTrue(logged("unknown key"));

		newProcess();
		// The log is cleared so the check for "HTTPPut" sees only the null-key start, which is
		// refused before any such call.
		ShadowLog.clear();
		assertFalse(start(null, SECRET));
		assertTrue(logged("Missing AppKey/AppSecret Pair"));
		assertFalse(logged("HTTPPut"));
		assertEquals(0, server.state(KEY).getJSONObject("devices").length());
	}
}
