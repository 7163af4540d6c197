/*
 * Checks values the SDK reads after start, such as the inbox, feedback and more-apps settings of
 * the stub app. It also covers the typed configuration store in shared preferences, the vibrate
 * flags, and links built from the test config or from built-in defaults. Further tests cover debug
 * logging, the IPv4 check and how often the configuration is refreshed.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrerel.utils.ObjectSerializer;
import com.melrerel.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SettingsTest extends BackEndTest {

	@Test
	public void settingsAndLinks() throws Exception {
		long before = System.currentTimeMillis() / 1000;
		assertTrue(start(KEY, SECRET));

		assertEquals("News from Demo", MelrerelManager.getInboxTitle());
		assertEquals("News from Demo", MelrerelManager.getInboxTitle_V3());
		assertTrue(MelrerelManager.isCustomInboxEnabled());
		assertEquals(604800L, MelrerelManager.getAppInboxMessageTimeout());
		assertTrue(MelrerelManager.isFeedbackEnabled() && MelrerelManager.isFeedbackEnabled_V3());
		assertTrue(MelrerelManager.isMoreAppsEnabled() && MelrerelManager.isMoreAppsEnabled_V3());
		// getUnixTime is in seconds, so it must lie between the time taken before start and the
		// current time, both divided by 1000.
		assertTrue(MelrerelManager.getUnixTime() >= before && MelrerelManager.getUnixTime() <= System.currentTimeMillis() / 1000);

		// setConfiguration stores a Long that getCustomFieldLong reads back. A list is stored as a
		// serialized string that ObjectSerializer restores. A double is refused with false.
		assertTrue(MelrerelManager.setConfiguration("visits", 3L));
		assertEquals(3L, MelrerelManager.getCustomFieldLong("visits"));
		assertTrue(MelrerelManager.setConfiguration("list", new ArrayList<String>(Arrays.asList("a", "b"))));
		assertEquals(Arrays.asList("a", "b"), ObjectSerializer.deserialize(MelrerelManager.getSharedPreferences().getString("list", "")));
		assertFalse(MelrerelManager.setConfiguration("ratio", 0.5d));
		assertTrue(MelrerelManager.removeConfiguration("visits"));
		// A removed or absent long reads as Long.MIN_VALUE.
		assertEquals(Long.MIN_VALUE, MelrerelManager.getCustomFieldLong("visits"));

		new MelrerelManager().SetVibrateEnabled(false);
		new MelrerelManager().SetVibrateEnabled_V3(false);
		assertFalse(MelrerelManager.isVibrateEnabled());
		assertFalse(MelrerelManager.isVibrateEnabled_V3());
		assertTrue(MelrerelManager.isPushEnabled_V3());

		// Every link is built from the test config's local address plus a fixed path for the API,
		// more apps and feedback.
		assertEquals("http://127.0.0.1:38459", MelrerelManager.GetUrl());
		assertEquals("http://127.0.0.1:38459/api/v3/device", MelrerelManager.GetUrlNonSecure());
		assertEquals("http://127.0.0.1:38459/MoreApps/", MelrerelManager.getMoreAppsUrl());
		assertEquals("http://127.0.0.1:38459/AppBoxWebClient/feedback/feedback.aspx", MelrerelManager.getFeedbackUrl());
	}

	@Test
	public void linksBeforeTheConfigurationAndWithoutAConfigFile() throws Exception {
		// The feedback link needs only a context, not a completed start.
		MelrerelManager.setmContext(app);
		assertEquals("http://127.0.0.1:38459/AppBoxWebClient/feedback/feedback.aspx", MelrerelManager.getFeedbackUrl());

		File config = new File(getClass().getClassLoader().getResource("config.properties").toURI());
		File away = new File(config.getPath() + ".away");
		// With config.properties moved off the class path, the links fall back to built-in hosted
		// addresses: more apps over https and feedback over http. The finally block puts the file
		// back so later tests still find it.
		assertTrue(config.renameTo(away));
		try {
			assertEquals("https://saas.melrerel.com/MoreApps/", MelrerelManager.getMoreAppsUrl());
			assertEquals("http://saas.melrerel.com/AppBoxWebClient/feedback/feedback.aspx", MelrerelManager.getFeedbackUrl());
		} finally {
			away.renameTo(config);
		}
	}

	@Test
	public void debugLogsFollowTheDebugFlag() {
		// Debug output under the "Melrerel" tag follows the flag: a message logged while the flag
		// is false is dropped.
		assertTrue(MelrerelManager.setDebug(false));
		Utils.Debug("hidden");
		MelrerelManager.setDebug(true);
		Utils.Debug("shown");
		String logs = ShadowLog.getLogsForTag("Melrerel").toString();
		assertFalse(logs.contains("hidden"));
		assertTrue(logs.contains("shown"));
	}

	@Test
	public void ipv4LinksAreToldFromHostNames() {
		assertTrue(Utils.checkIPv4("127.0.0.1:38459"));
		// An octet above 255 is rejected and a host name is rejected, while a trailing port is
		// accepted.
		assertFalse(Utils.checkIPv4("256.0.0.1"));
		assertFalse(Utils.checkIPv4("saas.example.com"));
	}

	@Test
	public void configurationIsDueEveryThreeDays() {
		MelrerelManager.setmContext(app);
		// With no stored timestamp an update is due. The timestamp is in milliseconds: two days
		// ago is not yet due and four days ago is.
		assertTrue(MelrerelManager.timeToUpdateConfiguration());
		long now = new Date().getTime();
		MelrerelManager.setConfiguration("configuration_values_timestamp", now - 2 * 24 * 3600 * 1000L);
		assertFalse(MelrerelManager.timeToUpdateConfiguration());
		MelrerelManager.setConfiguration("configuration_values_timestamp", now - 4 * 24 * 3600 * 1000L);
		assertTrue(MelrerelManager.timeToUpdateConfiguration());
	}
}
