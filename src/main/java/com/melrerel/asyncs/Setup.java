/*
 * Runs the SDK's start-up off the main thread. It registers the device, or calls reRegisterDevice
 * when it has registered before. It then reports the application active and, with the inbox on,
 * fetches the messages after the last known id; the observer hears the outcome on the main thread.
 */
package com.melrerel.asyncs;

import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.melrerel.MelrerelManager;
import com.melrerel.MelrerelObserver;
import com.melrerel.utils.Utils;

/**
 * The single task that registers the device (or registers it again when its values changed),
 * reports the application active and, with the inbox on, loads the messages.
 */
public class Setup extends AsyncTask<Void, Void, Boolean> {

	private static Setup instance;
	private MelrerelObserver mObserver;

	public static synchronized Setup getInstance() {
		if (instance == null)
			instance = new Setup();
		return instance;
	}

	public void setmObserver(MelrerelObserver observer) {
		mObserver = observer;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			boolean registered;
			if (MelrerelManager.getSharedPreferences().getBoolean(MelrerelManager.REGISTERED_ON_MELREREL, false))
				registered = MelrerelManager.reRegisterDevice();
			else
				registered = MelrerelManager.getClient().registerDevice_V3(GCMRegistrar.getRegistrationId(MelrerelManager.getContext()));
			// A failed registration skips the activity report, and a failed report skips the
			// messages; any exception also ends in false.
			if (!registered || !MelrerelManager.reportApplicationActive_V3())
				return false;
			if (MelrerelManager.isInboxEnabled())
				MelrerelManager.getMessages(MelrerelManager.getLastMessageID_V3());
			return true;
		} catch (Exception e) {
			Utils.Error("Melrerel Setup failed : " + e.toString());
			Utils.DebugException(e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.Log("Melrerel Setup result : " + result);
		// The observer is optional; without one the result is only logged.
		if (mObserver != null)
			mObserver.onSetupCompleted(result);
	}
}
