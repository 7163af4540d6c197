package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class StartUpTest extends BackEndTest {

	@Test
	public void startRegistersTheDeviceAndReportsItActive() throws Exception {
		assertTrue(start(KEY, SECRET));

		JSONObject device = device();
		assertEquals("Android", device.getJSONObject("registration").getString("platform"));
		assertEquals(1, device.getJSONArray("activations").length());
		assertEquals(1001L, (long) MelrerelManager.getAppId());
		assertTrue(MelrerelManager.getClientApiURL().endsWith("/api/v3/device"));
		assertTrue(MelrerelManager.getSharedPreferences().getBoolean(MelrerelManager.REGISTERED_ON_MELREREL, false));
	}
}
