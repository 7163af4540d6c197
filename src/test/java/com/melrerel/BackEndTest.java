/*
 * Gives each Robolectric test a local back-end server and an SDK whose statics are reset, plus
 * helpers to start the SDK and wait for its callbacks. Before each test the server binds to the
 * port taken from the test config's url and the statics are set to fresh-process values. After
 * each test the server stops and the statics are reset again, so no state carries into the next
 * test. Every callback lands in one Answers map, and await polls that map while running the main
 * looper, so results posted to the main thread are delivered.
 */
package com.melrerel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.melrerel.asyncs.Setup;
import com.melrerel.asyncs.alias.DeviceAliasCallback;
import com.melrerel.asyncs.customfields.CustomFieldsCallback;
import com.melrerel.asyncs.initAsync;
import com.melrerel.asyncs.optout.OptOutCallback;
import com.melrerel.asyncs.tags.DeviceTagsCallback;
import com.melrerel.push.notificationqueue.NotificationPriorityQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackEndServer;

/**
 * Each test is a fresh install of an app on a fresh back end: the back-end replacement listens
 * where the test config.properties points, and the SDK's statics are as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackEndTest {

	protected static final String KEY = "demo-sdk-key";
	protected static final String SECRET = "demo-secret";
	protected static final String ACTIVITY = "com.example.MainActivity";

	protected BackEndServer server;
	protected Application app;
	protected final Answers answers = new Answers();

	@Before
	public void startBackEnd() throws Exception {
		Properties config = new Properties();
		config.load(getClass().getClassLoader().getResourceAsStream("config.properties"));
		String url = config.getProperty("url");
		server = new BackEndServer("stubs/apps.json", Integer.parseInt(url.substring(url.indexOf(':') + 1)));
		app = RuntimeEnvironment.getApplication();
		newProcess();
	}

	@After
	public void stopBackEnd() throws Exception {
		server.stop();
		newProcess();
	}

	/** Sets the SDK's statics as a new process of the app has them. */
	protected static void newProcess() throws Exception {
		// setStatic returns the previous value, so the ORMLite helper is released only when an
		// earlier test had created one.
		if (setStatic(MelrerelManager.class, "databaseHelper", null) != null)
			OpenHelperManager.releaseHelper();
		setStatic(MelrerelManager.class, "melrerelRestClient", null);
		setStatic(MelrerelManager.class, "activityCounter", 0);
		setStatic(MelrerelManager.class, "customActionObserver", null);
		setStatic(MelrerelManager.class, "customPushBuilder", null);
		setStatic(MelrerelManager.class, "mContext", null);
		setStatic(MelrerelManager.class, "isAirVersion", false);
		setStatic(Setup.class, "instance", null);
		setStatic(NotificationPriorityQueue.class, "instance", null);
	}

	/**
	 * Replaces a static field by reflection and returns its old value; getDeclaredField finds only
	 * fields declared on that exact class and throws NoSuchFieldException otherwise.
	 */
	private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, value);
		return old;
	}

	/** Starts the SDK as an app does and waits for the Setup task's outcome. */
	protected boolean start(String key, String secret) {
		// The recorder passed last receives the setup outcome as onSetupCompleted, and the cast
		// expects that answer to be a Boolean.
		new initAsync(app, key, secret, ACTIVITY, true, answers).execute();
		return (Boolean) answers.await("onSetupCompleted");
	}

	protected JSONObject device() throws Exception {
		// Looks the device up under the default key, so it expects a start with KEY; if no such
		// device exists, getJSONObject throws JSONException.
		return server.state(KEY).getJSONObject("devices").getJSONObject(MelrerelManager.getDeviceID());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records what each callback of the SDK answers, by the callback's name. */
	protected static class Answers implements MelrerelObserver, DeviceTagsCallback, DeviceAliasCallback, CustomFieldsCallback, OptOutCallback {
		private final Map<String, Object> got = new HashMap<String, Object>();

		public Object await(String name) {
			// Waits at most 15 seconds, running pending main-looper tasks every 10 ms so callbacks
			// posted there can fire, then fails with the callback's name. Removing the entry lets
			// the same name be awaited again for a later call, and a null answer still counts
			// because the check uses containsKey.
			long end = System.currentTimeMillis() + 15000;
			while (!got.containsKey(name) && System.currentTimeMillis() < end) {
				idle();
				sleep();
			}
			assertTrue("no answer from " + name, got.containsKey(name));
			return got.remove(name);
		}

		public void onSetupCompleted(boolean succeeded) { got.put("onSetupCompleted", succeeded); }
		public void SetDeviceTagsCallback(Boolean result) { got.put("SetDeviceTagsCallback", result); }
		public void RemoveDeviceTagsCallback(Boolean result) { got.put("RemoveDeviceTagsCallback", result); }
		public void GetDeviceTagsCallback(ArrayList<String> tags) { got.put("GetDeviceTagsCallback", tags); }
		public void GetAppTagsCallback(ArrayList<String> tags) { got.put("GetAppTagsCallback", tags); }
		public void ClearTagsCacheCallback(Boolean result) { got.put("ClearTagsCacheCallback", result); }
		public void SetAliasCallback(Boolean result) { got.put("SetAliasCallback", result); }
		public void GetAliasCallback(String alias) { got.put("GetAliasCallback", alias); }
		public void RemoveAliasCallback(Boolean result) { got.put("RemoveAliasCallback", result); }
		public void ClearAliasCacheCallback(Boolean result) { got.put("ClearAliasCacheCallback", result); }
		public void SetCustomFieldCallback(Boolean result) { got.put("SetCustomFieldCallback", result); }
		public void GetCustomFieldCallback(HashMap<String, String> fields) { got.put("GetCustomFieldCallback", fields); }
		/**
		 * Opt-out results are also keyed by the opt-out's name, as in "GetOptOutResult pushToken",
		 * because both opt-outs report through this one method.
		 */
		public void GetOptOutResult(String name, Boolean result) { got.put("GetOptOutResult " + name, result); }
	}

	protected static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Interruption becomes an unchecked exception, so callers of await need not declare
			// it.
			throw new IllegalStateException(e);
		}
	}
}
