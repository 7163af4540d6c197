/*
 * Checks how NotificationBuilder builds and posts each kind of notification, reading them back
 * through Robolectric's shadow notification manager. Setup gives the SDK the application context
 * and the app an icon, without starting the SDK. The tests cover plain and styled notifications,
 * the custom layout filled from a rich payload, the app's own full custom layout, and the
 * display_last limit.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrerel.push.notificationbuilder.CustomNotificationBuilder;
import com.melrerel.push.notificationbuilder.NotificationBuilder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationsTest extends BackEndTest {

	private ShadowNotificationManager notifications;

	@Before
	public void setUpContext() {
		MelrerelManager.setmContext(app);
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(0xFF1E88E5));
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static Intent push(String richPayload) {
		// Each push carries message id 5 and, under apx_rp, an optional rich payload in JSON.
		return new Intent().putExtra("messageId", 5L).putExtra("apx_rp", richPayload);
	}

	private static String text(Notification notification, String key) {
		// Reads a text extra; an absent key throws NullPointerException.
		return notification.extras.getCharSequence(key).toString();
	}

	@Test
	public void plainAndStyledNotifications() {
		NotificationBuilder.SendNotification(app, 1, "Title", "Ticker", "Text", null, push(null));
		assertEquals("Text", text(notifications.getNotification(1), Notification.EXTRA_TEXT));

		NotificationBuilder.PushStyle[] styles = NotificationBuilder.PushStyle.values();
		// Each style posts under id 10 plus its index, so index 1 is expected to give a
		// big-picture template and index 2 a big-text one. The total of 4 includes notification 1,
		// so there are three styles.
		for (int i = 0; i < styles.length; i++) {
			MelrerelManager.setPushStyle(styles[i]);
			NotificationBuilder.SendStyledNotification(app, 10 + i, "Title " + i, "Ticker", "Text " + i, null, push(null), MelrerelManager.getPushStyle());
			Notification shown = notifications.getNotification(10 + i);
			assertEquals("Title " + i, text(shown, Notification.EXTRA_TITLE));
			assertEquals("Text " + i, text(shown, Notification.EXTRA_TEXT));
		}
		assertEquals(Notification.BigPictureStyle.class.getName(), notifications.getNotification(11).extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals(Notification.BigTextStyle.class.getName(), notifications.getNotification(12).extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals(4, notifications.size());

		// With isAirVersion set, the named sound is not used; the sound is the raw appoxeesound
		// resource of the app's package.
		MelrerelManager.isAirVersion = true;
		NotificationBuilder.SendNotification(app, 20, "Title", "Ticker", "Text", "Ding.MP3", push(null));
		assertEquals("android.resource://" + app.getPackageName() + "/raw/appoxeesound", notifications.getNotification(20).sound.toString());
	}

	@Test
	public void customNotificationTakesTheRichPayload() {
		// The "_white" suffix selects the _white layout and views. The payload sets the background
		// colour on push_image_white, plus the subject's text and colour and the message text.
		NotificationBuilder.SendCustomNotification(app, 2, "Title", "Ticker", "Text", null,
				push("{\"background\":\"#FF0000\",\"Subject\":{\"text\":\"Sale\",\"color\":\"#00FF00\"},\"Desc\":{\"text\":\"Half price\"}}"), "_white");

		Notification shown = notifications.getNotification(2);
		// getLayoutIds is true only when every SDK resource resolves along with its _white
		// variant, so the test resources must contain both.
		assertTrue(MelrerelManager.getLayoutIds());
		assertEquals(R.layout.custom_push_white, shown.bigContentView.getLayoutId());
		// Inflates the big content view into a throwaway parent so its views can be inspected.
		View view = shown.bigContentView.apply(app, new FrameLayout(app));
		assertEquals(0xFFFF0000, ((ColorDrawable) view.findViewById(R.id.push_image_white).getBackground()).getColor());
		assertEquals("Sale", ((TextView) view.findViewById(R.id.push_subject_white)).getText().toString());
		assertEquals(0xFF00FF00, ((TextView) view.findViewById(R.id.push_subject_white)).getCurrentTextColor());
		assertEquals("Half price", ((TextView) view.findViewById(R.id.push_message_white)).getText().toString());
	}

	@Test
	public void fullCustomNotificationUsesTheAppsLayoutElseTheSdks() {
		CustomNotificationBuilder custom = new CustomNotificationBuilder();
		custom.layout = R.layout.custom_push;
		custom.layoutSubjectId = R.id.push_subject;
		custom.layoutMessageId = R.id.push_message;
		custom.statusBarIconDrawableId = R.drawable.icon;
		MelrerelManager.setCustomPushBuilder(custom);
		NotificationBuilder.BuildAndSendFullCustomNotification(app, 3, "Title", "Ticker", "Text", null, push(null));
		assertEquals(R.layout.custom_push, notifications.getNotification(3).bigContentView.getLayoutId());

		// With the message view id set to -1, the app's layout is not used and the SDK's
		// custom_push_white layout is shown instead.
		custom.layoutMessageId = -1;
		NotificationBuilder.BuildAndSendFullCustomNotification(app, 4, "Title", "Ticker", "Text", null, push(null));
		assertEquals(R.layout.custom_push_white, notifications.getNotification(4).bigContentView.getLayoutId());
	}

	@Test
	public void displayLimitKeepsTheNewestPushes() {
		// display_last 2 keeps only the newest two pushes, so after ids 1, 2 and 3 are posted, id
		// 1 is gone.
		MelrerelManager.setConfiguration("display_last", 2L);
		for (int id = 1; id <= 3; id++)
			NotificationBuilder.SendNotification(app, id, "Title", "Ticker", "Text " + id, null, push(null));

		assertEquals(2, notifications.size());
		assertEquals("Text 3", text(notifications.getNotification(3), Notification.EXTRA_TEXT));
		assertEquals("Text 2", text(notifications.getNotification(2), Notification.EXTRA_TEXT));
	}
}
