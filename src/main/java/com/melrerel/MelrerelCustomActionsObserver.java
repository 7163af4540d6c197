package com.melrerel;

import org.json.JSONArray;

/**
 * The application's observer of notification buttons, set with
 * MelrerelManager.setCustomActionObserver.
 */
public interface MelrerelCustomActionsObserver {

	/**
	 * @param messageId the message whose notification the button was on
	 * @param buttonId the button's "id"
	 * @param bgActions the button's "bgActions", or null when it has none
	 */
	void onPushButtonPressed(long messageId, String buttonId, JSONArray bgActions);
}
