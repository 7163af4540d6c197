/*
 * Checks how the notification buttons built by createButtonIntent behave when pressed. The
 * button's JSON chooses the receiver. A background button dismisses the notification and reports
 * to the app's custom action observer. A foreground button also starts the app's activity, or the
 * link given in fgAction. The tests construct initAsync without executing it and still expect the
 * launch activity to be started.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.melrerel.asyncs.initAsync;
import com.melrerel.listeners.OnPushButton2Reciever;
import com.melrerel.listeners.OnPushButtonReciever;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class ButtonsTest extends BackEndTest {

	@Test
	public void eachButtonReachesItsReceiverAndTheAppsObserver() throws Exception {
		new initAsync(app, KEY, SECRET, ACTIVITY, true);
		final List<String> pressed = new ArrayList<String>();
		MelrerelManager.setCustomActionObserver(new MelrerelCustomActionsObserver() {
			public void onPushButtonPressed(long messageId, String buttonId, JSONArray bgActions) {
				pressed.add(messageId + " " + buttonId + " " + bgActions);
			}
		});
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(app).setSmallIcon(R.drawable.icon).setContentTitle("Sale");
		// The same message id 7 goes to both buttons and to notify, so a receiver can cancel that
		// notification and report 7 to the observer.
		MelrerelManager.createButtonIntent(builder, new JSONObject("{\"name\":\"Later\",\"id\":\"b1\",\"isForeground\":false,\"bgActions\":[\"remind\"]}"), "button1", 7);
		MelrerelManager.createButtonIntent(builder, new JSONObject("{\"name\":\"Open\",\"id\":\"b2\",\"icon\":\"icon\",\"isForeground\":true}"), "button2", 7);
		Notification notification = builder.build();
		manager.notify(7, notification);

		assertEquals(OnPushButtonReciever.class.getName(), shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(OnPushButton2Reciever.class.getName(), shadowOf(notification.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
		// The second button names the "icon" drawable, so its action carries that icon.
		assertEquals(R.drawable.icon, notification.actions[1].icon);

		// Pressing the background button reports "7 b1 [\"remind\"]", removes notification 7 and
		// starts no activity.
		notification.actions[0].actionIntent.send();
		idle();
		assertEquals("[7 b1 [\"remind\"]]", pressed.toString());
		assertNull(shadowOf(manager).getNotification(7));
		assertNull(shadowOf(app).getNextStartedActivity());

		// The foreground button has no bgActions, so the observer gets null for them, and the
		// launch activity is started.
		notification.actions[1].actionIntent.send();
		idle();
		assertEquals("7 b2 null", pressed.get(1));
		assertEquals(ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void foregroundActionOfAButtonIsCarriedOut() throws Exception {
		new initAsync(app, KEY, SECRET, ACTIVITY, true);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(app).setSmallIcon(R.drawable.icon);
		MelrerelManager.createButtonIntent(builder, new JSONObject("{\"name\":\"Shop\",\"isForeground\":true,\"fgAction\":{\"apx_url\":\"http://example.com/shop\"}}"), "button3", 8);
		builder.build().actions[0].actionIntent.send();
		idle();
		// The foreground action's apx_url becomes the data of the started activity's intent.
		assertEquals("http://example.com/shop", shadowOf(app).getNextStartedActivity().getDataString());

		// A button without isForeground makes createButtonIntent throw JSONException, so that key
		// is required.
		try {
			MelrerelManager.createButtonIntent(builder, new JSONObject("{\"name\":\"Shop\"}"), "button1", 8);
			fail("a button without isForeground is refused");
		} catch (JSONException expected) {
		}
	}
}
