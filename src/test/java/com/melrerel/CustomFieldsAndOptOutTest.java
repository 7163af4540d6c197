/*
 * Checks custom fields and opt-outs made through their invocation classes, each of which reports
 * to Answers. Each result is then read back from the server's device record and from the SDK's
 * local getters. Field values also fill {{name}} placeholders in push text. An opt-out still holds
 * after a restart, and a failed call leaves the local flag as it was.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melrerel.asyncs.customfields.CustomFieldInvocationClass;
import com.melrerel.asyncs.optout.OptOutInvocationClass;
import com.melrerel.push.notificationbuilder.NotificationBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CustomFieldsAndOptOutTest extends BackEndTest {

	@Test
	public void customFieldsReachTheDeviceTheServerAndPushTexts() throws Exception {
		assertTrue(start(KEY, SECRET));

		CustomFieldInvocationClass.setCustomField(answers, "first_name", "Ann");
		assertEquals(true, answers.await("SetCustomFieldCallback"));
		// A long is stored as a long and read back through getCustomFieldLong.
		CustomFieldInvocationClass.setCustomField(answers, "visits", 5L);
		assertEquals(true, answers.await("SetCustomFieldCallback"));
		assertEquals("Ann", MelrerelManager.getCustomFieldString("first_name"));
		assertEquals(5L, MelrerelManager.getCustomFieldLong("visits"));

		CustomFieldInvocationClass.getCustomField(answers, new ArrayList<String>(Arrays.asList("first_name", "visits")));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("first_name", "Ann");
		expected.put("visits", "5");
		// Reading fields back gives every value as a string, so the long 5 returns as "5".
		assertEquals(expected, answers.await("GetCustomFieldCallback"));

		Intent push = new Intent().putExtra("p", "1");
		// Placeholders take the stored field values and an unknown one becomes empty: "Hi
		// {{first_name}}, {{nickname}}!" shows as "Hi Ann, !".
		NotificationBuilder.SendNotification(app, 1, "Hello", null, "Hi {{first_name}}, {{nickname}}!", null, push);
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Hi Ann, !", shown.tickerText.toString());
	}

	@Test
	public void anUnsupportedFieldTypeIsRefusedWithNothingSent() throws Exception {
		assertTrue(start(KEY, SECRET));

		// A double is not an accepted field type, so the callback answers false and the device's
		// fields on the server stay empty.
		CustomFieldInvocationClass.setCustomField(answers, "ratio", 0.5d);
		assertEquals(false, answers.await("SetCustomFieldCallback"));
		assertEquals(0, device().getJSONObject("fields").length());
	}

	@Test
	public void optOutsReachTheServerAndTheLocalFlags() throws Exception {
		assertTrue(start(KEY, SECRET));

		OptOutInvocationClass.pushOptOut(answers, true);
		assertEquals(true, answers.await("GetOptOutResult pushToken"));
		assertTrue(device().getJSONObject("opt_outs").getBoolean("pushToken"));
		assertFalse(MelrerelManager.isPushEnabled());

		OptOutInvocationClass.inboxOptOut(answers, true);
		assertEquals(true, answers.await("GetOptOutResult inbox"));
		assertTrue(device().getJSONObject("opt_outs").getBoolean("inbox"));
		assertFalse(MelrerelManager.isInboxEnabled());

		// After a simulated restart the push opt-out still applies, so the registration sends
		// doPush false.
		newProcess();
		assertTrue(start(KEY, SECRET));
		assertFalse(device().getJSONObject("registration").getBoolean("doPush"));

		// With the server down, turning the push opt-out off fails and push stays disabled, so the
		// local flag changes only when the server accepts the change.
		server.stop();
		OptOutInvocationClass.pushOptOut(answers, false);
		assertEquals(false, answers.await("GetOptOutResult pushToken"));
		assertFalse(MelrerelManager.isPushEnabled());
	}
}
