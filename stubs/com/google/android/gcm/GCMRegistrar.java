/*
 * Stand-in for Google's push registration library (not on Maven Central, and its service can't
 * be reached here): getRegistrationId answers the registration id kept on the device, "" when
 * the device was never registered with Google.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	public static String getRegistrationId(Context context) {
		// Unlike Google's library, this never drops the kept id after the app's version changes.
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", "");
	}
}
